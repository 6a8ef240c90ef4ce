/*
 * Resets a password by phone verification. Tapping tv_code checks the phone number and asks the
 * server to send a code. The submit button checks the two password fields and the code on the
 * device, then posts the phone, code and new password. A successful reset opens LoginActivity and
 * closes this screen; a failure only shows the server message.
 */
package com.example.teacher.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.teacher.R;
import com.example.teacher.applcation.SchoolApplication;
import com.example.teacher.base.BaseTitctivity;
import com.example.teacher.http.HttpRequestAdapter;
import com.example.teacher.http.HttpRequestFactory;
import com.example.teacher.http.NetConfig;
import com.example.teacher.mode.BaseModel;
import com.example.teacher.mode.GsonObjModel;
import com.example.teacher.utils.MyUrlUtils;
import com.example.teacher.utils.StringUtils;
import com.lidroid.xutils.http.RequestParams;

/**
 * 找回密码界面
 * 
 */
public class ForgetPasswordActivity extends BaseTitctivity {

	private EditText loginPhone;
	private EditText etYanZheng;
	private EditText loginPassEdit;
	private EditText reintroducePass;
	private Button logButnn;
	private TextView tvCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhaohui);
		tv_title.setText("找回密码");
		iv_left.setVisibility(View.VISIBLE);
		initView();
	}

	private void initView() {
		loginPhone = (EditText) findViewById(R.id.login_phone);
		etYanZheng = (EditText) findViewById(R.id.write_yanzheng);
		loginPassEdit = (EditText) findViewById(R.id.login_passw_edit);
		reintroducePass = (EditText) findViewById(R.id.reintroduce_passw_edit);
		tvCode = (TextView) findViewById(R.id.tv_code);
		tvCode.setOnClickListener(this);
		logButnn = (Button) findViewById(R.id.log_butnn);
		logButnn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_code:
			// The number is trimmed before the check, and a number that fails the check never
			// reaches the server.
			boolean isMobileNum = SchoolApplication.isMobileNum(loginPhone
					.getText().toString().trim());
			if (isMobileNum) {
				getVerCode();
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.register_phone_error),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.log_butnn:
			checkAndSubmit();
			break;
		default:
			break;
		}

		// Every click, whether handled above or not, is also passed to the base class's onClick.
		super.onClick(v);
	}

	private void checkAndSubmit() {

		// 先判断两次输入的密码是否为空
		if (StringUtils.isNotEmpty(loginPassEdit.getText().toString().trim())
				&& StringUtils.isNotEmpty(reintroducePass.getText().toString()
						.trim())) {
			// The length is that of the trimmed text that is sent, so "12345 " is refused.
			if (reintroducePass.getText().toString().trim().length() < 6
					|| loginPassEdit.getText().toString().trim().length() < 6) {
				// Both fields must reach 6 characters, and either one being short is enough to
				// refuse.
				Toast.makeText(
						this,
						getResources()
								.getString(R.string.password_isnot_null), Toast.LENGTH_SHORT)
						.show();
			} else {
				// Equality is checked on trimmed text, so a trailing space in one field does not
				// count as a mismatch. "abcdef" against "abcdeg" passes the length check but fails
				// here and shows password_isnot.
				if (loginPassEdit.getText().toString().trim()
						.equals(reintroducePass.getText().toString().trim())) {

					// The code is only checked for being non-empty; its format and validity are
					// left to the server.
					String yz = etYanZheng.getText().toString().trim();

					if (StringUtils.isNotEmpty(yz)) {// 判断验证码是否为空
						requestPost();
					} else {
						Toast.makeText(
								this,
								getResources().getString(
										R.string.ver_isnot_empty), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(
							this,
							getResources().getString(
									R.string.password_isnot), Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			// Reached when either password field is blank after trimming. The checks run in the
			// order blank, length, match, code, and only the first failure is shown.
			Toast.makeText(this, "用户名两次密码不能为空", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 提交重置密码的请求
	 */
	private void requestPost() {

		// Only the first password field is sent; the second one serves only the match check in
		// checkAndSubmit.
		RequestParams param = new RequestParams();
		param.addBodyParameter("mobile", loginPhone.getText().toString().trim());

		param.addBodyParameter("captcha", etYanZheng.getText().toString()
				.trim());
		param.addBodyParameter("passwd", loginPassEdit.getText().toString()
				.trim());

		HttpRequestFactory.sendPostRequest(
				MyUrlUtils.getFullURL(NetConfig.TIJIAO), param,
				new HttpRequestAdapter<GsonObjModel<String>>() {

					@Override
					public void onHttpCodeIsSuccess(GsonObjModel<String> result) {
						// The constant is the receiver of equals, so a null code goes to the
						// failure toast instead of throwing.
						if (HttpRequestFactory.HTTP_CODE_SUCCESS.equals(result.code)) {
							Toast.makeText(getApplicationContext(), result.message, Toast.LENGTH_SHORT).show();
							// finish() removes this screen, so Back from the login screen does not
							// return to the reset form.
							startActivity(new Intent(ForgetPasswordActivity.this,LoginActivity.class));
							finish();
						}else{
							Toast.makeText(getApplicationContext(), result.message, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onHttpCodeNoTokenError(BaseModel result) {
						// The token-error callback only shows the message, and the form stays
						// filled for another try.
						Toast.makeText(ForgetPasswordActivity.this, result.message, Toast.LENGTH_SHORT).show();
					}

				});
	}

	/**
	 * 获取验证码
	 */
	private void getVerCode() {

		RequestParams param = new RequestParams();
		// Only the trimmed phone number is sent to ask for a code.
		param.addBodyParameter("mobile", loginPhone.getText().toString().trim());

		HttpRequestFactory.sendPostRequest(MyUrlUtils.getFullURL(NetConfig.FORGET_PASSWORD),
				param, new HttpRequestAdapter<GsonObjModel<String>>() {

					@Override
					public void onHttpCodeIsSuccess(GsonObjModel<String> result) {
						if (HttpRequestFactory.HTTP_CODE_SUCCESS.equals(result.code)) {
							// On success a fixed message about how long the code stays valid is
							// shown instead of the server's own message.
							Toast.makeText(getApplicationContext(),"验证码有效期15分钟" , Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(getApplicationContext(), result.message, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onHttpCodeNoTokenError(BaseModel result) {
						Toast.makeText(ForgetPasswordActivity.this, result.message, Toast.LENGTH_SHORT).show();
					}

				});

	}

}
