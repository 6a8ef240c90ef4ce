/*
 * Shows one lesson plan fetched by the id passed in the teachId extra: its title goes into a text
 * view and its content entries into a list. Each row shows an entry's purpose and reflection, and
 * its rating area opens TechAssessActivity with the plan id and that entry's id. ShareAdapter
 * reads the entries array handed over by the response. ViewHolder keeps each row's looked-up views
 * in the row's tag, so recycled rows skip findViewById.
 */
package com.example.teacher.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.teacher.R;
import com.example.teacher.base.BaseTitctivity;
import com.example.teacher.bean.TeachDetailBean;
import com.example.teacher.http.HttpRequestAdapter;
import com.example.teacher.http.HttpRequestFactory;
import com.example.teacher.http.NetConfig;
import com.example.teacher.mode.GsonObjModel;
import com.example.teacher.utils.MyUrlUtils;
import com.example.teacher.utils.PrefUtils;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

/**
 * 教案详情
 */
public class TeachDetailsActivity extends BaseTitctivity {

	private TextView tvDetailTitle;// 标题
	private ListView lvShard1;// 教案内容列表
	
	private String token;
	private String teachId;// 教案ID
	private TeachDetailBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Asks for a window without the system title bar; the screen's title text goes into the
		// inherited tv_title instead.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_details);
		tv_title.setText("教案详情");
		iv_left.setVisibility(View.VISIBLE);
		token = PrefUtils.getString("TOKEN", "", this);
		// Set by the caller; TeachActivity sends the tapped plan's id under this key.
		teachId = getIntent().getStringExtra("teachId");
		initData();
	}

	public void initData() {
		// The callback writes to tvDetailTitle and lvShard1, which are looked up right after the
		// request is sent.
		requestTeachDetail();
		tvDetailTitle = (TextView) findViewById(R.id.tv_detail_tile);
		lvShard1 = (ListView) findViewById(R.id.lv_shard1);

	}

	/**
	 * 获取教案详情
	 */
	private void requestTeachDetail() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", teachId);
		params.addBodyParameter("token", token);
		HttpRequestFactory.sendPostRequest(
				MyUrlUtils.getFullURL(NetConfig.TEACHDETAILLIST), params,
				new HttpRequestAdapter<GsonObjModel<TeachDetailBean>>() {

					@Override
					public void onHttpCodeIsSuccess(
							GsonObjModel<TeachDetailBean> result) {
						if (HttpRequestFactory.HTTP_CODE_SUCCESS.equals(result.code)) {
							bean = result.resultCode;
							tvDetailTitle.setText(bean.title);
							// A new adapter is built on each successful response, over the
							// plan_list array taken from it.
							ShareAdapter shareAdapter = new ShareAdapter(bean.plan_list);
							lvShard1.setAdapter(shareAdapter);
						} 
					}
				});
	}

	/**
	 * 教案内容列表adapter
	 */
	class ShareAdapter extends BaseAdapter {
		private ArrayList<TeachDetailBean.TeachDetailContentBean> adapterList; // 教案内容集合

		public ShareAdapter(ArrayList<TeachDetailBean.TeachDetailContentBean> adapterList) {
			this.adapterList = adapterList;
		}

		@Override
		public int getCount() {
			return adapterList.size();
		}

		/**
		 * getItem and getItemId return placeholders; getView reads adapterList directly by
		 * position instead.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(TeachDetailsActivity.this, R.layout.item_shared_teach, null);
			}
			ViewHolder holder = ViewHolder.getViewHolder(convertView);
			final TeachDetailBean.TeachDetailContentBean contentBean = adapterList.get(position);
			View.OnClickListener onClickListener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The target screen reads both extras: teachId names the plan and cid names
					// the content entry being rated.
					Intent intent = new Intent(TeachDetailsActivity.this, TechAssessActivity.class);
					intent.putExtra("teachId", teachId);
					intent.putExtra("cid", contentBean.id);
					startActivity(intent);
				}
			};
			
			holder.tvMudi.setText(contentBean.purpose);
			holder.tvFansi.setText(contentBean.reflection);
			holder.rlPj.setOnClickListener(onClickListener);
			return convertView;
		}
	}
	/**
	 * ViewHolder 优化声明内部类，不需要反复inflate 布局数据
	 */
	static class 	ViewHolder{
		private TextView tvMudi;
		private TextView tvFansi;
		private RelativeLayout rlPj;
		public ViewHolder(View convertView){
			tvMudi = (TextView) convertView.findViewById(R.id.tv_detail_mudi);
			tvFansi = (TextView) convertView.findViewById(R.id.tv_detail_fansi);
			rlPj = (RelativeLayout) convertView.findViewById(R.id.rl_detail_pj);
		}
		/**
		 * The first call for a row view creates the holder and stores it as the view's tag. Later
		 * calls for the same recycled view return that holder without new lookups.
		 */
		public static ViewHolder getViewHolder(View convertView){
			ViewHolder holder = (ViewHolder) convertView.getTag();
			if(holder == null){
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}
			return holder;
		}
	}
}
