/*
 * Shows three pages, public, school and class, in a pager under a tab row.
 * AcManageActivity.initTabs builds that row and also handles tab taps and the highlight. The
 * fragment order here must match the order of the title array.
 */
package com.example.teacher.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.example.teacher.R;
import com.example.teacher.adapter.MainPagerAdapter;
import com.example.teacher.base.BaseTitctivity;
import com.example.teacher.ui.fragment.mengbao.ClassFragment;
import com.example.teacher.ui.fragment.mengbao.GongKaiFragment;
import com.example.teacher.ui.fragment.mengbao.SchoolFragment;

import java.util.ArrayList;

/**
 * 萌宝: 公开、学校、班级三个标签页
 */
public class MengBaoActivity extends BaseTitctivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mengbao);
		tv_title.setText("萌宝");
		iv_left.setVisibility(View.VISIBLE);
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(new GongKaiFragment());
		fragments.add(new SchoolFragment());
		fragments.add(new ClassFragment());
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager(), fragments));
		// The titles are given inline, and the first tab is highlighted at start.
		AcManageActivity.initTabs(viewPager, (LinearLayout) findViewById(R.id.pagerslidingtab),
				new String[] {"公开", "学校", "班级"});
	}
}
