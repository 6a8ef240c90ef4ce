/*
 * Changes the logged-in user's password using the token and mobile number saved in preferences. A
 * click on the submit button runs requestData, which checks the three fields and only then starts
 * requestPost on a new thread. On success it sets the ISCHECK preference to false, opens the login
 * screen, and finishes this screen and every activity listed in MyApplication.mActivities. Server
 * error messages are shown as toasts.
 */
package com.example.teacher.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.teacher.R;
import com.example.teacher.applcation.MyApplication;
import com.example.teacher.base.BaseTitctivity;
import com.example.teacher.http.HttpRequestAdapter;
import com.example.teacher.http.HttpRequestFactory;
import com.example.teacher.http.NetConfig;
import com.example.teacher.mode.BaseModel;
import com.example.teacher.mode.GsonObjModel;
import com.example.teacher.utils.MyUrlUtils;
import com.example.teacher.utils.PrefUtils;
import com.example.teacher.utils.StringUtils;
import com.lidroid.xutils.http.RequestParams;

import java.util.List;

public class UpdatePassword extends BaseTitctivity {
	private EditText etOldPass;
	private EditText etNewPass;
	private EditText etConfirmPass;
	private Button loginBut;
	private String mobile,token;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hhhh);
		tv_title.setText("修改密码");
		iv_left.setVisibility(View.VISIBLE);
		token = PrefUtils.getString("TOKEN", "", this);
		mobile = PrefUtils.getString("MOBILE", "", this);
		initData();
	}

	public void initData() {
		etOldPass = (EditText) findViewById(R.id.et_pass1);
		etNewPass = (EditText) findViewById(R.id.et_pass2);
		etConfirmPass = (EditText) findViewById(R.id.et_pass3);
		loginBut = (Button) findViewById(R.id.login_but);
		loginBut.setOnClickListener(this);
	}
	/**
	 * 验证数据
	 */

	protected void requestData() {
		// All three fields must be non-empty after trimming; otherwise one generic empty-password
		// toast is shown.
		if (StringUtils.isNotEmpty(etOldPass.getText().toString().trim())
				&& StringUtils.isNotEmpty(etNewPass.getText().toString().trim())
				&& StringUtils.isNotEmpty(etConfirmPass.getText().toString().trim())
				
				) {
			// Both the new password and its confirmation need at least 6 characters, counted on
			// the trimmed text that is sent, so "12345 " is refused.
			if (etNewPass.getText().toString().trim().length()>=6 &&
					etConfirmPass.getText().toString().trim().length()>=6) {
				
			// The comparison uses trimmed text, so "abcdef" and "abcdef " count as equal.
			if (etNewPass.getText().toString().trim().equals(etConfirmPass.getText().toString().trim())) {
				new Thread( new Runnable() {
					
					@Override
					public void run() {
						// requestPost reads the field texts itself, so the values sent are those
						// in the fields when the thread runs.
						requestPost();
						
					}
				}).start();
			}else {
				Toast.makeText(this, getResources().getString(R.string.password_isnot), Toast.LENGTH_SHORT).show();
			}
			}else {
				Toast.makeText(this, getResources().getString(R.string.password_isnot_null), Toast.LENGTH_SHORT).show();
				
			}
			
		}
		
		
		else {
			Toast.makeText(this, "密码为空", Toast.LENGTH_SHORT).show();
		}


		
	}

	/**
	 * 提交修改密码请求，成功后跳到登录页
	 */
	private void requestPost() {
		RequestParams param = new RequestParams();
		param.addBodyParameter("token", token);
		param.addBodyParameter("mobile", mobile);
		// Trimmed to match the checks in requestData; the confirmation field is not sent.
		param.addBodyParameter("old_password", etOldPass.getText().toString()
				.trim());
		param.addBodyParameter("new_password", etNewPass.getText().toString()
				.trim());
		HttpRequestFactory.sendPostRequest(MyUrlUtils.getFullURL(NetConfig.UPDATE), param,
				new HttpRequestAdapter<GsonObjModel<String>>() {

					@Override
					public void onHttpCodeIsSuccess(
							GsonObjModel<String> result) {
						if (HttpRequestFactory.HTTP_CODE_SUCCESS.equals(result.code)) {

							Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
							PrefUtils.putBoolean("ISCHECK", false, UpdatePassword.this);
							startActivity(new Intent(UpdatePassword.this, LoginActivity.class));
							finish();
							// Finishes every activity recorded in the application's list after the
							// login screen has been started, so none of those earlier screens
							// stays open.
							List<Activity> mactivities = MyApplication.mActivities;
							for(int i=0;i<mactivities.size();i++){
								mactivities.get(i).finish();
							}
							
						} else {
							Toast.makeText(getApplicationContext(), result.message, Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onHttpCodeNoTokenError(BaseModel result) {
						Toast.makeText(UpdatePassword.this, result.message, Toast.LENGTH_SHORT).show();
					}

				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_but:
			requestData();
			break;

		default:
			break;
		}
		// After handling its own button, this passes every click on to the base class handler as
		// well.
		super.onClick(v);
	}
}
