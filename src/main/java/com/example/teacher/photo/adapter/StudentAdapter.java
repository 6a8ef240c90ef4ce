/*
 * Binds each child record to a row with an avatar, a name and a checkbox, and keeps the checked
 * state on the record itself. The constructor seeds isChecked from the server's selected field.
 * Each bind attaches a fresh click listener that writes the box state back, so recycled rows keep
 * the right marks.
 */
package com.example.teacher.photo.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.teacher.R;
import com.example.teacher.applcation.SchoolApplication;
import com.example.teacher.bean.RelevenceStudentBean;
import com.example.teacher.http.NetConfig;
import com.example.teacher.ui.adapter.BasicAdapter;
import com.example.teacher.widget.CircularImage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 关联幼儿 头像、名字、勾选
 */
public class StudentAdapter extends BasicAdapter<RelevenceStudentBean> {

	public StudentAdapter(Context context, ArrayList<RelevenceStudentBean> list) {
		super(context, list);
		//已关联的幼儿默认勾选
		for (RelevenceStudentBean bean : list) {
			// Only the string "1" counts as selected. Null or any other value leaves the child
			// unchecked.
			bean.isChecked = "1".equals(bean.selected);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.activity_photo_relevance_item, null);
			holder.ivIcon = (CircularImage) convertView.findViewById(R.id.iv_icon_stu);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name_stu);
			holder.cbChoose = (CheckBox) convertView.findViewById(R.id.cb_choose);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final RelevenceStudentBean bean = list.get(position);
		// The avatar URL is NetConfig.PIC_ICON followed by the record's avatar value.
		ImageLoader.getInstance().displayImage(NetConfig.PIC_ICON + bean.avatar, holder.ivIcon,
				SchoolApplication.getOptions());
		holder.tvName.setText(bean.realname);
		// The state is set before the listener is attached. OnClickListener reacts only to taps,
		// so restoring the state writes nothing back.
		holder.cbChoose.setChecked(bean.isChecked);
		final CheckBox cbChoose = holder.cbChoose;
		// Replaced on every bind, so a recycled checkbox updates the record now at this position,
		// not the one it showed before.
		cbChoose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				bean.isChecked = cbChoose.isChecked();
			}
		});
		return convertView;
	}

	/**
	 * Caches the row's views in the tag, so the view lookups run once per inflated row.
	 */
	static class ViewHolder {
		CircularImage ivIcon;
		TextView tvName;
		CheckBox cbChoose;
	}
}
