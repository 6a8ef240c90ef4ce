/*
 * Binds each YouInfoTwo record in the list held by BasicAdapter to an item_xiangqing row that
 * shows a formatted date and a flower count. Recycled rows are reused through a ViewHolder kept in
 * the view's tag.
 */
package com.example.teacher.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.teacher.R;
import com.example.teacher.bean.YouInfoTwo;
import com.example.teacher.utils.TimeUtils;

import java.util.ArrayList;

/**
 * 幼儿详情里的小红花记录:日期和朵数
 */
public class Inforadapter extends BasicAdapter<YouInfoTwo> {
	public Inforadapter(Context context, ArrayList<YouInfoTwo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The layout is inflated and its two TextViews looked up only for a new row; a recycled
		// row already carries its holder in its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_xiangqing, null);
			viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tvMode = (TextView) convertView.findViewById(R.id.tv_mode);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		YouInfoTwo info = list.get(position);
		viewHolder.tvTime.setText(TimeUtils.getTimes(info.time));
		// A num of 2 shows 小红花 +2朵.
		viewHolder.tvMode.setText("小红花 +" + info.num + "朵");
		return convertView;
	}

	static class ViewHolder {
		TextView tvTime;// 日期
		TextView tvMode;// 朵数
	}

}
