/*
 * Lists push messages as rows of title, description and time inflated from item_activity. It
 * borrows RmindAdapter.ViewHolder and fills its tv_task, tv_context and tv_time fields on first
 * inflation, storing the holder in the tag for recycled rows.
 */
package com.example.teacher.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.teacher.R;
import com.example.teacher.bean.Push;
import com.example.teacher.utils.TimeUtils;

import java.util.ArrayList;

public class pushAdapter extends BasicAdapter<Push> {

	public pushAdapter(Context context, ArrayList<Push> list) {
		super(context, list);
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RmindAdapter.ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new RmindAdapter.ViewHolder();
			convertView = View.inflate(context, R.layout.item_activity, null);
			viewHolder.tv_task = (TextView) convertView.findViewById(R.id.tv_task);
			viewHolder.tv_context = (TextView) convertView.findViewById(R.id.tv_context);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (RmindAdapter.ViewHolder) convertView.getTag();
		}
		Push push =list.get(position);
		viewHolder.tv_task.setText(push.title);
		viewHolder.tv_context.setText(push.desc);
		// The time is formatted with TimeUtils.getTimess, as in CourseAdapter.
		viewHolder.tv_time.setText(TimeUtils.getTimess(push.time));
		return convertView;
	}

	
}
