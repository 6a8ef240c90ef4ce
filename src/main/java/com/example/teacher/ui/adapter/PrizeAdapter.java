/*
 * Lists exchangeable prizes with a name, the required count and a picture, each with an exchange
 * button. On every bind the button gets a fresh PayDou listener bound to that prize's id. Pressing
 * it asks for confirmation, and confirming calls sendExchange, which posts the token and id and
 * reports the outcome in a toast. Rows cache their views in a ViewHolder tag.
 */
package com.example.teacher.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.teacher.R;
import com.example.teacher.applcation.SchoolApplication;
import com.example.teacher.bean.PrizeList;
import com.example.teacher.http.HttpRequestAdapter;
import com.example.teacher.http.HttpRequestFactory;
import com.example.teacher.http.NetConfig;
import com.example.teacher.mode.BaseModel;
import com.example.teacher.mode.GsonObjModel;
import com.example.teacher.utils.MyUrlUtils;
import com.example.teacher.widget.CircularImage;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PrizeAdapter extends BasicAdapter<PrizeList> {

	/**
	 * Passed as the token body parameter of each exchange request.
	 */
	String token;
	public PrizeAdapter(Context context, ArrayList<PrizeList> list,String token) {
		super(context, list);
		this.token = token;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_prizeexchange, null);
			viewHolder.tvCommodity = (TextView) convertView
					.findViewById(R.id.tv_commodity);
			viewHolder.tvGeshu = (TextView) convertView
					.findViewById(R.id.tv_geshu);
			viewHolder.tvExchange = (Button) convertView
					.findViewById(R.id.tv_exchange);
			viewHolder.ivLiWu = (CircularImage)convertView.findViewById(R.id.iv_liwu);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		PrizeList prize = list.get(position);
		viewHolder.tvCommodity.setText(prize.name);
		// A prize whose bean value is 20 shows "需要20个".
		viewHolder.tvGeshu.setText("需要"+prize.bean+"个");
		String url =NetConfig.PIC_ICON+prize.file;
		
		ImageLoader.getInstance().displayImage(url,
				viewHolder.ivLiWu, SchoolApplication.getOptions());
		// A new listener on each bind replaces the one from the row's previous prize, so a
		// recycled button exchanges the prize now shown.
		viewHolder.tvExchange.setOnClickListener(new PayDou(prize.id));
		return convertView;
	}
	/**
	 * Posts to NetConfig.ZHISI. A success code shows a confirmation toast, and a token error shows
	 * the server's message text.
	 */
	public void sendExchange(final String id)
	{
		RequestParams param = new RequestParams();
		param.addBodyParameter("token", token);
		param.addBodyParameter("id", id);
		HttpRequestFactory.sendPostRequest(MyUrlUtils.getFullURL(NetConfig.ZHISI),param,new HttpRequestAdapter<GsonObjModel<String>>()
		{

			@Override
			public void onHttpCodeIsSuccess(GsonObjModel<String> result)
			{
				if(HttpRequestFactory.HTTP_CODE_SUCCESS.equals(result.code)){
					Toast.makeText(context, "兑换成功", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onHttpCodeNoTokenError(BaseModel result)
			{
				Toast.makeText(context, result.message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * This is an inner, non-static class, so it can reach the adapter's context and sendExchange.
	 * It holds only the prize id captured at bind time.
	 */
	class PayDou implements View.OnClickListener{
		String id ;
		public PayDou(String id) {
			this.id= id;
		}
		@Override
		public void onClick(View v) {
			dialog();
		}

		public void dialog() {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage("确定兑换吗？");
			// Only the confirm button sends the request; cancel just closes the dialog.
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					sendExchange(id);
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
	}
	static class ViewHolder {

		TextView tvCommodity;
		TextView tvGeshu;// 个数
		Button tvExchange;// 兑换
		CircularImage ivLiWu;

	}

}
