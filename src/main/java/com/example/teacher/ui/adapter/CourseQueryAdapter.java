/*
 * Lists course sessions, one row per record with the start time, end time and course name. setData
 * swaps in a new list and redraws.
 */
package com.example.teacher.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.teacher.R;
import com.example.teacher.bean.CourseBean;

import java.util.ArrayList;

/**
 * 课程安排的列表:每行一节课的起止时间和课程名
 */
public class CourseQueryAdapter extends BasicAdapter<CourseBean> {

	public CourseQueryAdapter(Context context, ArrayList<CourseBean> list) {
		super(context, list);
	}

	public void setData(ArrayList<CourseBean> list) {
		// Replaces the reference instead of copying the items, so later changes to the passed list
		// show on the next refresh.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// No holder is cached, so the views are looked up on every bind.
			convertView = View.inflate(context, R.layout.course_item, null);
		}
		CourseBean course = list.get(position);
		((TextView) convertView.findViewById(R.id.start_time)).setText(course.start_time);
		((TextView) convertView.findViewById(R.id.end_time)).setText(course.end_time);
		((TextView) convertView.findViewById(R.id.course)).setText(course.name);
		return convertView;
	}
}
