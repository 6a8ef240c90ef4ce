/*
 * Binds each JinDouDetails entry to an item_jdxq row showing the amount with a plus sign, its
 * description and its formatted time. The three TextView lookups are cached in a ViewHolder stored
 * on the row.
 */
package com.example.teacher.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.teacher.R;
import com.example.teacher.bean.JinDouDetails;
import com.example.teacher.utils.TimeUtils;

import java.util.ArrayList;

/**
 * 红旗明细列表
 */
public class JinDouAdapter extends BasicAdapter<JinDouDetails> {

	public JinDouAdapter(Context context, ArrayList<JinDouDetails> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Lookups happen once for each inflated row; recycled rows reuse the holder from their
		// tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_jdxq, null);
			viewHolder.tvBean = (TextView) convertView.findViewById(R.id.tv_xiaohonghua);
			viewHolder.tvText = (TextView) convertView.findViewById(R.id.tv_content);
			viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		JinDouDetails details = list.get(position);
		// A bean of 3 shows +3.
		viewHolder.tvBean.setText("+" + details.bean);
		viewHolder.tvText.setText(details.text);
		viewHolder.tvTime.setText(TimeUtils.getTimes(details.time));
		return convertView;
	}

	/**
	 * Holds one row's views and is kept as that row's tag.
	 */
	static class ViewHolder {
		TextView tvBean;
		TextView tvText;
		TextView tvTime;
	}
}
