/*
 * Lists lesson plans with a date and title, and lets the teacher edit or delete each one. Unlike
 * the sibling adapters it extends BaseAdapter directly and keeps its own list, context and token.
 * getView wires two click listeners per row. Edit opens JaoAnEditActivity with the plan id. Delete
 * opens a confirmation dialog that removes the row locally, posts the delete with the token and
 * refreshes the list.
 */
package com.example.teacher.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.teacher.R;
import com.example.teacher.bean.TeachBean;
import com.example.teacher.http.HttpRequestAdapter;
import com.example.teacher.http.HttpRequestFactory;
import com.example.teacher.http.NetConfig;
import com.example.teacher.mode.GsonObjModel;
import com.example.teacher.ui.activity.JaoAnEditActivity;
import com.example.teacher.utils.MyUrlUtils;
import com.lidroid.xutils.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PlanListAdapter extends BaseAdapter {

	private ArrayList<TeachBean> list;
	private Context context;
	/**
	 * Sent with every delete request as the token body parameter.
	 */
	private String token;

	public PlanListAdapter(Context context, ArrayList<TeachBean> list, String token) {
		this.context = context;
		this.list = list;
		this.token=token;
	}
	
	/**
	 * Replaces the list reference without notifying observers; call notifyDataSetChanged
	 * afterwards.
	 */
	public void setDatas(ArrayList<TeachBean> list){
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.fragemt_lessonplanlist,
					null); 
		}
		final TeachBean plan = list.get(position);
		ViewHolder holder=ViewHolder.getViewHolder(convertView);
		// plan.time is a count of seconds since the epoch held as a string. Multiplying by 1000
		// gives the milliseconds Date expects, so "86400" becomes 86,400,000 ms, one day after the
		// epoch, formatted in the device time zone as yyyy-MM-dd. A value that is not a plain
		// integer makes Long.parseLong throw NumberFormatException.
		SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd");
		long  time =Long.parseLong(plan.time);
		Date dat=new Date(time*1000);
		String strDate = formatter.format(dat);
		
		holder.tvTime.setText(strDate); 
		holder.tvName.setText(plan.title);
		// Both listeners are reassigned on every bind, so a recycled row acts on the plan it now
		// shows rather than the one it showed before.
		holder.tvEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, JaoAnEditActivity.class);
				// Reads the id from the list at click time, whereas delete uses the plan captured
				// when the row was bound.
				intent.putExtra("teachId",list.get(position).id);
				context.startActivity(intent);
			}
		});
		holder.tvDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog(plan.id,position);
			}
		});
		return convertView;
	}
	/**
	 * Builds the confirmation dialog; nothing changes unless the positive button is pressed.
	 */
	public void dialog(final String id,final int position) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("确定删除本教案吗？");

		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The row is removed and redrawn without waiting for the server. The toast in
				// sendDeleteRequest appears only when the response code matches HTTP_CODE_SUCCESS.
				list.remove(position);
				sendDeleteRequest(id);
				notifyDataSetChanged();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	/**
	 * Posts id and token to the NetConfig.TEACHDELETELIST endpoint; only the success callback is
	 * overridden.
	 */
	protected void sendDeleteRequest(String id) {

		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id);
		params.addBodyParameter("token", token);
		HttpRequestFactory.sendPostRequest(MyUrlUtils.getFullURL(NetConfig.TEACHDELETELIST), params, new HttpRequestAdapter<GsonObjModel<String>>() {
			@Override
			public void onHttpCodeIsSuccess(GsonObjModel<String> result) {
				if(HttpRequestFactory.HTTP_CODE_SUCCESS.equals(result.code)){
					Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	static class ViewHolder{
		public ViewHolder(View convertView) {
			tvEdit = (TextView) convertView.findViewById(R.id.tv_edte);
			tvDelete = (TextView) convertView.findViewById(R.id.v_delect);
			tvTime = (TextView) convertView.findViewById(R.id.tv_bianji_time);
			tvName = (TextView) convertView.findViewById(R.id.tv_wenname);
		}

		public static ViewHolder getViewHolder(View convertView) {
			ViewHolder viewHolder=(ViewHolder) convertView.getTag();
			if(viewHolder==null){
				viewHolder=new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			return viewHolder;
		}

		private TextView tvEdit;
		private TextView tvDelete;
		private TextView tvTime;
		private TextView tvName;


	}
}
