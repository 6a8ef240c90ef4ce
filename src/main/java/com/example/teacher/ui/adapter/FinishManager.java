/*
 * Lists activity applications with a title, contents and status label. Row views are reused
 * through a ViewHolder kept in each row's tag.
 */
package com.example.teacher.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.teacher.R;
import com.example.teacher.bean.Manager;

import java.util.ArrayList;

/**
 * 活动申请列表: 标题、内容、状态
 */
public class FinishManager extends BasicAdapter<Manager> {
	// 状态 0 待审核, 1 已通过, 2 未通过, 3 已发布
	private static final String[] STATUS = {"待审核", "已通过", "未通过", "已发布"};

	public FinishManager(Context context, ArrayList<Manager> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_finish, null);
			// The holder does the findViewById lookups once, when the row is inflated.
			convertView.setTag(new ViewHolder(convertView));
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		Manager manager = list.get(position);
		holder.tvTitle.setText(manager.title);
		holder.tvContent.setText(manager.contents);
		// status is a numeric string used as an index into STATUS, so it must be "0" to "3". For
		// example, "2" gives 未通过.
		holder.tvStatus.setText(STATUS[Integer.parseInt(manager.status)]);
		return convertView;
	}

	/**
	 * Built from a freshly inflated row, then read back from the tag in getView.
	 */
	static class ViewHolder {
		TextView tvTitle;
		TextView tvContent;
		TextView tvStatus;

		public ViewHolder(View convertView) {
			tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			tvStatus = (TextView) convertView.findViewById(R.id.tv_tongguo);
		}
	}
}
