/*
 * Publishes homework for the date in the "date" extra. The confirm button opens a dialog, and
 * confirming it calls submit. submit checks that the text is not blank and that one button in each
 * radio pair is chosen, then maps the choices to numbers. requestData posts the token, the date,
 * both numbers and the trimmed text, then shows a toast and closes the screen on a success code.
 */
package com.example.teacher.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.example.teacher.R;
import com.example.teacher.base.BaseTitctivity;
import com.example.teacher.http.HttpRequestAdapter;
import com.example.teacher.http.HttpRequestFactory;
import com.example.teacher.http.NetConfig;
import com.example.teacher.mode.BaseModel;
import com.example.teacher.mode.GsonObjModel;
import com.example.teacher.photo.activity.DpUtils;
import com.example.teacher.utils.MyUrlUtils;
import com.example.teacher.utils.PrefUtils;
import com.example.teacher.utils.StringUtils;
import com.lidroid.xutils.http.RequestParams;

public class CoursePublishActivity extends BaseTitctivity{
	
	/** 课业内容*/
	private EditText etContent;
	/** 是否 */
	private RadioButton rbOk;
	private RadioButton rbNo;
	/**
	 * Set to 1 when rbOk is checked and 2 when rbNo is; sent as "parents".
	 */
	private int select;
	/** 文本 */
	private RadioButton rbPhoto;
	private RadioButton rbText;
	/**
	 * Set to 2 for photo and 1 for text; sent as "act".
	 */
	private int textPho;
	/** 提交*/
	private Button btnConfirm;
	/** token */
	private String token;
	/** 日期*/
	private String dates;
	/**
	 * Used as the context for building and sizing the dialog.
	 */
	CoursePublishActivity activity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_publish);
		activity = this;
		tv_title.setText("课业布置");
		iv_left.setVisibility(View.VISIBLE);
		
		token = PrefUtils.getString("TOKEN", "", this);
		dates = getIntent().getStringExtra("date");
		initData();
	}
	
	
	public void initData() {
		etContent = (EditText) findViewById(R.id.et_content);
		rbOk = (RadioButton) findViewById(R.id.rb_ok);
		rbNo = (RadioButton) findViewById(R.id.rb_no);
		
		rbPhoto = (RadioButton) findViewById(R.id.rb_photo);
		rbText = (RadioButton) findViewById(R.id.rb_text);
		
		btnConfirm = (Button) findViewById(R.id.btn_confirm);
		// The activity itself receives the click, and onClick routes btn_confirm to show().
		btnConfirm.setOnClickListener(this);
	}
	private void show() {
		final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
		View views = View.inflate(activity, R.layout.dialog_homework, null);
		alertDialog.setView(views);
		alertDialog.show();
		// The window is styled after show(), with a transparent background and a width of 300 dp
		// converted to pixels by DpUtils.
		alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		alertDialog.getWindow().setLayout(DpUtils.dip2Px(activity, 300), ViewGroup.LayoutParams.WRAP_CONTENT);
		
		// The buttons are looked up through the dialog's window, which holds the inflated layout;
		// this local btnConfirm shadows the field.
		Button btnConfirm = (Button) alertDialog.getWindow().findViewById(R.id.btn_send_ok_k);
		Button btnCancel = (Button) alertDialog.getWindow().findViewById(R.id.btn_send_cancle_qu);
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		
		btnConfirm.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Validation runs only after the dialog is confirmed, so a missing choice shows
				// its toast after the dialog has closed.
				alertDialog.dismiss();
				submit();
			}
		});
		
	}
	
	private void submit() {
		String contents = etContent.getText().toString().trim();
		// The checks run in order (text, parent choice, mode), and only the first failure is
		// reported.
		if (StringUtils.isNotEmpty(contents)) {
			if (rbOk.isChecked() || rbNo.isChecked()) {
				
				if (rbPhoto.isChecked() || rbText.isChecked()) {
					
					if (rbOk.isChecked()) {
						select = 1;
					}else if(rbNo.isChecked()) {
						select = 2;
					}
					
					if (rbPhoto.isChecked()) {
						textPho = 2;
					}else if(rbText.isChecked()){
						textPho = 1;
					}
					// Reaching here means one button of each pair is checked, so both numbers have
					// been set for this call.
					requestData(select, textPho);
				}else {
					Toast.makeText(this, "请选择作业方式", Toast.LENGTH_SHORT).show();
				}
			}else {
				Toast.makeText(this, "请选择是否家长配合", Toast.LENGTH_SHORT).show();
			}
		}else {
			Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			show();
			break;
		case R.id.left_layout:
			//跳转到主页
			startActivity(new Intent(CoursePublishActivity.this, CalendarActivity.class));
			finish();
			break;
		default:
			break;
		}
	}
	//提交到服务器
	private void requestData(int select, int textPho) {
		RequestParams param = new RequestParams();
		param.addBodyParameter("token", token);
		param.addBodyParameter("ymd", dates);
		param.addBodyParameter("parents", select+""); 
		// The text is read from the field and trimmed again rather than passed in from submit.
		param.addBodyParameter("contents", etContent.getText().toString().trim());
		param.addBodyParameter("act", textPho+"");
		HttpRequestFactory.sendPostRequest(MyUrlUtils.getFullURL(NetConfig.BUZHI), param, new HttpRequestAdapter<GsonObjModel<String>>() {
			@Override
			public void onHttpCodeIsSuccess(GsonObjModel<String> result) {
				// Any other code leaves the screen open without a message.
				if (HttpRequestFactory.HTTP_CODE_SUCCESS.equals(result.code)) {
					Toast.makeText(CoursePublishActivity.this, "成功", Toast.LENGTH_SHORT).show();
					finish();
				}
			}
			@Override
			public void onHttpCodeNoTokenError(BaseModel result) {
				Toast.makeText(CoursePublishActivity.this, result.message, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
