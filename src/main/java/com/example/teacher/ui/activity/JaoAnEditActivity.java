/*
 * Loads one teaching plan by teachId and shows its title and its rows, each row a pair of purpose
 * and reflection fields, then posts the edited plan back. A list footer adds blank rows. Row text
 * lives in mdMap and fsMap, keyed by row position + 1. EditAdapter seeds both maps once when the
 * plan loads, getView seeds or restores them, and focus and text watchers update them while the
 * user types. The submit button builds the contents string from the maps, so nothing is sent until
 * requestTeachList has filled list.
 */
package com.example.teacher.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.teacher.R;
import com.example.teacher.base.BaseTitctivity;
import com.example.teacher.bean.TeachDetailBean;
import com.example.teacher.http.HttpRequestAdapter;
import com.example.teacher.http.HttpRequestFactory;
import com.example.teacher.http.NetConfig;
import com.example.teacher.mode.GsonObjModel;
import com.example.teacher.utils.MyUrlUtils;
import com.example.teacher.utils.PrefUtils;
import com.example.teacher.widget.DateTimePickDialogUtil;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;

public class JaoAnEditActivity extends BaseTitctivity {
	private Button btnOk;
	private ListView lvAdd;
	private EditText etTitle;
	private RelativeLayout rlAddRow;
	private ArrayList<TeachDetailBean.TeachDetailContentBean> list;
	private String token;
	private EditAdapter addAdapter;
	private TeachDetailBean bean;
	private String teachId;
	/**
	 * Both stay empty and are never reassigned in this class. The start value prefills the title,
	 * and the end value goes to the date picker.
	 */
	private String initStartDateTime = "";
	private String initEndDateTime = "";
	/**
	 * Set by the key listeners: true after a delete key, false after any other key. Read by the
	 * matching afterTextChanged to skip the focus calls.
	 */
	private boolean isEtMdDel;
	private boolean isEtFsDel;
	/**
	 * Row text keyed by position + 1 (1-based), mdMap for purpose and fsMap for reflection. It
	 * outlives recycled row views, so onClick reads the maps and not the views.
	 */
	private HashMap<Integer, String> mdMap = new HashMap<Integer, String>();
	private HashMap<Integer, String> fsMap = new HashMap<Integer, String>();
	/**
	 * True until the first EditAdapter is built, so the maps are seeded from the loaded rows only
	 * once per activity.
	 */
	private boolean isAdd = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jaoanedit);
		tv_title.setText("教案管理");
		iv_left.setVisibility(View.VISIBLE);
		// Saved login token, "" when none is stored. It is sent with both requests.
		token = PrefUtils.getString("TOKEN", "", this);
		// Used as "id" both to load the plan and to submit the edit.
		teachId = getIntent().getStringExtra("teachId");
		initData();
	}

	/**
	 * Starts the request first. Its callback uses etTitle and lvAdd, which are assigned in the
	 * lines below.
	 */
	public void initData() {
		requestTeachList();
		lvAdd = (ListView) findViewById(R.id.lv_add);
		View footerView = LayoutInflater.from(this).inflate(R.layout.item_foot,
				null);
		rlAddRow = (RelativeLayout) footerView.findViewById(R.id.rl_dinaji);
		etTitle = (EditText) findViewById(R.id.et_title_content);
		// Overwritten by the loaded title when the request succeeds.
		etTitle.setText(initStartDateTime);
		// Tapping the title opens a date-time picker that writes its choice into etTitle.
		etTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DateTimePickDialogUtil dateTimePickDialog = new DateTimePickDialogUtil(
						JaoAnEditActivity.this, initEndDateTime);
				dateTimePickDialog.dateTimePickDialog(etTitle);
			}
		});
		btnOk = (Button) findViewById(R.id.tijiao_button);

		btnOk.setOnClickListener(this);
		rlAddRow.setOnClickListener(this);
		// The footer is added here, before the callback calls setAdapter. Before API 19 a footer
		// could only be added before setAdapter.
		lvAdd.addFooterView(footerView);
	}

	/**
	 * Posts id and token to TEACHDETAILLIST. Only a success code changes state. Otherwise list
	 * stays null, the submit button does nothing and the footer has no adapter.
	 */
	private void requestTeachList() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", teachId);
		params.addBodyParameter("token", token);
		HttpRequestFactory.sendPostRequest(
				MyUrlUtils.getFullURL(NetConfig.TEACHDETAILLIST), params,
				new HttpRequestAdapter<GsonObjModel<TeachDetailBean>>() {
					@Override
					public void onHttpCodeIsSuccess(
							GsonObjModel<TeachDetailBean> result) {
						if (HttpRequestFactory.HTTP_CODE_SUCCESS.equals(result.code)) {
							bean = result.resultCode;
							etTitle.setText(bean.title);
							// list, bean.plan_list and the adapter's list are one ArrayList, so
							// rows added in onClick show in the adapter.
							list = bean.plan_list;
							addAdapter = new EditAdapter(list);

							lvAdd.setAdapter(addAdapter);
						}
					}
				});
	}


	/**
	 * Posts the title and serialized rows with the plan id to TEACHDELETEALERT. The toast uses the
	 * application context, so it can still show after the activity has finished.
	 */
	private void sendAddContent(String title, String contents) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("id", teachId);
		params.addBodyParameter("title", title);
		params.addBodyParameter("contents", contents);
		HttpRequestFactory.sendPostRequest(
				MyUrlUtils.getFullURL(NetConfig.TEACHDELETEALERT), params,
				new HttpRequestAdapter<GsonObjModel<String>>() {
					@Override
					public void onHttpCodeIsSuccess(GsonObjModel<String> result) {
						if (HttpRequestFactory.HTTP_CODE_SUCCESS.equals(result.code)) {
							Toast.makeText(getApplicationContext(), "修改成功",
									Toast.LENGTH_SHORT).show();
						}
					}
				});

	}

	/**
	 * Handles the submit button and the footer row. super.onClick runs afterwards for every view,
	 * including these two.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tijiao_button:
			StringBuffer buffer = new StringBuffer();
			String etTitleContent = etTitle.getText().toString().trim();
			if (TextUtils.isEmpty(etTitleContent)) {
				Toast.makeText(getApplicationContext(), "请输入标题",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Nothing is sent while the plan has not loaded.
			if (list == null) {
				return;
			}
			// Keys run from 1 to list.size(), one per row (row position + 1). Fields inside a row
			// are joined with "r{}r" and rows with "c{}c", with no trailing "c{}c" after the last
			// row. A field never stored is sent empty.
			for (int i = 1; i < list.size() + 1; i++) {
				String mdStr = mdMap.containsKey(i) ? mdMap.get(i) : "";
				String fsStr = fsMap.containsKey(i) ? fsMap.get(i) : "";
				String id = "";
				// Footer rows, whose bean has no id, are sent as "addr{}r" rows.
				if (i <= list.size()) {
					id = list.get(i - 1).id;
				}
				// Worked case: row 1 has id "7" and text "a" and "x", row 2 is a footer row with
				// an empty id and purpose "b". This gives "71r{}rar{}rxc{}c" then "addr{}rbr{}r",
				// which are joined.
				if (i == list.size()) {
					if (TextUtils.isEmpty(id)) {
						buffer.append("addr{}r" + mdStr + "r{}r" + fsStr);
					} else {
						// Existing rows are prefixed with the bean id followed by the row number,
						// so id "7" at row 2 gives "72r{}r...".
						buffer.append(id + i + "r{}r" + mdStr + "r{}r" + fsStr);
					}
				} else {
					if (TextUtils.isEmpty(id)) {
						buffer.append("addr{}r" + mdStr + "r{}r" + fsStr
								+ "c{}c");
					} else {
						buffer.append(id + i + "r{}r" + mdStr + "r{}r" + fsStr
								+ "c{}c");
					}
				}
			}
			// The request is fired and the screen is closed at once, without waiting for the
			// reply.
			sendAddContent(etTitleContent, buffer.toString());
			finish();
			break;
		case R.id.rl_dinaji:
			// A footer click appends a blank row. isAlert false makes getView treat the row as
			// new. Its empty texts are not put in the maps, so its keys stay absent and are sent
			// empty until typed into.
			TeachDetailBean teachDetail = new TeachDetailBean();
			TeachDetailBean.TeachDetailContentBean bean = teachDetail.new TeachDetailContentBean();
			bean.purpose = "";
			bean.reflection = "";
			bean.isAlert = false;
			bean.isAdd = false;
			list.add(bean);
			// Passes the same list object back in, then redraws so the new row appears above the
			// footer.
			addAdapter.setDatas(list);
			addAdapter.notifyDataSetChanged();
			break;
		}
		super.onClick(v);
	}

	/**
	 * Shows adapterList rows. getItem returns null and getItemId returns 0, so callers get no item
	 * data through the adapter.
	 */
	class EditAdapter extends BaseAdapter {
		private ArrayList<TeachDetailBean.TeachDetailContentBean> adapterList;

		public void setDatas(ArrayList<TeachDetailBean.TeachDetailContentBean> adapterList) {
			this.adapterList = adapterList;
		}

		/**
		 * Seeds the maps from list, the same list passed in here, only the first time an adapter
		 * is built.
		 */
		public EditAdapter(ArrayList<TeachDetailBean.TeachDetailContentBean> adapterList) {
			this.adapterList = adapterList;
			if (isAdd) {
				for (int i = 0; i < list.size(); i++) {
					mdMap.put(i + 1, list.get(i).purpose);
					fsMap.put(i + 1, list.get(i).reflection);
				}
				isAdd = false;
			}
		}

		@Override
		public int getCount() {
			return adapterList.size();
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
			// Reuses a recycled row view when the list offers one, and inflates a new one
			// otherwise.
			if (convertView == null) {
				convertView = View.inflate(JaoAnEditActivity.this,
						R.layout.item_manager_ss, null);
			}
			final ViewHolder holder = ViewHolder.getViewHolder(convertView);
			final TeachDetailBean.TeachDetailContentBean contentBean = adapterList
					.get(position);
			// The row this view shows now; a watcher added while it showed another row writes here.
			holder.position = position;
			// isAlert marks a row as already shown. The first time, the text comes from the bean
			// and non-empty values seed the maps. Later, the text comes from the maps, so edits
			// survive scrolling. Because holder.position was just updated, a watcher left on a
			// reused field writes this restored text back under this row's own key.
			if (!contentBean.isAlert) {
				holder.etMudi.setText(contentBean.purpose);
				holder.etFansi.setText(contentBean.reflection);
				if (!TextUtils.isEmpty(contentBean.purpose)) {
					mdMap.put(position + 1, contentBean.purpose);
				}
				if (!TextUtils.isEmpty(contentBean.reflection)) {
					fsMap.put(position + 1, contentBean.reflection);
				}
				contentBean.isAlert = true;
			} else {
				// A key that was never stored gives null, and setText(null) shows an empty field.
				holder.etMudi.setText(mdMap.get(position + 1));
				holder.etFansi.setText(fsMap.get(position + 1));
			}
			// Replaced on every getView, so only the last-bound row's fields are cleared. Clearing
			// focus fires their focus listeners, which save the text.
			lvAdd.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					holder.etMudi.clearFocus();
					holder.etFansi.clearFocus();
					etTitle.clearFocus();
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

				}
			});

			// 对mdMap进行赋值
			holder.etMudi.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Runs on both gaining and losing focus and stores the trimmed text under
					// position + 1. The field's watcher is replaced, not added to.
					mdMap.put(position + 1, holder.etMudi.getText().toString()
							.trim());
					holder.etMudi.removeTextChangedListener(holder.mdWatcher);
					// The watcher is only installed once the field first gains or loses focus.
					// Typing before that reaches the maps through the focus listener instead.
					holder.etMudi.addTextChangedListener(holder.mdWatcher = new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {

						}

						@Override
						public void beforeTextChanged(CharSequence s,
								int start, int count, int after) {

						}

						@Override
						public void afterTextChanged(Editable s) {
							// Stores the latest text in mdMap. After a delete key the key listener
							// has already refocused the field, so isEtMdDel skips the focus calls.
							mdMap.put(holder.position + 1, s.toString().trim());
							if (!isEtMdDel) {
								holder.etMudi.setFocusableInTouchMode(true);
								holder.etMudi.setFocusable(true);
								holder.etFansi.clearFocus();
								etTitle.clearFocus();
							}
							// The key listener is replaced on every text change.
							holder.etMudi.setOnKeyListener(new View.OnKeyListener() {
								@Override
								public boolean onKey(View v, int keyCode,
										KeyEvent event) {
									// Returns false, so the EditText still handles the delete key
									// after the field has been refocused.
									if (keyCode == KeyEvent.KEYCODE_DEL) {
										holder.etMudi
												.setFocusableInTouchMode(true);
										holder.etMudi.setFocusable(true);
										holder.etMudi.clearFocus();
										holder.etMudi.requestFocus();
										isEtMdDel = true;
									} else {
										isEtMdDel = false;
									}
									return false;
								}
							});
						}
					});
				}
			});
			// 对fsMap进行赋值
			holder.etFansi.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					fsMap.put(position + 1, holder.etFansi.getText().toString()
							.trim());
					holder.etFansi.removeTextChangedListener(holder.fsWatcher);
					holder.etFansi.addTextChangedListener(holder.fsWatcher = new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {

						}

						@Override
						public void beforeTextChanged(CharSequence s,
								int start, int count, int after) {

						}

						@Override
						public void afterTextChanged(Editable s) {
							// Same as for etMudi, writing into fsMap and guarded by isEtFsDel.
							fsMap.put(holder.position + 1, s.toString().trim());
							if (!isEtFsDel) {
								holder.etFansi.setFocusableInTouchMode(true);
								holder.etFansi.setFocusable(true);
								holder.etMudi.clearFocus();
								etTitle.clearFocus();
							}
							holder.etFansi.setOnKeyListener(new View.OnKeyListener() {
								@Override
								public boolean onKey(View v, int keyCode,
										KeyEvent event) {
									// Same delete handling as the purpose field, tracked in
									// isEtFsDel.
									if (keyCode == KeyEvent.KEYCODE_DEL) {
										holder.etFansi
												.setFocusableInTouchMode(true);
										holder.etFansi.setFocusable(true);
										holder.etFansi.clearFocus();
										holder.etFansi.requestFocus();
										isEtFsDel = true;
									} else {
										isEtFsDel = false;
									}
									return false;
								}
							});

						}
					});
				}
			});

			return convertView;
		}

	}

	/**
	 * Cached in the row view's tag. It holds the row currently shown and the one watcher per
	 * field, so a later focus change can remove that watcher.
	 */
	static class ViewHolder {
		EditText etMudi;
		EditText etFansi;
		int position;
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
