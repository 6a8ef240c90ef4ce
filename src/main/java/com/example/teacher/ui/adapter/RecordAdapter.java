/*
 * Renders records with a picture, name, red-flag count and formatted time. A view is inflated from
 * item_record only when none is recycled. ViewHolder.getViewHolder caches the four views in the
 * tag the first time a view is seen, so later binds only overwrite text and image.
 */
package com.example.teacher.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.teacher.R;
import com.example.teacher.applcation.SchoolApplication;
import com.example.teacher.bean.RecordList;
import com.example.teacher.http.NetConfig;
import com.example.teacher.utils.TimeUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class RecordAdapter extends BasicAdapter<RecordList> {

	public RecordAdapter(Context context, ArrayList<RecordList> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_record, null);
		}
		ViewHolder holder = ViewHolder.getViewHolder(convertView);
		RecordList record =list.get(position);
		holder.tvName.setText(record.name);
		// A record whose bean value is 3 reads "3个红旗".
		holder.tvIntegral.setText(record.bean+"个红旗");
		String time = TimeUtils.getTimes(record.time);
		holder.tvTime.setText(time);
		
		// The record's file value is appended to NetConfig.PIC_ICON, and the image loads into
		// ivPic through ImageLoader with the shared options.
		String url = NetConfig.PIC_ICON + record.file;
		ImageLoader.getInstance().displayImage(url,holder.ivPic,SchoolApplication.getOptions() );
		return convertView;
	}

	static class ViewHolder {
		ImageView ivPic;
		TextView tvName;
		TextView tvIntegral;
		TextView tvTime;

		public ViewHolder(View convertView) {
			ivPic = (ImageView) convertView.findViewById(R.id.iv_pic);
			tvName = (TextView) convertView.findViewById(R.id.tv_record_name);
			tvIntegral = (TextView) convertView.findViewById(R.id.tv_integral);
			tvTime = (TextView) convertView.findViewById(R.id.tv_record_time);
		}

		/**
		 * Creates and tags a holder only when the view has none; a view that already carries one
		 * reuses it.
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
