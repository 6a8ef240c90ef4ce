/*
 * Lists WorkCall items in the item_activity layout by passing their title, description and
 * getTimess-formatted time to RmindAdapter.bind.
 */
package com.example.teacher.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.example.teacher.bean.WorkCall;
import com.example.teacher.utils.TimeUtils;

import java.util.ArrayList;

/**
 * 作业提醒列表
 */
public class WorkAdjust extends BasicAdapter<WorkCall> {

	public WorkAdjust(Context context, ArrayList<WorkCall> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Has no holder of its own: binding and row recycling happen in RmindAdapter.bind.
		WorkCall work = list.get(position);
		return RmindAdapter.bind(context, convertView, work.title, work.desc, TimeUtils.getTimess(work.time));
	}
}
