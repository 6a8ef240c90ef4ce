/*
 * Inflates layouts with the application context from SchoolApplication and no parent, and detaches
 * a view from its parent through CommonUtil.
 */
package com.example.teacher.utils;

import android.view.View;

import com.example.teacher.applcation.SchoolApplication;

public class MyViewUtils {
	public static View inflate(int resId) {
		return View.inflate(SchoolApplication.getContext(), resId, null);
	}

	public static void removeParent(View view) {
		CommonUtil.removeSelfFromParent(view);
	}
}
