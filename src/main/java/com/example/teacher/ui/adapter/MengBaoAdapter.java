/*
 * Shows posts as rows of picture, title, contents, formatted time and praise value. In the
 * convertView == null branch it inflates fragent_common and caches its five views in the tag; the
 * else branch reads that tag back. Each bind overwrites every field, so no state from a previous
 * post survives recycling.
 */
package com.example.teacher.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.teacher.R;
import com.example.teacher.applcation.SchoolApplication;
import com.example.teacher.bean.MengList;
import com.example.teacher.http.NetConfig;
import com.example.teacher.utils.TimeUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MengBaoAdapter extends BasicAdapter<MengList> {
	public MengBaoAdapter(Context context, ArrayList<MengList> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.fragent_common, null);
			viewHolder.ivMengBao = (ImageView) convertView
					.findViewById(R.id.iv_mengbao);
			viewHolder.tvTitle1 = (TextView) convertView
					.findViewById(R.id.tv_title1);
			viewHolder.tvTitle2 = (TextView) convertView
					.findViewById(R.id.tv_title2);
			viewHolder.tvTitle3 = (TextView) convertView
					.findViewById(R.id.tv_title3);
			viewHolder.tvZan = (TextView) convertView
					.findViewById(R.id.iv_zan);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MengList post = list.get(position);
		// The post's files value is appended to NetConfig.PIC_ICON to build the image URL.
		String url =NetConfig.PIC_ICON+ post.files;
		ImageLoader.getInstance().displayImage(url,
				viewHolder.ivMengBao, SchoolApplication.getOptions());
		viewHolder.tvTitle1.setText(post.title);
		viewHolder.tvTitle2.setText(post.contents);
		
		// time is formatted with TimeUtils.getTimes, while CourseAdapter and pushAdapter use
		// getTimess instead.
		viewHolder.tvTitle3.setText(TimeUtils.getTimes(post.time));
		viewHolder.tvZan.setText(post.praise);
		return convertView;
	}

	static class ViewHolder {
		ImageView ivMengBao;
		TextView tvTitle1;
		TextView tvTitle2;
		TextView tvTitle3;
		TextView tvZan;
	}

}
