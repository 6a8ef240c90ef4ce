/*
 * Shared static state: a number set to 10, and a list of activities.
 */
package com.example.teacher.photo.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 放置共用静态变量的类
 */

public class PublicWay {
    public static int num = 10;
    public static List<Activity> activityList = new ArrayList<Activity>();
}
