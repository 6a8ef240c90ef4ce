/*
 * Fills item_activity rows with a title, a description and a time, here taken from Rmind entries.
 * The static bind method does the inflating, holder caching and text setting, so WorkAdjust shares
 * it for its own items.
 */
package com.example.teacher.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.teacher.R;
import com.example.teacher.bean.Rmind;
import com.example.teacher.utils.TimeUtils;

import java.util.ArrayList;

/**
 * 活动提醒列表
 */
public class RmindAdapter extends BasicAdapter<Rmind> {

	public RmindAdapter(Context context, ArrayList<Rmind> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Rmind rmind = list.get(position);
		// The time goes through TimeUtils.getTimess rather than the getTimes used by the other
		// list adapters.
		return bind(context, convertView, rmind.title, rmind.desc, TimeUtils.getTimess(rmind.time));
	}

	/**
	 * 填充item_activity的一行:标题、内容、时间
	 */
	static View bind(Context context, View convertView, String title, String desc, String time) {
		ViewHolder viewHolder;
		// Both adapters call this method with the same layout and the same holder class, so a
		// recycled row's tag casts to this ViewHolder whichever of the two adapters created the
		// row.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_activity, null);
			viewHolder.tv_task = (TextView) convertView.findViewById(R.id.tv_task);
			viewHolder.tv_context = (TextView) convertView.findViewById(R.id.tv_context);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_task.setText(title);
		viewHolder.tv_context.setText(desc);
		viewHolder.tv_time.setText(time);
		return convertView;
	}

	static class ViewHolder {
		TextView tv_task;
		TextView tv_context;
		TextView tv_time;
	}
}
