/*
 * Collects feedback text and posts it with the saved token and user id, and closes the screen once
 * the server reports success. onCreate loads the token and user id from preferences before
 * initData wires the submit button. onClick checks the text, and requestdata sends it.
 */
package com.example.teacher.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.teacher.R;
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

public class SuggestionActivity extends BaseTitctivity {
	private EditText fankui;
	private Button tijiao;
	private String token;
	private String content;
	private String userId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggestion);
		tv_title.setText("平台意见箱");
		iv_left.setVisibility(View.VISIBLE);
		token = PrefUtils.getString("TOKEN", "", this);
		userId = PrefUtils.getString("USERID", "", this);
		initData();
	}
	
    public void initData(){
		
		fankui=(EditText) findViewById(R.id.yijianfankui_edittext);
		tijiao=(Button) findViewById(R.id.tijiao_button);
		// Passing this compiles because the activity is a click listener through its base class,
		// since it declares no such interface itself.
		tijiao.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Lets the base class handle any click it deals with before the submit case is checked.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tijiao_button:
			content=fankui.getText().toString();
			// Text that StringUtils.isNotEmpty rejects is not sent; a toast asks the user for
			// content instead.
			if (StringUtils.isNotEmpty(content)) {
				requestdata(content);
			}else {
				Toast.makeText(SuggestionActivity.this, "内容不能为空", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
		
		
	}

	private void requestdata(String content) {
		RequestParams param = new RequestParams();
		param.addBodyParameter("token", token);
		// The saved user id is sent as fromid, together with the token and the text.
		param.addBodyParameter("fromid", userId);
		param.addBodyParameter("content", content);
		HttpRequestFactory.sendPostRequest(MyUrlUtils.getFullURL(NetConfig.YIJIAN), param,
				new HttpRequestAdapter<GsonObjModel<String>>() {

					@Override
					public void onHttpCodeIsSuccess(GsonObjModel<String> result) {
                        // On any other code nothing is shown and the screen stays open, so the
                        // user can submit again.
                        if (HttpRequestFactory.HTTP_CODE_SUCCESS.equals(result.code)) {
							Toast.makeText(SuggestionActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
							SuggestionActivity.this.finish();
						}
					}
					@Override
					public void onHttpCodeNoTokenError(BaseModel result) {
						// Shows the server's own message from the error result.
						Toast.makeText(SuggestionActivity.this, result.message, Toast.LENGTH_SHORT).show();
					}
				});
	}
}
