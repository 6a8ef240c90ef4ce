/*
 * Fills list rows with children from the inherited list: avatar, name, flower count and notice
 * text. The first call for a row inflates item_dangan, looks up its four views once and keeps them
 * in a ViewHolder set as the view's tag. Recycled rows reuse that holder and have every field
 * overwritten with the new child's data, so nothing from the previous child remains.
 */
package com.example.teacher.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.teacher.R;
import com.example.teacher.applcation.SchoolApplication;
import com.example.teacher.bean.YouEr;
import com.example.teacher.http.NetConfig;
import com.example.teacher.widget.CircularImage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ChildAdapter extends BasicAdapter<YouEr> {
	public ChildAdapter(Context context, ArrayList<YouEr> list) {
		super(context, list);
	}
	/**
	 * Swaps the list reference without notifying observers, so the list only redraws after
	 * notifyDataSetChanged is called.
	 */
	public void setDatas(ArrayList<YouEr> list){
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_dangan, null);
			viewHolder.tvName = (TextView) convertView
					.findViewById(R.id.tv_namee);
			viewHolder.ivChild = (CircularImage) convertView
					.findViewById(R.id.iv_dangan);
			viewHolder.tvDuo = (TextView) convertView.findViewById(R.id.tv_duo);
			viewHolder.tvShi = (TextView) convertView.findViewById(R.id.tv_shi);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		YouEr child = list.get(position);
		// The avatar value is appended to NetConfig.PIC_ICON to form the URL, and ImageLoader
		// loads it into the row's CircularImage with the shared options from SchoolApplication.
		String url =NetConfig.PIC_ICON+ child.avatar;
		ImageLoader.getInstance().displayImage(url,
				viewHolder.ivChild, SchoolApplication.getOptions());
		viewHolder.tvName.setText(child.realname);
		// A child with 5 flowers shows as "5朵".
		viewHolder.tvDuo.setText(child.flowers+"朵");
		viewHolder.tvShi.setText(child.notice);
		return convertView;
	}

	static class ViewHolder {
		TextView tvName;// 小朋友的名字
		CircularImage ivChild;
		TextView tvDuo;// 朵
		TextView tvShi;// 师

	}

}
