/*
 * Shows tasks with an avatar, a badge chosen by gender, a title, a nickname and a formatted time,
 * and greys out entries whose status is not "1". Views are looked up once when a row is inflated
 * from item_task and are kept in the tag. The color and the badge are each set in if/else pairs,
 * so every bind overwrites what a recycled row showed for its previous task.
 */
package com.example.teacher.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.teacher.R;
import com.example.teacher.applcation.SchoolApplication;
import com.example.teacher.bean.TaskList;
import com.example.teacher.http.NetConfig;
import com.example.teacher.utils.TimeUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class TaskAdapter extends BasicAdapter<TaskList> {

	public TaskAdapter(Context context, ArrayList<TaskList> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_task, null);
			viewHolder.ivFuBen = (ImageView) convertView.findViewById(R.id.fuben);
			viewHolder.imageIcon = (ImageView) convertView.findViewById(R.id.imageView1);
			viewHolder.tvWanCheng = (TextView) convertView.findViewById(R.id.tv_wancheng);
			viewHolder.tvTask = (TextView) convertView.findViewById(R.id.tv_task);
			viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_tim);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		TaskList task = list.get(position);
		// Status "1" turns the title and nickname black through R.color.black; any other value,
		// such as "0" or "2", uses #999999. status must be non-null, since equals is called on it.
		if(task.status.equals("1")){
			int black = context.getResources().getColor(R.color.black);
			viewHolder.tvWanCheng.setTextColor(black);
			viewHolder.tvTask.setTextColor(black);
		}else{
			// A recycled row gets item_task's grey back.
			int grey = Color.parseColor("#999999");
			viewHolder.tvWanCheng.setTextColor(grey);
			viewHolder.tvTask.setTextColor(grey);
		}
		String url = NetConfig.PIC_ICON + task.avatar;
		ImageLoader.getInstance().displayImage(url, viewHolder.imageIcon, SchoolApplication.getOptions());
		// Gender "1" selects tixing_09 and every other value selects tixing_18. The drawable is
		// applied as the view's background, not as its image source.
		if(task.gender.equals("1")){
			viewHolder.ivFuBen.setBackgroundResource(R.drawable.tixing_09);
		}else{
			viewHolder.ivFuBen.setBackgroundResource(R.drawable.tixing_18);
		}
		// tvWanCheng shows the task title and tvTask shows the nickname.
		viewHolder.tvWanCheng.setText(task.title);
		viewHolder.tvTask.setText(task.nickname);
		String format = TimeUtils.getTimes(task.time);
		viewHolder.tvTime.setText(format);
		return convertView;
	}

	static class ViewHolder {
		ImageView ivFuBen;
		ImageView imageIcon;
		TextView tvWanCheng;
		TextView tvTask;
		TextView tvTime;

	}
}
