/*
 * Shows a one-time run of guide images the user can swipe through, then moves to the login screen
 * when the start button is tapped. onCreate builds one ImageView per drawable in mImageIds and
 * gives the list to the pager adapter. onClick stores a flag in preferences before moving on.
 */
package com.example.teacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.example.teacher.ui.activity.LoginActivity;
import com.example.teacher.ui.adapter.AdapterHViewPage;
import com.example.teacher.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页:翻看引导图片后开始使用,之后不再展示
 */
public class GuideActivity extends Activity implements View.OnClickListener {
	/**
	 * Page order follows this array, and adding an entry adds a page.
	 */
	private int[] mImageIds = { R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		List<ImageView> images = new ArrayList<ImageView>();
		for (int id : mImageIds) {
			ImageView image = new ImageView(this);
			image.setBackgroundResource(id);
			images.add(image);
		}
		((ViewPager) findViewById(R.id.vp_guide)).setAdapter(new AdapterHViewPage(this, images));
		findViewById(R.id.btn_start).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The flag is stored first, so it is saved before this screen closes.
		PrefUtils.putBoolean("is_guide_showed", true, getApplicationContext());
		startActivity(new Intent(this, LoginActivity.class));
		// Finishing takes the guide off the back stack, so pressing Back on the login screen does
		// not return here.
		finish();
	}
}
