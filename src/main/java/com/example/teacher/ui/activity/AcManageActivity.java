/*
 * Activity-management screen. It shows three FragmentFactory pages in a pager under a tab row,
 * plus a button that opens the application form. The static initTabs helper builds the tab row for
 * any pager and keeps the highlight in step with the current page, and MengBaoActivity reuses it.
 * This class handles clicks on the apply button and passes all other clicks to the base class.
 */
package com.example.teacher.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.teacher.R;
import com.example.teacher.adapter.MainPagerAdapter;
import com.example.teacher.base.BaseTitctivity;
import com.example.teacher.ui.mangerfragment.FragmentFactory;

import java.util.ArrayList;

/**
 * 活动管理: 已通过、待审核、未通过三个标签页, 申请按钮
 */
public class AcManageActivity extends BaseTitctivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage);
		tv_title.setText("活动管理");
		iv_left.setVisibility(View.VISIBLE);
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		// Page i comes from FragmentFactory.create(i). The tab_names array must list its titles in
		// the same order, because tab i selects page i.
		for (int i = 0; i < 3; i++) {
			fragments.add(FragmentFactory.create(i));
		}
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager(), fragments));
		initTabs(viewPager, (LinearLayout) findViewById(R.id.pagerslidingtab),
				getResources().getStringArray(R.array.tab_names));
		findViewById(R.id.shenqing_button).setOnClickListener(this);
	}

	/**
	 * 标签行: 每个标题一个TextView, 点击切换页面, 当前页的标题高亮
	 */
	static void initTabs(final ViewPager viewPager, final LinearLayout tabRow, String[] names) {
		for (int i = 0; i < names.length; i++) {
			final int page = i;
			TextView tab = new TextView(tabRow.getContext());
			tab.setText(names[i]);
			tab.setGravity(Gravity.CENTER);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(page);
				}
			});
			// Width 0 with weight 1 splits the row evenly, one share per title.
			tabRow.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		ViewPager.SimpleOnPageChangeListener light = new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < tabRow.getChildCount(); i++) {
					((TextView) tabRow.getChildAt(i)).setTextColor(tabRow.getResources().getColor(
							i == position ? R.color.titlebar_background : R.color.indicate_line));
				}
			}
		};
		// setOnPageChangeListener replaces any listener already on the pager.
		viewPager.setOnPageChangeListener(light);
		// The pager does not report its starting page, so the first tab is highlighted here
		// directly.
		light.onPageSelected(0);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.shenqing_button) {
			startActivity(new Intent(this, ApplyActivity.class));
		} else {
			super.onClick(v);
		}
	}
}
