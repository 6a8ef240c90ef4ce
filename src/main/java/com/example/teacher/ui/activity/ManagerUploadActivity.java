/*
 * Lets the teacher post the results of an activity. It loads the activity's title, type and
 * contents into editable fields, collects photos from the gallery, and then submits the text and
 * the photos together. onCreate reads the activity id from the Intent and the token from
 * preferences, then starts requestData. Picked photos go into paths, which the grid adapter reads
 * directly. After a successful post it opens ManagerCommActivity for the same id and closes.
 */
package com.example.teacher.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.teacher.R;
import com.example.teacher.applcation.SchoolApplication;
import com.example.teacher.base.BaseTitctivity;
import com.example.teacher.bean.ManagerUp;
import com.example.teacher.http.HttpRequestAdapter;
import com.example.teacher.http.HttpRequestFactory;
import com.example.teacher.http.NetConfig;
import com.example.teacher.mode.BaseModel;
import com.example.teacher.mode.GsonObjModel;
import com.example.teacher.photo.utils.FileUtils;
import com.example.teacher.ui.adapter.BasicAdapter;
import com.example.teacher.utils.MyUrlUtils;
import com.example.teacher.utils.PrefUtils;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 上传活动成果: 已通过的活动填写内容、添加照片后发布
 */
public class ManagerUploadActivity extends BaseTitctivity {
	private static final int PHOTO_REQUEST_GALLERY = 1;
	private String id;
	private String token;
	private EditText etTitle;
	private EditText etType;
	private EditText etContents;
	/**
	 * Shared by reference with the grid adapter, so adding a path and calling notifyDataSetChanged
	 * shows the new photo.
	 */
	private ArrayList<String> paths = new ArrayList<String>();
	private BasicAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comm_upload);
		tv_title.setText("上传活动成果");
		iv_left.setVisibility(View.VISIBLE);
		id = getIntent().getStringExtra("id");
		// This is an empty string when no token has been saved.
		token = PrefUtils.getString("TOKEN", "", this);
		etTitle = (EditText) findViewById(R.id.et_title_upload);
		etType = (EditText) findViewById(R.id.et_type_upload);
		etContents = (EditText) findViewById(R.id.et_contents_upload);
		findViewById(R.id.click_upload).setOnClickListener(this);
		findViewById(R.id.btn_upload).setOnClickListener(this);
		// 已选照片
		adapter = new BasicAdapter<String>(this, paths) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = View.inflate(context, R.layout.item_published_grida, null);
				}
				ImageLoader.getInstance().displayImage("file://" + list.get(position),
						(ImageView) convertView.findViewById(R.id.item_grida_image), SchoolApplication.getOptions());
				return convertView;
			}
		};
		((GridView) findViewById(R.id.noScrollgridview)).setAdapter(adapter);
		// Fills the fields from the server. Anything typed before the reply arrives is
		// overwritten.
		requestData();
	}

	public void requestData() {
		RequestParams param = new RequestParams();
		param.addBodyParameter("token", token);
		param.addBodyParameter("id", id);
		HttpRequestFactory.sendPostRequest(MyUrlUtils.getFullURL(NetConfig.ACTIVITY_ITEM), param,
				new HttpRequestAdapter<GsonObjModel<ManagerUp>>() {
					@Override
					public void onHttpCodeIsSuccess(GsonObjModel<ManagerUp> result) {
						// Here resultCode carries the activity record, not a status code.
						etTitle.setText(result.resultCode.title);
						etType.setText(result.resultCode.type);
						etContents.setText(result.resultCode.contents);
					}

					@Override
					public void onHttpCodeNoTokenError(BaseModel result) {
						Toast.makeText(ManagerUploadActivity.this, result.message, Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.click_upload:
			// 从相册中选择照片
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			// The picked image comes back in onActivityResult under PHOTO_REQUEST_GALLERY.
			startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
			break;
		case R.id.btn_upload:
			upload();
			break;
		default:
			// Any other click goes to the base class.
			super.onClick(v);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both checks are needed, because a cancelled pick returns without data.
		if (requestCode == PHOTO_REQUEST_GALLERY && resultCode == RESULT_OK) {
			try {
				// The photo is copied into the cache directory so upload has a file path. On
				// IOException nothing is added.
				paths.add(FileUtils.copyToFile(this, data.getData()));
				adapter.notifyDataSetChanged();
			} catch (IOException e) {
				Toast.makeText(this, "照片读取失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** 发布: 文字和照片一起提交, 成功后显示发布的活动 */
	private void upload() {
		RequestParams param = new RequestParams();
		param.addBodyParameter("token", token);
		param.addBodyParameter("id", id);
		// Each text field is trimmed before sending.
		param.addBodyParameter("title", etTitle.getText().toString().trim());
		param.addBodyParameter("type", etType.getText().toString().trim());
		param.addBodyParameter("contents", etContents.getText().toString().trim());
		for (int i = 0; i < paths.size(); i++) {
			// Photo fields count up from zero, so two photos give img0 and img1.
			param.addBodyParameter("img" + i, new File(paths.get(i)));
		}
		HttpRequestFactory.sendPostRequest(MyUrlUtils.getFullURL(NetConfig.MANAGEUPLOAD), param,
				new HttpRequestAdapter<GsonObjModel<String>>() {
					@Override
					public void onHttpCodeIsSuccess(GsonObjModel<String> result) {
						Toast.makeText(getApplicationContext(), result.message, Toast.LENGTH_SHORT).show();
						// Opens the posted activity with the same id. finish takes this form off
						// the back stack.
						Intent intent = new Intent(ManagerUploadActivity.this, ManagerCommActivity.class);
						intent.putExtra("id", id);
						startActivity(intent);
						finish();
					}

					@Override
					public void onHttpCodeNoTokenError(BaseModel result) {
						Toast.makeText(ManagerUploadActivity.this, result.message, Toast.LENGTH_SHORT).show();
					}
				});
	}
}
