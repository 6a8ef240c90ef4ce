/*
 * Activity base that wraps any layout passed to setContentView in a shared title-bar layout. It
 * exposes the bar's views as fields and registers this activity as their click listener. onCreate
 * shows a long toast when the network is unavailable, and a back-area click finishes the activity.
 */
package com.example.teacher.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.teacher.R;
import com.example.teacher.applcation.SchoolApplication;

public abstract class BaseTitctivity extends FragmentActivity implements View.OnClickListener {

	public LinearLayout base_root;
	public RelativeLayout rl_back;

	public TextView tv_title;
	public TextView tv_right;

	public ImageView iv_left;
	public ImageView iv_right;
	private RelativeLayout rlAddAddress;
	public ImageView ivUp;
	public View content;
	public TextView vRight;
	public ImageView ivShared;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!SchoolApplication.isNetworkAvailable(this))
			Toast.makeText(this, "当前网络不可用", Toast.LENGTH_LONG).show();
	}

	@Override
	public void setContentView(int layoutResID) {
		// The window content is the base title layout, not layoutResID; the requested layout is
		// inflated below into the title layout's root column.
		super.setContentView(R.layout.activity_base_title);
		base_root = (LinearLayout) findViewById(R.id.base_title_ll_root);
		rl_back = (RelativeLayout) findViewById(R.id.left_layout);
		tv_title = (TextView) findViewById(R.id.title_tv);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setOnClickListener(this);
		rlAddAddress = (RelativeLayout) findViewById(R.id.rit_addAdress);
		ivUp = (ImageView) findViewById(R.id.iv_up);
		ivUp.setOnClickListener(this);
		rlAddAddress.setOnClickListener(this);
		ivShared = (ImageView) findViewById(R.id.iv_shared);
		ivShared.setOnClickListener(this);
		iv_right = (ImageView) findViewById(R.id.title_iv_right);
		iv_left = (ImageView) findViewById(R.id.left_image);
		iv_left.setOnClickListener(this);
		rl_back.setOnClickListener(this);
		// Inflating with attachToRoot false gives layout params from base_root, and the explicit
		// addView then appends the content as base_root's last child.
		content = LayoutInflater.from(this).inflate(layoutResID, base_root, false);
		base_root.addView(content);
		iv_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back area is handled here; other registered ids reach subclasses only if they
		// override onClick.
		switch (v.getId()) {
		case R.id.left_layout:
			finish();
			break;
		}
	}

}
