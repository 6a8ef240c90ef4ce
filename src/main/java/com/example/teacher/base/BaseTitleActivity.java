/*
 * Title-bar wrapping for activities derived from BaseActivity, covering both setContentView(int)
 * and setContentView(View). Either form looks up the bar views, makes the back area and right
 * image report clicks to this activity, and adds the subclass content to the bar layout's root
 * column.
 */
package com.example.teacher.base;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.teacher.R;
import com.example.teacher.utils.MyViewUtils;

public abstract class BaseTitleActivity extends BaseActivity implements View.OnClickListener {

	public LinearLayout base_root;
	public RelativeLayout rl_back;

	public TextView tv_title;
	public TextView tv_right;

	protected ImageView iv_left;
	public ImageView iv_right;

	public View content;

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(R.layout.activity_base_title);
		base_root = (LinearLayout) findViewById(R.id.base_title_ll_root);
		rl_back = (RelativeLayout) findViewById(R.id.left_layout);
		tv_title = (TextView) findViewById(R.id.title_tv);
		iv_right = (ImageView) findViewById(R.id.title_iv_right);
		iv_left = (ImageView) findViewById(R.id.left_image);
		rl_back.setOnClickListener(this);
		content = LayoutInflater.from(this).inflate(layoutResID, base_root, false);
		base_root.addView(content);
		iv_right.setOnClickListener(this);

	}

	@Override
	public void setContentView(View view) {
		// Here the title layout is inflated first and passed on as a View.
		View root = MyViewUtils.inflate(R.layout.activity_base_title);
		super.setContentView(root);
		base_root = (LinearLayout) findViewById(R.id.base_title_ll_root);
		rl_back = (RelativeLayout) findViewById(R.id.left_layout);
		tv_title = (TextView) findViewById(R.id.title_tv);
		iv_right = (ImageView) findViewById(R.id.title_iv_right);
		iv_left = (ImageView) findViewById(R.id.left_image);
		rl_back.setOnClickListener(this);
		// The caller's view is given MATCH_PARENT in both dimensions, so it fills base_root
		// whatever params it had.
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		base_root.addView(view);
		iv_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Subclasses overriding onClick should call super to keep the back-area finish; every
		// other id falls through with no action.
		switch (v.getId()) {
		case R.id.left_layout:
			this.finish();
			break;

		default:
			break;
		}
	}

}
