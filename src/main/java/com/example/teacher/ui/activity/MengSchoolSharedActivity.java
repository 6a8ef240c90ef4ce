/*
 * Sets up the shared layout with the share icon, back icon and a fixed title, then keeps the "id"
 * and "schoolid" extras and the saved token, which falls back to an empty string, in fields.
 */
package com.example.teacher.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.example.teacher.R;
import com.example.teacher.base.BaseTitctivity;
import com.example.teacher.utils.PrefUtils;

public class MengSchoolSharedActivity extends BaseTitctivity {

	private String id;
	private String schoolId;
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mengbaoshared);
		ivShared.setVisibility(View.VISIBLE);
		tv_title.setText("萌宝当家");
		iv_left.setVisibility(View.VISIBLE);

		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		schoolId = intent.getStringExtra("schoolid");

		token = PrefUtils.getString("TOKEN", "", this);
	}
}
