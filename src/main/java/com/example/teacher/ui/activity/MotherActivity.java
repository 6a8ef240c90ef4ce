/*
 * Shows one task's title and contents. When the "img" extra is "1", it also shows an endlessly
 * looping image carousel with dot indicators. onCreate reads the extras and stored token, and
 * initData binds the views and starts a thread that posts the task request. On success the
 * TaskInfo goes through nHandler, which fills the text and, in image mode, builds mImageIds, sets
 * the adapter and calls viewPagerSlide. mHandler advances the pager every 3 seconds and pauses
 * while it is touched. The button posts a read-status request and closes the screen.
 */
package com.example.teacher.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.teacher.R;
import com.example.teacher.applcation.SchoolApplication;
import com.example.teacher.base.BaseTitctivity;
import com.example.teacher.bean.TaskInfo;
import com.example.teacher.http.HttpRequestAdapter;
import com.example.teacher.http.HttpRequestFactory;
import com.example.teacher.http.NetConfig;
import com.example.teacher.mode.BaseModel;
import com.example.teacher.mode.GsonObjModel;
import com.example.teacher.utils.MyUrlUtils;
import com.example.teacher.utils.PrefUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MotherActivity extends BaseTitctivity {

	private ViewPager vpPager;
	private Button btButton;
	private String[] mImageIds;

	private TaskInfo taskInfo;
	private TaskInfo taskIn;

	private String img;
	private String token;
	private String nickName;
	// 小蓝点的容器
	private LinearLayout llContainer;
	private String taskId;
	private String status;
	/**
	 * Index of the dot currently enabled; starts at 0 because viewPagerSlide leaves only the first
	 * dot enabled.
	 */
	private int mLastPointPos = 0;

	private TextView tvTask;
	private TextView tvOver;
	
	private ArrayList<String> imgList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mother);
		readExtras();
		initData();

	};

	private void readExtras() {
		Intent intent = getIntent();
		iv_left.setVisibility(View.VISIBLE);

		token = PrefUtils.getString("TOKEN", "", this);
		img = intent.getStringExtra("img");
		nickName = intent.getStringExtra("nickname");
		taskId = intent.getStringExtra("id");
		status = intent.getStringExtra("status");
		tv_title.setText(nickName);
	}

	public void initData() {
		tvTask = (TextView) findViewById(R.id.tv_title_task);
		vpPager = (ViewPager) findViewById(R.id.vp_pager);
		tvOver = (TextView) findViewById(R.id.tv_over);
		btButton = (Button) findViewById(R.id.bt_button);
		// Status "1" hides the button with INVISIBLE, so it keeps its place in the layout.
		if ("1".equals(status)) {
			btButton.setVisibility(View.INVISIBLE);
		}
		llContainer = (LinearLayout) findViewById(R.id.ll_container);
		btButton.setOnClickListener(this);

		if ("1".equals(img)) {
			vpPager.setVisibility(View.VISIBLE);
			llContainer.setVisibility(View.VISIBLE);

		} else {
			vpPager.setVisibility(View.GONE);
			llContainer.setVisibility(View.GONE);
		}
		// The request is started from a new thread; its result reaches the views only through
		// nHandler.
		new Thread(new Runnable() {
			public void run() {
				requestDataInfo();
			}
		}).start();
	}

	private void viewPagerSlide() {
		vpPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Maps the virtual pager position to an image index, e.g. with 3 images position
				// 3001 gives 1.
				int pos = position % mImageIds.length;
				llContainer.getChildAt(pos).setEnabled(true);
				// With a single image pos and mLastPointPos are both 0, so disabling the last dot
				// would switch off the dot just enabled.
				if (mImageIds.length != 1) {
					llContainer.getChildAt(mLastPointPos).setEnabled(false);
				}
				mLastPointPos = pos;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// 准备小蓝点
		for (int i = 0; i < mImageIds.length; i++) {
			ImageView point = new ImageView(this);
			point.setImageResource(R.drawable.shape_circle_selector);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Only the first dot stays enabled; the others start disabled and are spaced 5 pixels
			// apart.
			if (i != 0) {
				params.leftMargin = 5;
				point.setEnabled(false);
			}
			point.setLayoutParams(params);
			llContainer.addView(point);

		}
		// Starts the self-repeating auto-advance loop in mHandler.
		mHandler.sendEmptyMessageDelayed(0, 3000);

		vpPager.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Pressing stops auto-advance by clearing every pending message; ACTION_UP
					// below restarts it after 3 seconds.
					mHandler.removeCallbacksAndMessages(null); // 删除handler列表全部消息
					break;
				case MotionEvent.ACTION_UP:
					mHandler.sendEmptyMessageDelayed(0, 3000);
					break;
				}
				return false;// 不消费事件
			}
		});
	}

	class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			 // A huge count makes the pager look endless; positions wrap onto the real images
			 // through the modulo in instantiateItem.
			 return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		// instantiate实例化
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView view = new ImageView(getApplicationContext());
			// Picks the image for this virtual position by modulo and loads it from its full URL
			// with the app's shared display options.
			ImageLoader.getInstance().displayImage(
					MyUrlUtils.getFullURL(mImageIds[position % mImageIds.length]), view,
					SchoolApplication.getOptions());
			view.setScaleType(ImageView.ScaleType.FIT_XY);

			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same ImageView that instantiateItem returned; isViewFromObject works
			// because the page object is the view itself.
			container.removeView((View) object);
			System.out.println("销毁:" + position);
		}

	}

	private void requestDataInfo() {
		// model层数据填充到网络请求中。
		RequestParams param = new RequestParams();
		param.addBodyParameter("token", token);
		param.addBodyParameter("task_id", taskId);
		HttpRequestFactory.sendPostRequest(
				MyUrlUtils.getFullURL(NetConfig.LITINFO), param,
				new HttpRequestAdapter<GsonObjModel<TaskInfo>>() {
					@Override
					public void onHttpCodeIsSuccess(
							GsonObjModel<TaskInfo> result) {
						// Only the success code forwards data; any other code on this path is
						// ignored.
						if (HttpRequestFactory.HTTP_CODE_SUCCESS.equals(result.code)) {
							Log.e("hhh", "" + result);
							taskInfo = result.resultCode;
							// Hands the TaskInfo to nHandler, which updates the text views and the
							// carousel.
							Message message = new Message();
							message.obj = taskInfo;
							nHandler.sendMessage(message);
						}
					}

					@Override
					public void onHttpCodeNoTokenError(BaseModel result) {
						Toast.makeText(MotherActivity.this, result.message,
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	private Handler nHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			taskIn = (TaskInfo) msg.obj;
			tvTask.setText(taskIn.title);
			tvOver.setText(taskIn.contents);
			if ("1".equals(img)) {
				imgList = taskIn.img;
				// Copies the image list into the array used by both the adapter and the dots.
				mImageIds = new String[imgList.size()];
				for (int i = 0; i < imgList.size(); i++) {
					mImageIds[i] = imgList.get(i);
				}
				vpPager.setAdapter(new MyPagerAdapter());
				// Starts at length*1000 so the user can swipe backwards a long way; that position
				// maps to image 0, e.g. 4 images give item 4000 and 4000 % 4 = 0, matching the
				// enabled first dot.
				vpPager.setCurrentItem((mImageIds.length) * 1000); // 设置当前项
				viewPagerSlide();
			}
		}
	};

	// 轮播图片,每隔3秒手动让ViewPager执行跳转.
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int currentItem = vpPager.getCurrentItem(); // 获取当前的item
			currentItem++;
			vpPager.setCurrentItem(currentItem);
			// Re-posts itself, so one message keeps the carousel running until the touch handler
			// or onDestroy clears it.
			mHandler.sendEmptyMessageDelayed(0, 3000);
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears pending carousel messages so mHandler stops re-posting after the screen is
		// destroyed.
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout:
			finish();
			break;
		case R.id.bt_button:
			// Sends the read-status request and then closes the screen at once without waiting for
			// the reply.
			requestReadStatus();
			finish();
			break;
		default:
			break;

		}
	}

	private void requestReadStatus() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("task_id", taskId);
		 HttpRequestFactory.sendPostRequest(MyUrlUtils.getFullURL(NetConfig.STATUS),
		 params, new HttpRequestAdapter<GsonObjModel<String>>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Shows the "read" toast on any HTTP success without looking at the response body.
				Toast.makeText(MotherActivity.this, "已读", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(MotherActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
