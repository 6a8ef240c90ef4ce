/*
 * Holds a static list of open activities that the whole app can read and change.
 */
package com.example.teacher.applcation;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的界面,退出登录和修改密码时全部关闭
 */
public class MyApplication {
	public static List<Activity> mActivities = new ArrayList<Activity>();
}
