/*
 * Shows today's students in a paged pull-to-refresh list where a teacher picks up to four red
 * flowers per student, and sends only the added flowers to the server. requestFlowerNums fetches
 * the teacher's remaining count into flwNum and flowerNums, and requestData loads pages of
 * PrizeFlowerBean into datas, which DangAdapter renders. Checkbox clicks go through
 * setCurrentTodayNums, which writes the count onto the shared bean, updates the remaining text and
 * records changed students in sendTodayMap. The send button checks that map and the remaining
 * count, then sendDialog builds an "id-delta" string and sendRequestFlowerDatas posts it, closing
 * the screen on success.
 */
package com.example.teacher.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.teacher.R;
import com.example.teacher.applcation.SchoolApplication;
import com.example.teacher.base.BaseTitctivity;
import com.example.teacher.bean.PrizeFlowerBean;
import com.example.teacher.http.HttpRequestAdapter;
import com.example.teacher.http.HttpRequestFactory;
import com.example.teacher.http.NetConfig;
import com.example.teacher.mode.BaseModel;
import com.example.teacher.mode.GsonObjModel;
import com.example.teacher.photo.activity.DpUtils;
import com.example.teacher.utils.MyUrlUtils;
import com.example.teacher.utils.PrefUtils;
import com.example.teacher.widget.CircularImage;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * @其他说明: 发放奖品--标题布局
 */
public class PrizeSwapActivity extends BaseTitctivity {
	
	private TextView tvTime;
	private PullToRefreshListView pullToRefreshListView;
	private TextView tvSheng;
	private String token;
	public String flowerNums;
	private int pageindex;
	private int pagesize = 10;
	/**
	 * Changed students keyed by id; the values are the same bean objects held in datas, so later
	 * edits on a bean are seen here too. A student is present only while cuurent_today_nums
	 * differs from today_nums.
	 */
	public HashMap <Integer, PrizeFlowerBean> sendTodayMap;
	/**
	 * Stays 0 until the remaining-count request succeeds, so picks made before that are capped
	 * against 0.
	 */
	public int flwNum;
	private Button btnSong;
	private DangAdapter mAdapter;
	private ArrayList<PrizeFlowerBean> datas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题布局
		setContentView(R.layout.activity_prize);
		// An empty token is sent when none has been stored.
		token = PrefUtils.getString("TOKEN", "", this);
		sendTodayMap = new HashMap <Integer, PrizeFlowerBean>();
		initLayout();
	}
	//初始化布局
	private void initLayout() {
		tv_title.setText("发放奖品");		
		iv_left.setVisibility(View.VISIBLE);
		tvTime = (TextView) findViewById(R.id.tv_times);  //时间
		tvTime.setText(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()));  //当前时间

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_prize);   //刷新
		tvSheng = (TextView) findViewById(R.id.tv_shengyu);  //剩余数量

		
		// Runs in parallel with the first list load; neither request waits for the other.
		requestFlowerNums();  //服务器数据请求
		btnSong = (Button) findViewById(R.id.bt_song);    //送花按钮
		btnSong.setOnClickListener(this);
		
		// 设置刷新模式为两边都可以刷新
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// 设置是否显示指示器，false不显示
		pullToRefreshListView.setShowIndicator(false);
		// 设置能否在刷新的过程中进行滑动，false不可滑动
		pullToRefreshListView.setScrollingWhileRefreshingEnabled(true);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A negative scroll offset means the header was pulled down, which is taken as a
				// reload; a pull from the bottom loads the next page.
				requestData(pullToRefreshListView.getScrollY() < 0);
				// 设置上拉提示文字
				pullToRefreshListView.getLoadingLayoutProxy(false, true)
						.setPullLabel("上拉加载...");		
			}
		});

		// Starts the first load 300 ms after setup. setRefreshing only shows the indicator, so
		// the first page is asked for here with requestData(true).
		new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				pullToRefreshListView.setRefreshing();
				requestData(true);
				return true;
			}
		}).sendEmptyMessageDelayed(0, 300);

	}
	
	/**
	 * 加载剩余小红花
	 */
	private void requestFlowerNums(){
		RequestParams param = new RequestParams(); 
		param.addBodyParameter("token", token);   
		HttpRequestFactory.sendPostRequest(MyUrlUtils.getFullURL(NetConfig.FLOWERNUM), param, new HttpRequestAdapter<GsonObjModel<String>>() {
			@Override	
			public void onHttpCodeIsSuccess(GsonObjModel<String> result) {
				if (HttpRequestFactory.HTTP_CODE_SUCCESS.equals(result.code)) {
					flowerNums= result.resultCode;
					// flwNum is the remaining count as the server reports it. setCurrentTodayNums
					// computes every local figure against this base.
					flwNum = Integer.parseInt(flowerNums) ;  //获取值
					tvSheng.setText("还剩" +flowerNums  + "朵");	 //显示数量			
				}
			}
			@Override
			public void onHttpCodeIsError(BaseModel result) {				
				Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
			}
		});
			
	}
	
	/**
	 * refresh true asks for page 1 and rebuilds the list; false appends the next page of pagesize
	 * rows.
	 */
	protected void requestData(final boolean refresh) {
		// Page numbers start at 1. Loading more advances the index before the request is sent, and
		// a failed load-more steps it back.
		if (refresh || datas == null) {
			pageindex = 1;
		} else {
			pageindex++;
		}
		RequestParams param = new RequestParams(); 
		param.addBodyParameter("token", token); 
		param.addBodyParameter("pageindex", pageindex+""); 
		param.addBodyParameter("pagesize", pagesize+""); 
		
		HttpRequestFactory.sendPostRequest(MyUrlUtils.getFullURL(NetConfig.FLOWERLIST), param, new HttpRequestAdapter<GsonObjModel<ArrayList<PrizeFlowerBean>>>() {
			@Override
			public void onHttpCodeIsSuccess(GsonObjModel<ArrayList<PrizeFlowerBean>> result) {
				if (HttpRequestFactory.HTTP_CODE_SUCCESS.equals(result.code)) {
					// A refresh, or a load-more with nothing loaded yet, replaces both the list and
					// the adapter and drops the picks made on the old rows. Loading more appends to
					// the list the adapter already holds, so notifyDataSetChanged is enough.
					if(refresh || datas == null){
						// Old picks point at beans of the old list, which are dropped here, so
						// they are cleared with it.
						sendTodayMap.clear();
						datas = result.resultCode;
						mAdapter = new DangAdapter(PrizeSwapActivity.this, datas);
						pullToRefreshListView.setAdapter(mAdapter);
					}else{					
						datas.addAll(result.resultCode);
						mAdapter.notifyDataSetChanged();							
					}
								
				}
				// Ends the indicator for every reply that reaches this callback, even one whose
				// code is not success, in which case the list is left as it was.
				pullToRefreshListView.onRefreshComplete();
			}
			
			@Override
			public void onHttpCodeIsError(BaseModel result) {
				if (!refresh) {
					pageindex--;
				}
				Toast.makeText(PrizeSwapActivity.this, "数据已加载完", Toast.LENGTH_SHORT).show();
				pullToRefreshListView.onRefreshComplete();
			}
		});
	}

	/*
	 * listView的Adapter
	 */
	public class DangAdapter extends BaseAdapter {

		private Context mContext;
		private ArrayList<PrizeFlowerBean> adapterDatas;

		public DangAdapter(Context context, ArrayList<PrizeFlowerBean> datas) {
			mContext = context;
			this.adapterDatas = datas;
		}

		public void setDatas(ArrayList<PrizeFlowerBean> datas) {
			this.adapterDatas = datas;
		}

		@Override
		public int getCount() {
			return adapterDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.item_prize, null);   //用自定义的XML文件填充
			}
			// The holder is cached in the view's tag, so a recycled row reuses its looked-up
			// views.
			final ViewHolder holder = ViewHolder.getViewHolder(convertView);
			final PrizeFlowerBean flowerBean = adapterDatas.get(position);
			
			String url = NetConfig.PIC_ICON + flowerBean.avatar;
			ImageLoader.getInstance().displayImage(url, holder.ivNameIcon, SchoolApplication.getOptions());
			holder.tv_na.setText(flowerBean.realname);		
			
			// Rebuilds the boxes from the bean, because a recycled row still shows the previous
			// student's ticks.
			setCheckBox(holder,flowerBean);//设置默认
			
			// Listeners are reattached on each bind, so they always refer to this row's current
			// holder and bean.
			holder.check1_select.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The four boxes act as a ladder: checking box k checks every box below it and
					// unchecking box k clears every box above it, so the checked boxes are always
					// a prefix and their count equals the highest checked box.
					boolean isCheck = holder.check1_select.isChecked();
					if (!isCheck) {
						holder.check2_select.setChecked(false);
						holder.check3_select.setChecked(false);
						holder.check4_select.setChecked(false);
					}
					setCurrentTodayNums(holder, flowerBean);
				}
			});
			
			
			holder.check2_select.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					boolean isCheck = holder.check2_select.isChecked();
					if (isCheck) {
						holder.check1_select.setChecked(true);	
					}else {
						holder.check3_select.setChecked(false);
						holder.check4_select.setChecked(false);
					}
					setCurrentTodayNums(holder, flowerBean);
				}
			});
			
			
			
			holder.check3_select.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					boolean isCheck = holder.check3_select.isChecked();
					if (isCheck) {
						holder.check1_select.setChecked(true);
						holder.check2_select.setChecked(true);
									
					}else {
						holder.check4_select.setChecked(false);
					}
					setCurrentTodayNums(holder, flowerBean);
				}
			});
			
			
			
			holder.check4_select.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					boolean isCheck = holder.check4_select.isChecked();
					// Unchecking box 4 touches no other box, as nothing sits above it.
					if (isCheck) {
						holder.check1_select.setChecked(true);
						holder.check2_select.setChecked(true);
						holder.check3_select.setChecked(true);					
					}
					setCurrentTodayNums(holder, flowerBean);
				}
			});
			return convertView;
		}
		/**
		 * Counts the checked boxes (0 to 4) and stores the count on the bean. The displayed text
		 * subtracts the changes of every student picked so far from flwNum.
		 */
		public void setCurrentTodayNums(ViewHolder holder,
				PrizeFlowerBean flowerBean){
			int count =0;
			if (holder.check1_select.isChecked()) {	
				count=count+1;
			}
			if (holder.check2_select.isChecked()) {	
				count=count+1;
			}
			if (holder.check3_select.isChecked()) {	
				count=count+1;
			}
			if (holder.check4_select.isChecked()) {	
				count=count+1;
			}
			
			// Boxes for flowers already given are disabled and stay checked, so by clicking the
			// count cannot fall below today_nums.
			flowerBean.cuurent_today_nums=count;  //当前的小红花 =0~4朵
			
			if (flowerBean.today_nums==0 && flwNum==0) {
				tvSheng.setText("还剩"+0+ "朵");
			}else {
				// The text shows flwNum minus the flowers added beyond today_nums for all picked
				// students. For example, 10 remaining, today_nums 1 and 3 checked gives "还剩8朵".
				int added = count-flowerBean.today_nums;
				for (PrizeFlowerBean other : sendTodayMap.values()) {
					// The current bean is skipped because its change is already counted from count
					// above.
					if (other.id != flowerBean.id) {
						added += other.cuurent_today_nums-other.today_nums;
					}
				}
				// A pick beyond the flowers left is cut back to what is left.
				if (added > flwNum) {
					// Example: 2 flowers left, today_nums 0, no other picks, box 4 checked gives
					// count 4 and added 4, so the bean is cut to 4-(4-2)=2 and setCheckBox redraws
					// two ticks, showing "还剩0朵".
					flowerBean.cuurent_today_nums = count-(added-flwNum);
					setCheckBox(holder, flowerBean);
					added = flwNum;
				}
				tvSheng.setText("还剩"+(flwNum- added)+ "朵");
			}
			
			// Going back to the server's count removes the student, so unchanged rows are never
			// sent.
			if (flowerBean.today_nums==flowerBean.cuurent_today_nums) {
				sendTodayMap.remove(flowerBean.id);
			}else {		
				sendTodayMap.put(flowerBean.id, flowerBean);
			}
		}
		
		
			
		/**
		 * 设置checkBox
		 * @param holder
		 * @param flowerBean
		 */
		public void setCheckBox(ViewHolder holder,PrizeFlowerBean flowerBean ){
			// Disables the boxes for flowers already given today; today_nums 2 locks boxes 1 and
			// 2. Any other value, including 0, enables all four.
			switch (flowerBean.today_nums) {
			case 1:
				holder.check1_select.setEnabled(false);
				holder.check2_select.setEnabled(true);
				holder.check3_select.setEnabled(true);
				holder.check4_select.setEnabled(true);
				break;
			case 2:
				holder.check1_select.setEnabled(false);
				holder.check2_select.setEnabled(false);
				holder.check3_select.setEnabled(true);
				holder.check4_select.setEnabled(true);
				break;
			case 3:
				holder.check1_select.setEnabled(false);
				holder.check2_select.setEnabled(false);
				holder.check3_select.setEnabled(false);
				holder.check4_select.setEnabled(true);
				break;
			case 4:
				holder.check1_select.setEnabled(false);
				holder.check2_select.setEnabled(false);
				holder.check3_select.setEnabled(false);
				holder.check4_select.setEnabled(false);
				break;
				
			default:
				holder.check1_select.setEnabled(true);
				holder.check2_select.setEnabled(true);
				holder.check3_select.setEnabled(true);
				holder.check4_select.setEnabled(true);
				break;
			}
			// Raises the pick to at least today_nums, so a fresh bean shows its already-given
			// flowers as checked.
			flowerBean.cuurent_today_nums =flowerBean.today_nums >= flowerBean.cuurent_today_nums
					? flowerBean.today_nums : flowerBean.cuurent_today_nums;
								
			// Checks the first cuurent_today_nums boxes and clears the rest; 0 or any value
			// outside 1 to 4 clears all.
			switch (flowerBean.cuurent_today_nums) {
				case 1:
					holder.check1_select.setChecked(true);
					holder.check2_select.setChecked(false);
					holder.check3_select.setChecked(false);
					holder.check4_select.setChecked(false);
					break;
				case 2:			
					holder.check1_select.setChecked(true);
					holder.check2_select.setChecked(true);
					holder.check3_select.setChecked(false);
					holder.check4_select.setChecked(false);
					break;
				case 3:			
					holder.check1_select.setChecked(true);
					holder.check2_select.setChecked(true);
					holder.check3_select.setChecked(true);
					holder.check4_select.setChecked(false);
					break;
				case 4:
					
					holder.check1_select.setChecked(true);
					holder.check2_select.setChecked(true);
					holder.check3_select.setChecked(true);
					holder.check4_select.setChecked(true);
					break;
		
				default:
					holder.check1_select.setChecked(false);
					holder.check2_select.setChecked(false);
					holder.check3_select.setChecked(false);
					holder.check4_select.setChecked(false);
					break;
			}
		}
	}

	/**
	 * 使用holder优化过的item布局
	 */
	
	static class ViewHolder {
		CircularImage ivNameIcon;
		TextView tv_na;
		CheckBox check1_select;
		CheckBox check2_select;
		CheckBox check3_select;
		CheckBox check4_select;
		// 将所有的面板变量均初始化
		private ViewHolder(View convertView) {
			ivNameIcon = (CircularImage) convertView.findViewById(R.id.iv_name_icon);
			tv_na = (TextView) convertView.findViewById(R.id.tv_na);
			check1_select=(CheckBox) convertView.findViewById(R.id.check1_select);
			check2_select=(CheckBox) convertView.findViewById(R.id.check2_select);
			check3_select=(CheckBox) convertView.findViewById(R.id.check3_select);
			check4_select=(CheckBox) convertView.findViewById(R.id.check4_select);
			
		}

		/**
		 * 通过convertview得到holder
		 * 
		 * @param convertView
		 * @return
		 */
		public static ViewHolder getViewHolder(View convertView) {
			// The first call for a view creates the holder and stores it in the tag; later calls
			// return that same holder.
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			if (viewHolder == null) {
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			return viewHolder;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_song:
			if (sendTodayMap==null || sendTodayMap.size()==0) {
				Toast.makeText(this, "请点击送花", Toast.LENGTH_SHORT).show();
			}else {
				// flowerNums holds the server's remaining-count string. It is set only by
				// requestFlowerNums, and stays null when that request failed.
				if ("0".equals(flowerNums)) {
					Toast.makeText(this, "红花已送完", Toast.LENGTH_SHORT).show();
				}else {
					sendDialog();	
				}
			}
			
			break;
		}	
		// The base class's handler runs for every click, the send button included.
		super.onClick(v);
	}
	
	public void sendDialog(){
		final AlertDialog alertDialog = new AlertDialog.Builder(PrizeSwapActivity.this).create();
		View view = View.inflate(this, R.layout.flower_send_dialog, null);
		alertDialog.setView(view);
		alertDialog.show();
		// A transparent window background lets the inflated layout's own shape show.
		alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Fixes the dialog width at 300 dp converted to pixels, with height following the content.
		alertDialog.getWindow().setLayout(DpUtils.dip2Px(this, 300.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
		// Looked up after show(), because the dialog installs its content view while showing.
		Button btnConfirm = (Button) alertDialog.getWindow().findViewById(R.id.btn_send_ok);
		Button btnCancel = (Button) alertDialog.getWindow().findViewById(R.id.btn_send_cancle);
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();				
			}
		});
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				StringBuffer buffer = new StringBuffer();
				// HashMap iteration order is unspecified, so the entries can come in any order.
				for (Integer id : sendTodayMap.keySet()) {
					PrizeFlowerBean flowerBean = sendTodayMap.get(id);
					// Each entry is "id-added:", for example student 7 going from 1 to 3 flowers
					// gives "7-2:".
					buffer.append(flowerBean.id).append("-").append(flowerBean.cuurent_today_nums-flowerBean.today_nums).append(":");
				}
				Log.e("buffer", buffer.substring(0, buffer.length()-1));
				// The map is non-empty here, since the send button refuses to open the dialog
				// otherwise; dropping the last character removes the trailing colon, so "7-2:9-1:"
				// becomes "7-2:9-1".
				sendRequestFlowerDatas(buffer.substring(0, buffer.length()-1));				
			}
		});		
	}

	protected void sendRequestFlowerDatas(String html) {
		RequestParams param = new RequestParams(); 
		param.addBodyParameter("token", token);   
		// The picks string from sendDialog travels in the parameter named "html".
		param.addBodyParameter("html", html);   
		HttpRequestFactory.sendPostRequest(MyUrlUtils.getFullURL(NetConfig.FLOWERADD), param, new HttpRequestAdapter<GsonObjModel<String>>() {
			@Override	
			public void onHttpCodeIsSuccess(GsonObjModel<String> result) {
				if (HttpRequestFactory.HTTP_CODE_SUCCESS.equals(result.code)) {
					Toast.makeText(getApplicationContext(), "奖励成功", Toast.LENGTH_SHORT).show();
					// The screen closes only on success code "10000". A refusal shows the server's
					// message.
					finish();
				}
			}
			@Override
			public void onHttpCodeNoTokenError(BaseModel result) {
				// A token error shows the message the server returned.
				Toast.makeText(getApplicationContext(), result.message, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
