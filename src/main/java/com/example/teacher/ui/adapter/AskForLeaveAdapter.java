/*
 * Leave-request list. This adapter builds the three strings for each row, and RmindAdapter.bind
 * fills and returns the row view.
 */
package com.example.teacher.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.example.teacher.bean.AskForLeave;
import com.example.teacher.utils.TimeUtils;

import java.util.ArrayList;

/**
 * 请假列表:幼儿、家长、请假时间
 */
public class AskForLeaveAdapter extends BasicAdapter<AskForLeave> {

	public AskForLeaveAdapter(Context context, ArrayList<AskForLeave> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AskForLeave leave = list.get(position);
		// The title is the child's name, two spaces, then 家长： and the parent's name. The time line
		// joins the start and end times with " 至 ".
		return RmindAdapter.bind(context, convertView, leave.realname + "  家长：" + leave.nickname,
				leave.content, TimeUtils.getT(leave.starttime) + " 至 " + TimeUtils.getT(leave.endtime));
	}
}
