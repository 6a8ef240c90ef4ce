/*
 * Lets a teacher rate students for one content entry of a lesson plan, identified by the cid and
 * teachId extras. The student list, with each student's current rating, is fetched and shown in a
 * grid. Ticking a student's checkbox adds that id to stuId, and unticking removes it. The like and
 * dislike buttons join the ticked ids with commas and post them with status 1 or 2. On success the
 * selection is cleared and the grid fetched again, so the colours show the new ratings.
 */
package com.example.teacher.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.teacher.R;
import com.example.teacher.bean.TeachAssessBean;
import com.example.teacher.http.HttpRequestAdapter;
import com.example.teacher.http.HttpRequestFactory;
import com.example.teacher.http.NetConfig;
import com.example.teacher.mode.GsonObjModel;
import com.example.teacher.utils.MyUrlUtils;
import com.example.teacher.utils.PrefUtils;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 课堂评价
 */
public class TechAssessActivity extends Activity implements View.OnClickListener {

	private ImageView ivBack;
	private GridView gvTeach;// 学生列表
	private TextView tvGood;// 给选中学生点赞
	private TextView tvBad;// 给选中学生踩
	private ArrayList<TeachAssessBean> list;
	
	private String token;
	private String cid;
	private String teachId;
	
	/**
	 * Ids of ticked students in the order they were ticked. The checkbox listeners in getView fill
	 * and empty it, and it is cleared after a rating is sent.
	 */
	private ArrayList<String> stuId = new ArrayList<String>();// 存放点赞或踩的学生ID
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teachassess);
		token = PrefUtils.getString("TOKEN", "", this);
		teachId = getIntent().getStringExtra("teachId");
		cid = getIntent().getStringExtra("cid");// 详情ID
		initLayout();
	}

	private void initLayout() {
		gvTeach = (GridView) findViewById(R.id.gv_teach);
		tvGood = (TextView) findViewById(R.id.tv_good);
		tvBad = (TextView) findViewById(R.id.tv_bad);
		ivBack = (ImageView) findViewById(R.id.iv_teach_back);
		
		ivBack.setOnClickListener(this);
		tvGood.setOnClickListener(this);
		tvBad.setOnClickListener(this);

		requestStudents();
	}

	/**
	 * 获取全部学生的评价结果，并展示在页面上
	 */
	private void requestStudents() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("cid", cid);
		// cid selects the content entry and id the plan, the same pair that is sent when a rating
		// is submitted.
		params.addBodyParameter("id", teachId);
		
		HttpRequestFactory.sendPostRequest(MyUrlUtils.getFullURL(NetConfig.TEACHSTUDENT), params,
				new HttpRequestAdapter<GsonObjModel<ArrayList<TeachAssessBean>>>() {
					TeachAssessAdapter adapter;
					@Override
					public void onHttpCodeIsSuccess(GsonObjModel<ArrayList<TeachAssessBean>> result) {
						if (HttpRequestFactory.HTTP_CODE_SUCCESS.equals(result.code)) {
							list = result.resultCode;
							if (adapter == null) {
								adapter = new TeachAssessAdapter(TechAssessActivity.this, list);
								gvTeach.setAdapter(adapter);
							}else{
								adapter.setDatas(list);
								adapter.notifyDataSetChanged();
							}
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		// The joined id string is built on every click, back included. Example: stuId ["3", "7"]
		// gives "3,7", with no separator before the first id.
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < stuId.size(); i++) {
			if (i == 0) {
				buffer.append(stuId.get(i));
			}else{
				buffer.append("," + stuId.get(i));
			}
		}
		switch (v.getId()) {
		case R.id.iv_teach_back:
			finish();
			break;
		case R.id.tv_good:// 点赞
			// With nothing ticked no request is made, and the toast asks the user to pick a
			// student.
			if(stuId.size() == 0){
				Toast.makeText(getApplicationContext(), "请选择要评论的学生", Toast.LENGTH_SHORT).show();
			}else{
				sendStudentAssess(buffer.toString(),"1");
			}
			break;
		case R.id.tv_bad:// 踩
			if(stuId.size() == 0){
				Toast.makeText(getApplicationContext(), "请选择要评论的学生", Toast.LENGTH_SHORT).show();
			}else{
				sendStudentAssess(buffer.toString(),"2");
			}
			break;
		}
	}

	/**
	 * 将评价的学生提交给服务器
	 * @param studentIds	评价的学生
	 * @param status	点赞或踩
	 */
	private void sendStudentAssess(String studentIds, String status) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("cid", cid);
		params.addBodyParameter("id", teachId);
		
		
		params.addBodyParameter("status", status); // 评价的状态，1是赞，2是踩
		params.addBodyParameter("students", studentIds);// 学生ID集合
		
		HttpRequestFactory.sendPostRequest(MyUrlUtils.getFullURL(NetConfig.TEACHCONFIRM), params,
				new HttpRequestAdapter<GsonObjModel<String>>() {
			
			@Override
			public void onHttpCodeIsSuccess(GsonObjModel<String> result) {
				if (HttpRequestFactory.HTTP_CODE_SUCCESS.equals(result.code)) {
					Toast.makeText(getApplicationContext(), "评价成功", Toast.LENGTH_SHORT).show();
					// Clearing before the reload makes every checkbox come back unticked, because
					// getView ticks a box only when its id is in stuId.
					stuId.clear();
					requestStudents();// 获取全部学生的评价状态
				}
			}
		});
	}
	/** 
	 * 学生评价列表adapter
	 */
	public class TeachAssessAdapter extends BaseAdapter{

		private Context mContext;
		/**
		 * The adapter's own reference to the rows, swapped by setDatas; on a fresh load it is the
		 * same list object the activity stores.
		 */
		private ArrayList<TeachAssessBean> list;
		
		public TeachAssessAdapter(Context context, ArrayList<TeachAssessBean> list) {
			mContext = context;
			this.list = list;
		}
			
		public void setDatas(ArrayList<TeachAssessBean> list){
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
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = View.inflate(mContext, R.layout.item_teachassess, null);
			}
			ViewHolder holder = ViewHolder.getViewHolder(convertView);
			final TeachAssessBean assessBean = list.get(position);
			// A new listener is made on each bind and closes over this row's student. So a
			// recycled view updates the id of the student it currently shows, not one it showed
			// before.
			CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked){
						stuId.add(assessBean.id);
					}else{
						// Removes every copy of the id through the iterator, which allows deletion
						// while looping. Removing from the list directly inside a for-each loop
						// would throw ConcurrentModificationException.
						for (Iterator<String> iterator = stuId.iterator(); iterator.hasNext();) {
							String strId = iterator.next();
							if(strId.equals(assessBean.id)){
								iterator.remove();
							}
						}
					}
				}
			};
			holder.tvName.setText(assessBean.realname);
			// The background shows the stored rating: 0 gives none, 1 (liked) green and 2
			// (disliked) red. Any other value leaves the background as it is.
			switch (assessBean.status) {
			case "0":
				holder.tvName.setBackgroundColor(Color.TRANSPARENT);
				break;
			case "1":
				holder.tvName.setBackgroundColor(Color.GREEN);
				break;
			case "2":
				holder.tvName.setBackgroundColor(Color.RED);
				break;
			}
			// The tick shows whether this row's child is picked, set before the listener so the
			// previous row's listener does not see it.
			holder.cbChoose.setOnCheckedChangeListener(null);
			holder.cbChoose.setChecked(stuId.contains(assessBean.id));
			holder.cbChoose.setOnCheckedChangeListener(onCheckedChangeListener);
			return convertView;
		}
	}
	
	static class ViewHolder{
		CheckBox cbChoose;
		TextView tvName;
		public ViewHolder(View convertView){
			cbChoose = (CheckBox) convertView.findViewById(R.id.cb_choose);
			tvName = (TextView) convertView.findViewById(R.id.tv_name);
		}
		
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
