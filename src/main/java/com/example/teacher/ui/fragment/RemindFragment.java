/*
 * Hosts three child fragments in a ViewPager under three text tabs, with an indicator line that
 * slides beneath the current tab. onCreateView binds the views, registers listeners, then runs
 * initData. initData adds the fragments, sizes the line, attaches MainPagerAdapter and highlights
 * the first tab. Tab clicks jump the pager, scrolling moves the line, and selecting a page
 * recolors the tabs.
 */
package com.example.teacher.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.teacher.R;
import com.example.teacher.adapter.MainPagerAdapter;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;

public class RemindFragment extends Fragment implements View.OnClickListener{
	private View view;

	private TextView tab_remind;
	private TextView tab_work;
	private TextView tab_test;

	private ViewPager view_pager;

	private View indicate_line;

	/**
	 * Width of one tab slot in pixels: screen width divided by the page count.
	 */
	private int indicateLineWidth;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private TextView titleTv;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.fragment_tixing, null);
		initView();
		initListener();
		initData();
		return view;
	}

	
	public void initView() {
		view_pager = (ViewPager)view. findViewById(R.id.view_pager);
		tab_remind = (TextView) view.findViewById(R.id.tab_remind);
		tab_work = (TextView) view.findViewById(R.id.tab_work);
		tab_test = (TextView)view. findViewById(R.id.tab_test);
		indicate_line = view.findViewById(R.id.indicate_line);
		titleTv=(TextView)view.findViewById(R.id.title_tv);
		titleTv.setText("提醒");
	}

	public void initListener() {
		tab_remind.setOnClickListener(this);
		tab_work.setOnClickListener(this);
		tab_test.setOnClickListener(this);
		view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {

				// Re-reads the pager's current item instead of using position, so it gives the
				// same result as the initial call in initData.
				highlightSelectedTab();
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// For example, screen width 1080 with 3 pages gives a width of 360. Halfway from
				// page 0 to page 1, offsetPixels is 540, so the line sits at 0 + 540/3 = 180; on
				// page 1 it sits at 360. The division is integer division.
				float translatePosition = indicateLineWidth * position + positionOffsetPixels / fragments.size();
				ViewHelper.setTranslationX(indicate_line, translatePosition);
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			
				}
			});
	}
	/** 计算指示线需要移动的宽度
	 * 总的来说就是屏幕的宽度/页面的个数
	 */
	private void calculateIndicateLineWidth() {
		int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		// The fragments must be added before this runs, because their count is the divisor;
		// initData adds them first.
		indicateLineWidth = screenWidth / fragments.size();
		indicate_line.getLayoutParams().width = indicateLineWidth;
		indicate_line.requestLayout();
	}

	protected void highlightSelectedTab() {
		int currentPage = view_pager.getCurrentItem();
		// The tab matching the current page gets titlebar_background and the others get
		// indicate_line; tab i matches page i.
		tab_remind.setTextColor(currentPage == 0 ? getResources().getColor(R.color.titlebar_background) : getResources().getColor(R.color.indicate_line));
		tab_work.setTextColor(currentPage == 1 ? getResources().getColor(R.color.titlebar_background) : getResources().getColor(R.color.indicate_line));
		tab_test.setTextColor(currentPage == 2 ? getResources().getColor(R.color.titlebar_background) : getResources().getColor(R.color.indicate_line));
	}

	
	

	protected void initData() {
		fragments.add(new ActivityCallFragment());
		fragments.add(new WorkCallFragment());
		fragments.add(new TestCallFragment());
		calculateIndicateLineWidth();
		// Uses the child fragment manager because the pages are nested inside this fragment.
		MainPagerAdapter adapter=new MainPagerAdapter(getChildFragmentManager(), fragments);
		view_pager.setAdapter(adapter);
		// The starting page fires no onPageSelected, so the first highlight is applied directly.
		highlightSelectedTab();
	}
	
	@Override
	public void onClick(View v) {
		// The tab indexes 0–2 follow the order the fragments are added in initData.
		switch (v.getId()) {
		case R.id.tab_remind:
			view_pager.setCurrentItem(0);
			break;
		case R.id.tab_work:
			view_pager.setCurrentItem(1);
			break;
		case R.id.tab_test:
			view_pager.setCurrentItem(2);
			break;
		
		}
		
	}
}
