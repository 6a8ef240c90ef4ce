/*
 * Returns one cached fragment per tab index, creating FinishFragment, WaitFragment or
 * NotPassFragment on the first request for 0, 1 or 2.
 */
package com.example.teacher.ui.mangerfragment;

import android.support.v4.app.Fragment;

import java.util.HashMap;

public class FragmentFactory {
	private static HashMap<Integer,Fragment> fragmentCache = new HashMap<Integer,Fragment>();
	public static Fragment  create(int i) {
		Fragment fragment = fragmentCache.get(i);
		if(fragment == null){
			switch (i) {
			case 0:
				fragment = new FinishFragment();
				break;
			case 1:
				fragment = new WaitFragment();
				break;
			case 2:
				fragment = new NotPassFragment();
				break;
			}
			
			// Any other index caches null, so it returns null on every call.
			fragmentCache.put(i, fragment);
		}
		return fragment;
	}
}
