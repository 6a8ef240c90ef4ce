/*
 * Shows the student screen with a fixed title and a visible back icon; requestWindowFeature comes
 * before setContentView, which Android requires for window features.
 */
package com.example.teacher.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.example.teacher.R;
import com.example.teacher.base.BaseTitctivity;

public class MyStudent extends BaseTitctivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.activity_mystudent);
		tv_title.setText("我的学生");
		iv_left.setVisibility(View.VISIBLE);
	}
}
