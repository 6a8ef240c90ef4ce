/*
 * Abstract activity that hides the title bar, then calls initView, initData and initListener in
 * that order, so views exist before data loads and listeners are wired. Every click registered to
 * it is passed to processClick.
 */
package com.example.teacher.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

public abstract class Base extends FragmentActivity implements View.OnClickListener {

	// 供子类重写,以实现初始化数据
	protected abstract void initData();

	// 供子类重写,以实现监听事件
	protected abstract void initListener();

	// 供子类重写,以实现子类布局
	protected abstract void initView();

	// 供子类重写,以处理点击事件
	protected abstract void processClick(View v);

	@Override
	public void onClick(View v) {
		processClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initView();
		initData();
		initListener();
	}
}
