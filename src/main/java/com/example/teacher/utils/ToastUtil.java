/*
 * Shows short toasts; the one-argument form takes the application context from SchoolApplication,
 * so it needs no Activity.
 */
package com.example.teacher.utils;

import android.content.Context;
import android.widget.Toast;

import com.example.teacher.applcation.SchoolApplication;

public class ToastUtil {
	public static void show(String msg) {
		show(SchoolApplication.getContext(), msg);
	}

	public static void show(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
