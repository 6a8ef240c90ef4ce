/*
 * Handles login: it checks the mobile number and password, then posts them with the stored push
 * key (`cid`). On success it saves the token and the user's school, class, id and name in
 * preferences, opens `MainActivity` and closes itself. The `ISCHECK` preference, which defaults to
 * true when unset, decides whether the typed username and password are saved and later pre-filled.
 * The progress bar and its text are shown while the request runs and hidden on every outcome.
 */
package com.example.teacher.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.teacher.MainActivity;
import com.example.teacher.R;
import com.example.teacher.applcation.SchoolApplication;
import com.example.teacher.base.BaseTitctivity;
import com.example.teacher.bean.UserInfo;
import com.example.teacher.http.HttpRequestAdapter;
import com.example.teacher.http.HttpRequestFactory;
import com.example.teacher.http.NetConfig;
import com.example.teacher.mode.BaseModel;
import com.example.teacher.mode.GsonObjModel;
import com.example.teacher.utils.MyBaseDialo;
import com.example.teacher.utils.MyUrlUtils;
import com.example.teacher.utils.PrefUtils;
import com.example.teacher.utils.StringUtils;
import com.lidroid.xutils.http.RequestParams;

/**
 * 登录页面
 */
public class LoginActivity extends BaseTitctivity {
	private TextView forgetPassword;
	private EditText loginUserEdit;// 用户编辑框
	private EditText loginPasswoEdit;// 密码编辑框
	private Button logButn;// 登录按钮
	private CheckBox rbRem;
	protected Context mContext;
	/**
	 * Dialog created by `showProgress`; it stays null until that method runs.
	 */
	private MyBaseDialo progress = null;
	private ProgressBar pbLoading;
	private TextView pbTextLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_ui);
		rl_back.setVisibility(View.GONE);
		iv_left.setVisibility(View.GONE);
		tv_title.setText("用户登录");
		initView();// 初始化组件的方法
		initEvent();// 初始化事件的方法
	}

	private void initView() {
		loginUserEdit = (EditText) findViewById(R.id.login_user_edit);// 用户输入框
		pbLoading = (ProgressBar) findViewById(R.id.pb_loading);// 登录时进度条
		pbTextLoading = (TextView) findViewById(R.id.pb_text_loading);// 登录时进度条按钮
		loginPasswoEdit = (EditText) findViewById(R.id.login_passwo_edit);// 密码输入框
		rbRem = (CheckBox) findViewById(R.id.rb_rem);
		forgetPassword = (TextView) findViewById(R.id.forget_password);
		logButn = (Button) findViewById(R.id.log_butn);// 登录按钮

		// Checkbox clicks go to the `rb_rem` branch of `onClick`, which saves or clears the stored
		// credentials.
		rbRem.setOnClickListener(this);

		// 判断记住密码多选框的状态
		if (PrefUtils.getBoolean("ISCHECK", true, this)) {
			// 设置默认是记录密码状态
			rbRem.setChecked(true);
			// The fallback is the field's current text, so when nothing is stored the field keeps
			// what it already shows.
			loginUserEdit.setText(PrefUtils.getString("USER_NAME",
					loginUserEdit.getText().toString().trim(), this));
			loginPasswoEdit.setText(PrefUtils.getString("PASSWORD",
					loginPasswoEdit.getText().toString().trim(), this));

		}
	}

	private void initEvent() {
		logButn.setOnClickListener(this);
		forgetPassword.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget_password:
			startActivity(new Intent(this, ForgetPasswordActivity.class));
			break;
		case R.id.log_butn:
			// Saves the credentials before the network check, so they are stored even when the
			// device is offline.
			saveUserPwd();
			if (SchoolApplication.isNetworkAvailable(this)) {
				// The stored `cid` value is sent to the server as `push_key`.
				String cid = PrefUtils.getStrings("cid", "", this);
				loginFunction(cid);
			} else {
				Toast.makeText(getApplicationContext(), "当前网络不可用",
						Toast.LENGTH_LONG).show();
			}

			break;
		case R.id.rb_rem:
			// By the time this runs, the click has already toggled the box, so `isChecked` is the
			// new state: checking it saves the current text, and unchecking it clears the saved
			// values and sets `ISCHECK` to false.
			if (rbRem.isChecked()) {
				rbRem.setChecked(true);
				PrefUtils.putBoolean("ISCHECK", true, this);
				PrefUtils.putString("USER_NAME",
						loginUserEdit.getText().toString().trim(), this);
				PrefUtils.putString("PASSWORD",
						loginPasswoEdit.getText().toString().trim(), this);

			} else {
				rbRem.setChecked(false);
				PrefUtils.putBoolean("ISCHECK", false, this);
				PrefUtils.putString("USER_NAME", "", this);
				PrefUtils.putString("PASSWORD", "", this);

			}
			break;
		default:
			break;
		}
		// Every click is also passed to the base class after the cases above.
		super.onClick(v);
	}

	private void saveUserPwd() {
		// Because the default is true, credentials are saved on a first login even before the
		// checkbox has ever been touched.
		if (PrefUtils.getBoolean("ISCHECK", true, this)) {
			PrefUtils.putString("USER_NAME", loginUserEdit.getText().toString()
					.trim(), this);
			PrefUtils.putString("PASSWORD", loginPasswoEdit.getText().toString()
					.trim(), this);

		}
	}

	private void loginFunction(String cid) {
		// Checks run in this order: non-empty username, mobile-number format, then non-empty
		// password. Each failure shows its own toast and no request is sent.
		if (StringUtils.isNotEmpty(loginUserEdit.getText().toString().trim())) {
			if (SchoolApplication.isMobileNum(loginUserEdit.getText()
					.toString().trim())) {
				if (StringUtils.isNotEmpty(loginPasswoEdit.getText().toString()
						.trim())) {
					pbLoading.setVisibility(View.VISIBLE);
					pbTextLoading.setVisibility(View.VISIBLE);
					RequestParams param = new RequestParams();
					param.addBodyParameter("mobile", loginUserEdit.getText()
							.toString().trim());
					param.addBodyParameter("passwd", loginPasswoEdit.getText()
							.toString().trim());
					param.addBodyParameter("push_key", cid);
					HttpRequestFactory
							.sendPostRequest(MyUrlUtils
									.getFullURL(NetConfig.MAIN_LOGIN_USER),
									param,
									new HttpRequestAdapter<GsonObjModel<UserInfo>>() {
										@Override
										public void onHttpCodeIsSuccess(
												GsonObjModel<UserInfo> result) {
											// Only the success code stores the session values; the
											// token saved here is what the other screens read as
											// "TOKEN".
											if (HttpRequestFactory.HTTP_CODE_SUCCESS.equals(result.code)) {
												pbLoading
														.setVisibility(View.GONE);
												pbTextLoading
														.setVisibility(View.GONE);
												PrefUtils
														.putString(
																"TOKEN",
																result.resultCode.token,
																LoginActivity.this);
												PrefUtils.putString(
														"MOBILE",
														result.resultCode.mobile,
														LoginActivity.this);
												
												PrefUtils.putString("SCHOOL", result.resultCode.school_id, LoginActivity.this);
												PrefUtils.putString("CLASS", result.resultCode.class_id, LoginActivity.this);
												PrefUtils.putString("USERID", result.resultCode.id, LoginActivity.this);
												PrefUtils.putString("TEANAME", result.resultCode.realname, LoginActivity.this);
												// Makes the stored remember flag match the checkbox
												// at the moment login succeeds.
												PrefUtils.putBoolean("ISCHECK", rbRem.isChecked(), LoginActivity.this);
												startActivity(new Intent(
														LoginActivity.this,
														MainActivity.class));
												// Closing the login screen keeps it out of the back
												// stack behind `MainActivity`.
												finish();

											} else {
												// For a non-success code the progress views become
												// INVISIBLE, which keeps their layout space, whereas
												// success hides them with GONE.
												Toast.makeText(
														getApplicationContext(),
														"登录失败",
														Toast.LENGTH_SHORT)
														.show();
												pbLoading
														.setVisibility(View.INVISIBLE);
												pbTextLoading
														.setVisibility(View.INVISIBLE);
											}
										}

										@Override
										public void onHttpCodeNoTokenError(
												BaseModel result) {
											// The no-token callback shows the server's message and
											// hides the progress views.
											Toast.makeText(LoginActivity.this,
													result.message, Toast.LENGTH_SHORT).show();
											pbLoading
													.setVisibility(View.INVISIBLE);
											pbTextLoading
													.setVisibility(View.INVISIBLE);
										}
									});

				} else {
					Toast.makeText(this, "用户名密码为空", Toast.LENGTH_SHORT).show();

				}

			} else {
				Toast.makeText(this, "用户名格式不正确", Toast.LENGTH_SHORT).show();
			}

		} else {
			Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 显示进度条
	 */
	public void showProgress(String progState) {
		// A `BadTokenException` thrown while showing the dialog is caught and ignored, so no
		// dialog appears in that case.
		try {
			progress = new MyBaseDialo(mContext, R.style.Theme_Transparent,
					"dlgProgress", progState);
			progress.show();
		} catch (WindowManager.BadTokenException ex) {

		}
	}

}
