/*
 * Hosts four bottom tabs: the RadioGroup maps each checked button id to a new fragment instance
 * that replaces the content container. Back is intercepted and needs two presses within two
 * seconds to exit. The activity adds itself to the application's shared activity list.
 */
package com.example.teacher;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Toast;

import com.example.teacher.applcation.MyApplication;
import com.example.teacher.ui.fragment.CallFragment;
import com.example.teacher.ui.fragment.HomeFragment;
import com.example.teacher.ui.fragment.MyFragment;
import com.example.teacher.ui.fragment.RemindFragment;

public class MainActivity extends FragmentActivity implements
		OnCheckedChangeListener {
	private RadioGroup radioGroup;
	private RadioButton radioHome;
	private FragmentManager manager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		MyApplication.mActivities.add(MainActivity.this);
		radioGroup = (RadioGroup) findViewById(R.id.main_radio);
		radioHome = (RadioButton) findViewById(R.id.main_home);
		manager = getSupportFragmentManager();
		// Checking the home button before the listener is attached fires no callback, so the
		// direct changedFragment call below is what fills the content area at start.
		radioHome.setChecked(true);
		radioGroup.setOnCheckedChangeListener(this);
		changedFragment(new HomeFragment(), true);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each switch builds a fresh fragment, so a tab's state is not kept between visits; ids
		// not listed here are ignored.
		switch (checkedId) {
		case R.id.main_home:
			changedFragment(new HomeFragment(), true);
			break;

		case R.id.main_tuan:
			changedFragment(new CallFragment(), true);
			break;
		case R.id.main_find:
			changedFragment(new RemindFragment(), true);
			break;
		case R.id.main_me:
			changedFragment(new MyFragment(), true);
			break;
		}
	}

	/**
	 * When skipBackStack is true the replace is kept off the back stack, so Back does not return to the
	 * previous tab; every caller here passes true.
	 */
	public void changedFragment(Fragment fragment, boolean skipBackStack) {
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(R.id.main_content, fragment);
		if (!skipBackStack) {
			transaction.addToBackStack(null);// 填写一个名字，或者null
		}
		transaction.commit();
	}

	private long exitTime = 0; // 记录点击时间

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// A press more than 2000 ms after the last one only shows the toast and restarts the
			// window, and a second press inside it exits. With exitTime starting at 0, the first
			// press always takes the toast branch.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT)
						.show();
				exitTime = System.currentTimeMillis();
			} else {
				this.finish();
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
