/*
 * Binds each Requestion to a requestion_item row showing its title and its time formatted by
 * TimeUtils.getTimes. Recycled rows are reused together with the ViewHolder in their tag.
 */
package com.example.teacher.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.teacher.R;
import com.example.teacher.bean.Requestion;
import com.example.teacher.utils.TimeUtils;

import java.util.ArrayList;

/**
 * 常见问题列表
 */
public class RequestionAdapter extends BasicAdapter<Requestion> {

	public RequestionAdapter(Context context, ArrayList<Requestion> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means the list has no row to recycle, so the layout is inflated and
		// its two TextViews are found and cached once.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.requestion_item, null);
			viewHolder.tvReques = (TextView) convertView.findViewById(R.id.tv_reques);
			viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Requestion reque = list.get(position);
		viewHolder.tvReques.setText(reque.title);
		viewHolder.tvTime.setText(TimeUtils.getTimes(reque.time));
		return convertView;
	}

	/**
	 * Cached views of one row.
	 */
	static class ViewHolder {
		TextView tvReques;
		TextView tvTime;
	}
}
