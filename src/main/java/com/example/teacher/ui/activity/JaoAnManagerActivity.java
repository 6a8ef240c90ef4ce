/*
 * Composes a new teaching plan and posts it: a title chosen through a date-time picker, a template
 * row of two fixed fields, and any number of extra rows added by clicking the list footer. Extra
 * rows have no backing list. The adapter shows count rows and keeps their text in mdMap and fsMap
 * under position + 2, which leaves key 1 for the template, filled just before serializing. submit
 * needs a non-empty title and closes the screen right after sending.
 */
package com.example.teacher.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.teacher.R;
import com.example.teacher.adapter.Utility;
import com.example.teacher.base.BaseTitctivity;
import com.example.teacher.http.HttpRequestAdapter;
import com.example.teacher.http.HttpRequestFactory;
import com.example.teacher.http.NetConfig;
import com.example.teacher.mode.GsonObjModel;
import com.example.teacher.utils.MyUrlUtils;
import com.example.teacher.utils.PrefUtils;
import com.example.teacher.widget.DateTimePickDialogUtil;
import com.lidroid.xutils.http.RequestParams;

import java.util.HashMap;

public class JaoAnManagerActivity extends BaseTitctivity {
	private Button btnOk;
	private ListView lvAdd;
	private EditText etTitle;
	private EditText etMobanMd;
	private EditText etMobanFs;
	private RelativeLayout rlAddRow;
	private AddAdapter addAdapter;
	/**
	 * Number of extra rows. It grows by one per footer click and is never lowered.
	 */
	private int count = 0;
	/**
	 * Row text by key: 1 is the template row, and 2 onward are the extra rows at adapter position
	 * + 2.
	 */
	private HashMap<Integer, String> mdMap = new HashMap<Integer, String>();
	private HashMap<Integer, String> fsMap = new HashMap<Integer, String>();
	private String initStartDateTime = "";
	private String initEndDateTime = "";
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jaoanmanage);
		tv_title.setText("教案管理");
		iv_left.setVisibility(View.VISIBLE);
		token = PrefUtils.getString("TOKEN", "", this);
		initData();
	}

	public void initData() {
		lvAdd = (ListView) findViewById(R.id.lv_add);
		View footerView = LayoutInflater.from(this).inflate(R.layout.item_foot,
				null);
		rlAddRow = (RelativeLayout) footerView.findViewById(R.id.rl_dinaji);
		etTitle = (EditText) findViewById(R.id.et_title_content);
		etTitle.setText(initStartDateTime);
		etTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DateTimePickDialogUtil dateTimePickDialog = new DateTimePickDialogUtil(
						JaoAnManagerActivity.this, initEndDateTime);
				dateTimePickDialog.dateTimePickDialog(etTitle);
			}
		});
		etMobanMd = (EditText) findViewById(R.id.tv_moban);
		etMobanFs = (EditText) findViewById(R.id.tv_fansi);
		btnOk = (Button) findViewById(R.id.tijiao_button);

		btnOk.setOnClickListener(this);
		rlAddRow.setOnClickListener(this);
		lvAdd.addFooterView(footerView);
		addAdapter = new AddAdapter();
		lvAdd.setAdapter(addAdapter);
		lvAdd.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				Toast.makeText(JaoAnManagerActivity.this.getApplicationContext(), String.valueOf(position), Toast.LENGTH_LONG).show();
			}
		});
		Utility.setListViewHeightBasedOnChildren(lvAdd);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tijiao_button:
			submit();
			break;
		case R.id.rl_dinaji:
			// The new row has no map entries yet, so it is sent empty unless typed into. The list
			// height is recomputed after each added row.
			count++;
			addAdapter.notifyDataSetChanged();
			Utility.setListViewHeightBasedOnChildren(lvAdd);
			break;

		}
		super.onClick(v);
	}

	private void submit() {
		StringBuffer buffer = new StringBuffer();
		String mobanMd = etMobanMd.getText().toString();
		String mobanFs = etMobanFs.getText().toString();
		String etTitleContent = etTitle.getText().toString().trim();
		// With an empty title, nothing is stored or sent and the screen stays open.
		if (etTitleContent.length() == 0) {
			Toast.makeText(getApplicationContext(), "请输入标题!",
					Toast.LENGTH_SHORT).show();
		} else {
			// The template fields fill key 1. Their text is not trimmed, unlike row text.
			mdMap.put(1, mobanMd);
			fsMap.put(1, mobanFs);
			// Walks keys from 1 to count + 1, the template and every added row. Fields are joined
			// with "r{}r" and rows with "c{}c", with no separator after the last row. Unlike the
			// edit screen, rows carry no id prefix. A field never typed into is sent empty.
			for (int i = 1; i < count + 2; i++) {
				String mdStr = mdMap.containsKey(i) ? mdMap.get(i) : "";
				String fsStr = fsMap.containsKey(i) ? fsMap.get(i) : "";
				// Worked case: count 1, template "m" and "f", extra row purpose "a" with no
				// reflection. i=1 gives "mr{}rfc{}c" and i=2 gives "ar{}r", so the whole string is
				// "mr{}rfc{}car{}r".
				if (i == count + 1) {
					buffer.append(mdStr + "r{}r" + fsStr);
				} else {
					buffer.append(mdStr + "r{}r" + fsStr + "c{}c");

				}
			}
			// Closes without waiting for the reply. The success toast uses the application
			// context.
			sendAddContent(etTitleContent, buffer.toString());
			finish();
		}

	}

	/**
	 * Posts token, title and contents to PUBLISHTEACH with no plan id. On a success code the toast
	 * shows resultCode as the number of red flags earned.
	 */
	private void sendAddContent(String title, String contents) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("title", title);
		params.addBodyParameter("contents", contents);
		HttpRequestFactory.sendPostRequest(
				MyUrlUtils.getFullURL(NetConfig.PUBLISHTEACH), params,
				new HttpRequestAdapter<GsonObjModel<String>>() {
					@Override
					public void onHttpCodeIsSuccess(GsonObjModel<String> result) {
						if (HttpRequestFactory.HTTP_CODE_SUCCESS.equals(result.code)) {
							Toast.makeText(
									getApplicationContext(),
									"发布成功获得" + result.resultCode + "个红旗",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Backed only by count. getItem returns null and getItemId returns 0.
	 */
	class AddAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(JaoAnManagerActivity.this,
						R.layout.item_manager_ss, null);
			}
			final ViewHolder holder = ViewHolder.getViewHolder(convertView);
			// The watchers of the row this view showed before are taken off first, so restoring
			// the text writes into no key and each field keeps one watcher.
			holder.etMudi.removeTextChangedListener(holder.mdWatcher);
			holder.etFansi.removeTextChangedListener(holder.fsWatcher);
			// Restores text once either map has any entry. A key never stored gives null, which
			// shows an empty field.
			if (mdMap.size() != 0 || fsMap.size() != 0) {
				holder.etMudi.setText(mdMap.get(position + 2));
				holder.etFansi.setText(fsMap.get(position + 2));
			}

			// Each watcher stores under the position fixed at this bind and is replaced on the
			// next bind of the same view.
			holder.etMudi.addTextChangedListener(holder.mdWatcher = new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					mdMap.put(position + 2, holder.etMudi.getText().toString()
							.trim());
				}
			});
			holder.etFansi.addTextChangedListener(holder.fsWatcher = new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					fsMap.put(position + 2, holder.etFansi.getText().toString()
							.trim());
				}
			});

			return convertView;
		}

	}

	/**
	 * Cached in the row view's tag, so a reused view's watchers can be found and removed at the
	 * next bind.
	 */
	static class ViewHolder {
		EditText etMudi;
		EditText etFansi;
		TextWatcher mdWatcher;
		TextWatcher fsWatcher;

		public ViewHolder(View convertView) {
			etMudi = (EditText) convertView.findViewById(R.id.et_mudi);
			etFansi = (EditText) convertView.findViewById(R.id.et_fansi);
		}

		public static ViewHolder getViewHolder(View convertView) {
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			if (viewHolder == null) {
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			return viewHolder;
		}
	}

}
