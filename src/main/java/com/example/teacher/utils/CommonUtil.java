/*
 * Shortcuts that read resources through the application Context held by SchoolApplication and post
 * work to its Handler, so callers need no Context of their own.
 */
package com.example.teacher.utils;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.example.teacher.applcation.SchoolApplication;

public class CommonUtil {
	
	public static void runOnUIThread(Runnable r){
		
		// post queues the task on the handler's looper thread and returns at once, so the task
		// never runs inline, even when called from that thread.
		SchoolApplication.getHandler().post(r);
		
	}
	public static String getString(int id) {
		  return SchoolApplication.getContext().getResources().getString(id);
	}
	
	 public static Drawable getDrawable(int id) {
		 return SchoolApplication.getContext().getResources().getDrawable(id);
	 }
	 
	 public static String[] getStringArray(int id) {
		 return SchoolApplication.getContext().getResources().getStringArray(id);
	 }
	 
	 
	 public static float getDimen(int id) {
		 return SchoolApplication.getContext().getResources().getDimension(id);
	 }
	 
		public static void removeSelfFromParent(View view) {
			// Null views, and views whose parent is not a ViewGroup, such as unattached ones, are
			// left alone.
			if (view != null) {
				ViewParent parent = view.getParent();
				if (parent instanceof ViewGroup) {
					ViewGroup group = (ViewGroup) parent;
					group.removeView(view);
				}
			}
		}

}
