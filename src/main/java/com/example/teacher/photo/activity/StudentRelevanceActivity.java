/*
 * Loads the students that can be linked to one photo, using the album id, token and photo id from
 * the launching intent, and shows them in a grid. onCreate looks up the views before reading the
 * intent, because requestDatas shows the progress views immediately. A successful load builds a
 * new StudentAdapter over the returned list. OK sends the ids of the beans whose isChecked flag is
 * set and closes the screen after a success reply.
 */
package com.example.teacher.photo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.teacher.R;
import com.example.teacher.bean.RelevenceStudentBean;
import com.example.teacher.http.HttpRequestAdapter;
import com.example.teacher.http.HttpRequestFactory;
import com.example.teacher.http.NetConfig;
import com.example.teacher.mode.BaseModel;
import com.example.teacher.mode.GsonObjModel;
import com.example.teacher.photo.adapter.StudentAdapter;
import com.example.teacher.utils.MyUrlUtils;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

public class StudentRelevanceActivity extends Activity implements OnClickListener{

	private ImageView ivBack;
	private TextView tvOk;
	private GridView gvRelevence;
	private StudentAdapter mAdapter;
	private ArrayList<RelevenceStudentBean> studentDatas;
	private ProgressBar pb;
	private TextView pbText;
	private String albumId;
	private String token;
	private String photoId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_relevance);
		initLayout();
		// Must follow initLayout, since the request it starts needs pb and pbText to be found
		// already.
		getIntentData();
	}
	
	private void initLayout() {
		ivBack = (ImageView) findViewById(R.id.iv_fanhui);
		tvOk = (TextView) findViewById(R.id.tv_ok);
		gvRelevence = (GridView) findViewById(R.id.gv_relevence);
		pb = (ProgressBar) findViewById(R.id.student_pb);
		pbText = (TextView) findViewById(R.id.student_pb_text);
		
		pb.setVisibility(View.GONE);
		pbText.setVisibility(View.GONE);
		
		ivBack.setOnClickListener(this);
		tvOk.setOnClickListener(this);
		gvRelevence.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long Id) {
				// A tap here only toasts the position; isChecked, which uploadStudentDatas reads,
				// is not changed in this file.
				Toast.makeText(getApplicationContext(),position + "", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void getIntentData() {
		Intent intent = getIntent();
		albumId = intent.getStringExtra("albumId");
		token = intent.getStringExtra("token");
		photoId = intent.getStringExtra("photoId");
		requestDatas(albumId, token, photoId);
	}

	private void requestDatas(String albumId, String token, String photoId) {
		pb.setVisibility(View.VISIBLE);
		pbText.setVisibility(View.VISIBLE);
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("album", albumId);
		params.addBodyParameter("photo", photoId);
		HttpRequestFactory.sendPostRequest(MyUrlUtils.getFullURL(NetConfig.PHOTO_RELEVENCE), params, new HttpRequestAdapter<GsonObjModel<ArrayList<RelevenceStudentBean>>>() {
			@Override
			public void onHttpCodeIsSuccess(GsonObjModel<ArrayList<RelevenceStudentBean>> result) {
				// Only a reply whose code matches HTTP_CODE_SUCCESS hides the progress views and
				// fills the grid.
				if(HttpRequestFactory.HTTP_CODE_SUCCESS.equals(result.code)){
					pb.setVisibility(View.GONE);
					pbText.setVisibility(View.GONE);
					studentDatas = result.resultCode;
					// Each successful load builds a new adapter over the returned list.
					mAdapter = new StudentAdapter(StudentRelevanceActivity.this, studentDatas);
					gvRelevence.setAdapter(mAdapter);
				}
			}
			@Override
			public void onHttpCodeIsError(BaseModel result) {
				pb.setVisibility(View.GONE);
				pbText.setVisibility(View.GONE);
				// After an error, studentDatas stays null, so a later OK tap sends nothing.
				Toast.makeText(getApplicationContext(), result.message, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_fanhui:
			finish();
			break;
		case R.id.tv_ok:
			uploadStudentDatas();
			break;
		}
	}

	/**
	 * OK does nothing until the student list has loaded. Checked ids are joined with commas, so
	 * ids 3 and 7 give "3,7". With none checked, child is sent empty.
	 */
	private void uploadStudentDatas() {
		if(studentDatas == null){
			return;
		}
		StringBuffer buffer = new StringBuffer();
		int isFirst = 0;
		for(int i = 0; i<studentDatas.size(); i++){
			RelevenceStudentBean bean = studentDatas.get(i);
			if(bean.isChecked){
				if(isFirst == 0){
					buffer.append(bean.id);
					isFirst ++;
				}else{
					buffer.append("," + bean.id);
				}
			}
		}
		String child = buffer.toString();
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("album", albumId);
		params.addBodyParameter("photo", photoId);
		params.addBodyParameter("child", child);
		HttpRequestFactory.sendPostRequest(MyUrlUtils.getFullURL(NetConfig.PHOTO_RELEVENCE_UPLOAD), params, new HttpRequestAdapter<GsonObjModel<String>>() {
			@Override
			public void onHttpCodeIsSuccess(GsonObjModel<String> result) {
				// The screen closes only when the reply code matches HTTP_CODE_SUCCESS; any other
				// code leaves the selection open.
				if(HttpRequestFactory.HTTP_CODE_SUCCESS.equals(result.code)){
					Toast.makeText(getApplicationContext(), "关联成功", Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		});
	}
}
