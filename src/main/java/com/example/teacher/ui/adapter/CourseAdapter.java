/*
 * Renders submitted work entries: the submitter's nickname, the formatted submit time and the
 * avatar. A row is inflated from item_course only when no recycled view is passed in.
 * ViewHolder.getViewHolder attaches a holder to the view the first time the view is seen, so the
 * findViewById lookups run once per row view.
 */
package com.example.teacher.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.teacher.R;
import com.example.teacher.applcation.SchoolApplication;
import com.example.teacher.bean.LookWork;
import com.example.teacher.http.NetConfig;
import com.example.teacher.utils.TimeUtils;
import com.example.teacher.widget.CircularImage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CourseAdapter extends BasicAdapter<LookWork> {

	public CourseAdapter(Context context, ArrayList<LookWork> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_course, null);
		}
		ViewHolder holder = ViewHolder.getViewHolder(convertView);
		LookWork work = list.get(position);
		holder.tvParentName.setText(work.nickname);
		// submittime is formatted with TimeUtils.getTimess, the same formatter pushAdapter uses,
		// rather than getTimes.
		holder.tvDate.setText(TimeUtils.getTimess(work.submittime));
		String url = NetConfig.PIC_ICON + work.avatar;
		ImageLoader.getInstance().displayImage(url, holder.ivCourseHead, SchoolApplication.getOptions());
		return convertView;
	}

	static class ViewHolder {
		CircularImage ivCourseHead;
		TextView tvParentName;
		TextView tvComp;
		TextView tvDate;

		public ViewHolder(View convertView) {
			ivCourseHead = (CircularImage) convertView
					.findViewById(R.id.iv_course_head);
			tvParentName = (TextView) convertView
					.findViewById(R.id.tv_parent_name);
			tvComp = (TextView) convertView.findViewById(R.id.tv_complete);
			tvDate = (TextView) convertView.findViewById(R.id.tv_item_date);
		}

		/**
		 * Returns the holder cached in the view's tag, creating and storing one when the tag is
		 * empty. It relies on nothing else writing the tag of these row views.
		 */
		public static ViewHolder getViewHolder(View convertView) {
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			if (viewHolder == null) {
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			return viewHolder;
		}
	}
}
