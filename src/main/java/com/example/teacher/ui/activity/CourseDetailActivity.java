/*
 * Shows one submitted homework item. The activity takes "id" and "cid" from its intent and the
 * saved "TOKEN" preference, then requests the item on a background thread. A successful result is
 * handed as a CourseDet to nHandler, which fills in the parent name, the submit time, the avatar
 * and a two-colour content text. When the item has files, their urls go into mImageIds and an
 * endlessly counting ViewPager shows them, with one dot per image in llContainer. mHandler
 * advances the pager on a timer; touching the pager pauses it and onDestroy stops it.
 */
package com.example.teacher.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.teacher.R;
import com.example.teacher.applcation.SchoolApplication;
import com.example.teacher.base.BaseTitctivity;
import com.example.teacher.bean.CourseDet;
import com.example.teacher.bean.Url;
import com.example.teacher.http.HttpRequestAdapter;
import com.example.teacher.http.HttpRequestFactory;
import com.example.teacher.http.NetConfig;
import com.example.teacher.mode.BaseModel;
import com.example.teacher.mode.GsonObjModel;
import com.example.teacher.utils.MyUrlUtils;
import com.example.teacher.utils.PrefUtils;
import com.example.teacher.utils.TimeUtils;
import com.example.teacher.widget.CircularImage;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CourseDetailActivity extends BaseTitctivity{
	
	/**
	 *  头像
	 */
	private CircularImage ivHead;
	/**
	 * 家长姓名
	 */
	private TextView tvParentName;
	/**
	 *  完成时间
	 */
	private TextView tvDetailDate;
	/**
	 * 作业内容
	 */
	private TextView tvWork;
	
	//用户标识
	private String token;
	//ID
	private String wId;
	//CID
	private String cid;
	private CourseDet courseDet;
	private CourseDet course;
	/**
	 * Holds the file urls of the loaded item. It is filled before the pager adapter is set, and
	 * both the adapter and the page listener index it with position modulo its length.
	 */
	private String[] mImageIds;//图片路径
	private LinearLayout llContainer;
	private ViewPager vpPager;
	/**
	 * Index of the dot that is currently enabled; it starts at 0 to match the first dot, which is
	 * the only one created enabled.
	 */
	private int mLastPointPos = 0;
	
	/**
	 * Auto-advances the pager one page per message and re-posts itself, so after the first tick it
	 * keeps going every 10 seconds until the touch listener or onDestroy clears the queue.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			//当前viewpage选中的页数
			int currentItem = vpPager.getCurrentItem();
			//替换成下一张图片
			currentItem++;
			vpPager.setCurrentItem(currentItem);
			//再次发消息
			mHandler.sendEmptyMessageDelayed(0, 10000);
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		tv_title.setText("作业完成情况");
		iv_left.setVisibility(View.VISIBLE);
		
		Intent intent = getIntent();
		wId = intent.getStringExtra("id");
		cid = intent.getStringExtra("cid");
		token = PrefUtils.getString("TOKEN", "", CourseDetailActivity.this);
		initLayout();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the self-reposting auto-advance with the screen.
		mHandler.removeCallbacksAndMessages(null);
	}
	
	private void initLayout() {
		ivHead = (CircularImage) findViewById(R.id.iv_detail_head);
		tvParentName = (TextView) findViewById(R.id.tv_detail_name);
		tvDetailDate = (TextView) findViewById(R.id.tv_detail_complete);
		tvWork = (TextView) findViewById(R.id.tv_work_contents);
		vpPager = (ViewPager) findViewById(R.id.vp_pagers);
		llContainer = (LinearLayout) findViewById(R.id.ll_container);
		vpPager.setVisibility(View.VISIBLE);
		llContainer.setVisibility(View.VISIBLE);
		// The request starts on a new thread; its result reaches the views only through nHandler,
		// which is created with the activity on the main thread.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				requestDataInfo();
			}
		}).start();
	}
	
	protected void requestDataInfo() {	
		RequestParams param = new RequestParams();
		param.addBodyParameter("token", token);
		param.addBodyParameter("id", wId);
		param.addBodyParameter("cid", cid);
		HttpRequestFactory.sendPostRequest(MyUrlUtils.getFullURL(NetConfig.HOMEWORK_ITEM_JUST), param, new HttpRequestAdapter<GsonObjModel<CourseDet>>(){
			@Override
			public void onHttpCodeIsSuccess(GsonObjModel<CourseDet> result) {
				// For any other code nothing is stored or shown.
				if (HttpRequestFactory.HTTP_CODE_SUCCESS.equals(result.code)) {
					courseDet = result.resultCode;
					Message msg = new Message();
					msg.obj = courseDet;
					nHandler.sendMessage(msg);
				}
			}

			@Override
			public void onHttpCodeNoTokenError(BaseModel result) {
				Toast.makeText(CourseDetailActivity.this, result.message, Toast.LENGTH_SHORT).show();
			}		
		});
	}
	
	/**
	 * Does all view updates for the loaded item on the thread the handler was created with;
	 * msg.obj must be a CourseDet.
	 */
	Handler nHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			course = (CourseDet) msg.obj;
			String submitTime = TimeUtils.getTimess(course.submittime);
			tvParentName.setText(course.nickname);
			tvDetailDate.setText(submitTime);	
			
			// The item's avatar path is appended to the PIC_ICON prefix to form the image url.
			String url = NetConfig.PIC_ICON + course.avatar;
			ImageLoader.getInstance().displayImage(url, ivHead,  SchoolApplication.getOptions());
						
			String text1 = "作业内容: ";
			String text2 = course.contents;
			String text = text1 + text2;
			
			// text1 is six characters long (four characters, a colon and a space). So span 0–5
			// covers the label through the colon in red, and span 5 to the end covers the space
			// and the contents in gray; both parts get the same text_tt size.
			Spannable span = new SpannableString(text);
			int fontSize = (int) CourseDetailActivity.this.getResources().getDimension(R.dimen.text_tt);
			AbsoluteSizeSpan asp = new AbsoluteSizeSpan(fontSize);
			span.setSpan(asp, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			AbsoluteSizeSpan asp1 = new AbsoluteSizeSpan(fontSize);
			span.setSpan(asp1, 5, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ForegroundColorSpan red = new ForegroundColorSpan(Color.parseColor("#D54642"));
			span.setSpan(red, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ForegroundColorSpan gray = new ForegroundColorSpan(Color.parseColor("#656565"));
			span.setSpan(gray, 5, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvWork.setText(span);
			
			ArrayList<Url> files = course.files;
			// Without files the handler stops here, so no adapter, dots or auto-advance are set up
			// and the pager stays empty.
			if (files == null || files.isEmpty()) {
				return;
			}
			
			String httpUrl = NetConfig.PIC_ICON;
			mImageIds = new String[files.size()];
			//图片路径要在设置适配器之前填好
			for (int i = 0; i < files.size(); i++) {
				mImageIds[i] = files.get(i).url;
				
			}
			vpPager.setAdapter(new MyPagerAdapter(httpUrl));
			//初始化页数为1000的倍数
			//为了能够让用户感觉无数张图片
			vpPager.setCurrentItem(mImageIds.length*1000);
			// Must run after mImageIds is filled, because the dot count and the page listener both
			// read its length.
			viewPagerSlide();
		};
	};
	
	/**
	 * 设置每个小圆点
	 */
	private void viewPagerSlide() {
		vpPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			
			/**
			 * viewpage 滑动后的回调
			 */
			@Override
			public void onPageSelected(int position) {
				//当前展示条目的位置
				position = position%mImageIds.length;
				// The selected page is wrapped into the image range; for example, page 3001 with 3
				// images enables dot 1.
				llContainer.getChildAt(position).setEnabled(true);
				// With a single image the new and last positions are both 0, so disabling the last
				// dot would switch off the one just enabled.
				if (mImageIds.length != 1) {
					llContainer.getChildAt(mLastPointPos).setEnabled(false);
				}
				//记录上一个点的位置
				mLastPointPos = position;
			}
			
			/**
			 * viewpage 滑动时的回调
			 */
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			/**
			 * viewpage 滚动状态改变的回调
			 */
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
		for (int i = 0; i < mImageIds.length; i++) {
			ImageView view = new ImageView(this);
			view.setImageResource(R.drawable.shape_circle_selector);
			LinearLayout.LayoutParams  params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Only the first dot starts enabled, matching mLastPointPos = 0 and the starting page;
			// the other dots get a 5-pixel left gap.
			if (i != 0) {
				params.leftMargin = 5;
				view.setEnabled(false);
			} 
			view.setLayoutParams(params);
			llContainer.addView(view);
		}
		
		// The first advance comes after 3 seconds; each later one comes 10 seconds after the last,
		// because mHandler re-posts itself.
		mHandler.sendEmptyMessageDelayed(0, 3000);
		vpPager.setOnTouchListener(new View.OnTouchListener() {	
			@Override
			public boolean onTouch(View v, MotionEvent event) {
			
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					//删除所有的消息
					//当手触摸到viewpage的时候，就应该删除自动切换条目的消息。
					mHandler.removeCallbacksAndMessages(null);
					break;
				case MotionEvent.ACTION_UP:
					//重新发送消息
					//当手离开viewpage的时候，重新发送消息，使其继续自动滚动
					mHandler.sendEmptyMessageDelayed(0, 3000);
					break;
				default:
					break;
				}
				// Returning false leaves the event to the ViewPager, so swiping still works while
				// this listener only pauses and resumes the timer.
				return false;
			}
		});
	}
	
	/**
	 * Reports Integer.MAX_VALUE pages, which repeat the images in mImageIds; each page is a new
	 * ImageView that serves as both the view and its key object.
	 */
	class MyPagerAdapter extends PagerAdapter{
		String iconUrl;
		public MyPagerAdapter(String iconUrl){
			this.iconUrl = iconUrl;
		}
		
		@Override
		public int getCount() {
			//返回多少个条目不对，因为考虑到轮播不是有限循环，所以最好返回一个int值的最大值
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the key, so an identity comparison
			// matches a page to its view.
			return view == object;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView view = new ImageView(getApplicationContext());

			int length = mImageIds.length;//集合的长度
			
			if (length != 0) {
				//用position去除以集合长度，得到的结果始终是在集合的范围之内作为索引
				ImageLoader.getInstance().displayImage(MyUrlUtils.getFullURL(mImageIds[position % mImageIds.length]), view, SchoolApplication.getOptions());
			} else {
				Toast.makeText(CourseDetailActivity.this, "无图片", Toast.LENGTH_SHORT).show();
			}
			
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			container.addView(view);
			return view;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Each view is removed as the pager drops its page, so only pages near the current one
			// stay in the container.
			container.removeView((View) object);
			System.out.println("销毁:"+position);
		}	
	}
}
