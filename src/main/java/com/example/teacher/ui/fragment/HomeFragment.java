/*
 * Builds the home screen: an image banner loaded from the server that advances on its own every 3
 * s, with one indicator dot per image, above a grid of eight icons that each open a screen.
 * onCreateView reads the stored token, starts requestImages on a new thread and sets up the grid.
 * The request's success callback passes the image list to nHandler. nHandler fills mImageIds and
 * mLinkUrls, attaches MyPagerAdapter and calls viewPagerSlide, which builds the dots and starts
 * the mHandler tick. onDestroyView clears pending mHandler messages so the tick stops.
 */
package com.example.teacher.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.example.teacher.R;
import com.example.teacher.adapter.MyGridView;
import com.example.teacher.applcation.SchoolApplication;
import com.example.teacher.bean.MainImagesBean;
import com.example.teacher.http.HttpRequestAdapter;
import com.example.teacher.http.HttpRequestFactory;
import com.example.teacher.http.NetConfig;
import com.example.teacher.mode.GsonObjModel;
import com.example.teacher.photo.activity.PhotoAlbumActivity;
import com.example.teacher.ui.activity.ActivityArrangement;
import com.example.teacher.ui.activity.CourseQueryActivity;
import com.example.teacher.ui.activity.PrizeExchange;
import com.example.teacher.ui.activity.PrizeSwapActivity;
import com.example.teacher.ui.activity.TaskActivity;
import com.example.teacher.ui.activity.TeachActivity;
import com.example.teacher.ui.activity.WebAct;
import com.example.teacher.ui.activity.YouerActivity;
import com.example.teacher.utils.MyUrlUtils;
import com.example.teacher.utils.PrefUtils;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class HomeFragment extends Fragment implements View.OnClickListener {
	private View view;
	private MyGridView gvHome;
	private LinearLayout llContainer;
	private ScrollView scrollView;
	private Context mContext;
	private ViewPager mViewPager;
	private String[] mImageIds;

	/**
	 * Grid cell i shows mIconIds[i], and onItemClick maps the same index to an activity, so the
	 * icon order must follow the switch there.
	 */
	private int[] mIconIds = { R.drawable.shou_05, R.drawable.shou_07, R.drawable.shou_11, R.drawable.shou_12,
			R.drawable.shou_15, R.drawable.shou_16, R.drawable.shou_19, R.drawable.shou_20 };
	private ArrayList<MainImagesBean> imageIn;
	/**
	 * Index of the dot that is currently enabled. It starts at 0 to match the first dot, which
	 * viewPagerSlide leaves enabled.
	 */
	private int mLastPointPos = 0;
	private String token;
	private String[] mLinkUrls;
	private ArrayList<MainImagesBean> imageInfo;
	/**
	 * Raw pager position of the selected page, read by the banner click listener. It stays 0 until
	 * the first page change.
	 */
	private int selectPosition;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		view = inflater.inflate(R.layout.fragment_shouye, null);
		// Read once per view creation and sent as the body parameter in requestImages. The default
		// is "" when nothing is stored.
		token = PrefUtils.getString("TOKEN", "", getActivity());
		gvHome = (MyGridView) view.findViewById(R.id.gv_home);
		llContainer = (LinearLayout) view.findViewById(R.id.ll_container);
		scrollView = (ScrollView) view.findViewById(R.id.scor_view);
		mViewPager = (ViewPager) view.findViewById(R.id.vp_pager);
		mViewPager.setOnClickListener(this);
		scrollView.smoothScrollTo(0, 20);
		// The request starts off the main thread. Its result reaches the views through nHandler,
		// which belongs to the thread that constructed the fragment.
		new Thread(new Runnable() {
			@Override
			public void run() {
				requestImages();
			}
		}).start();
		// 设置GridView数据
		gvHome.setAdapter(new HomeAdapter());
		gvHome.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// There are as many grid cells as mIconIds entries (eight), so each position 0–7
				// reaches one case.
				switch (position) {
				case 0:
					intent.setClass(getActivity(), YouerActivity.class);
					break;
				case 1:
					intent.setClass(getActivity(), TeachActivity.class);
					break;
				case 2:
					intent.setClass(getActivity(), PrizeSwapActivity.class);
					break;
				case 3:
					intent.setClass(getActivity(), TaskActivity.class);
					break;
				case 4:
					intent.setClass(getActivity(), CourseQueryActivity.class);
					break;
				case 5:
					intent.setClass(getActivity(), PhotoAlbumActivity.class);
					break;
				case 6:
					intent.setClass(getActivity(), ActivityArrangement.class);
					break;
				case 7:
					intent.setClass(getActivity(), PrizeExchange.class);
					break;

				default:
					break;
				}
				startActivity(intent);
			}
		});
		return view;
	}

	
	/**
	 * 获取首页的轮播图片
	 */
	protected void requestImages() {
		RequestParams param = new RequestParams();
		param.addBodyParameter("token", token);
		// Only the success code is acted on in this override. On any other code nothing is stored
		// and no banner is built.
		HttpRequestFactory.sendPostRequest(MyUrlUtils.getFullURL(NetConfig.MAIN_IMAGES), param,
				new HttpRequestAdapter<GsonObjModel<ArrayList<MainImagesBean>>>() {
					@Override
					public void onHttpCodeIsSuccess(GsonObjModel<ArrayList<MainImagesBean>> result) {
						if (HttpRequestFactory.HTTP_CODE_SUCCESS.equals(result.code)) {
							imageInfo = result.resultCode;
							Message msg=new Message();
							msg.obj=imageInfo;
							nHandler.sendMessage(msg);
						}
					}
				});
	}

	/**
	 * Turns the server list into two parallel arrays, where index i holds both the image path and
	 * its link URL. It then builds the banner.
	 */
	private Handler nHandler = new Handler() {
		ArrayList<String>imgList=new ArrayList<String>();
		ArrayList<String>linkUrlList=new ArrayList<String>();
		public void handleMessage(android.os.Message msg) {
			imageIn =(ArrayList<MainImagesBean>)msg.obj;
			// The lists are fields of the handler and survive between messages, so they are
			// emptied before they are refilled.
			imgList.clear();
			linkUrlList.clear();
			for(int i=0;i<imageIn.size();i++){
				imgList.add(imageInfo.get(i).file);
				linkUrlList.add(imageInfo.get(i).url);
			}
			mImageIds = new String[imgList.size()];// 图片内容
			mLinkUrls=new String[linkUrlList.size()];//图片需要跳转的URL
			for (int i = 0; i < imgList.size(); i++) {
				mImageIds[i] = imgList.get(i);
			}
			for (int j = 0; j < linkUrlList.size(); j++) {
				mLinkUrls[j] = linkUrlList.get(j);
			}
			// The adapter reports Integer.MAX_VALUE pages. Starting at length*1000 leaves room to
			// swipe backwards and still lands on image 0: with 4 images the start item is 4000,
			// and 4000 % 4 = 0.
			mViewPager.setAdapter(new MyPagerAdapter());
			mViewPager.setCurrentItem(mImageIds.length * 1000);

			// Must run after the arrays are set, because both the dots and the tick read
			// mImageIds.length.
			viewPagerSlide();
		};
	};

	/**
	 * Registers the page listener, adds one dot per image, then schedules the first auto-advance
	 * tick.
	 */
	private void viewPagerSlide() {
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Maps the virtual position to a real image index. For example, position 4005 with
				// 4 images gives dot 1.
				int pos = position % mImageIds.length;

				llContainer.getChildAt(pos).setEnabled(true);

				if (mImageIds.length != 1) {// 只有一个点的时候, 不能禁用点, 否则不显示
					llContainer.getChildAt(mLastPointPos).setEnabled(false);
				}
				mLastPointPos = pos;
				// Kept as the raw position. The banner click reduces it modulo mLinkUrls.length.
				selectPosition = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Only the first dot starts enabled. Every later dot gets a 5 px left margin and starts
		// disabled, and the selector drawable shows each dot's enabled state.
		for (int i = 0; i < mImageIds.length; i++) {
			ImageView view = new ImageView(mContext);
			view.setImageResource(R.drawable.shape_circle_selector);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			if (i != 0) {
				params.leftMargin = 5;
				view.setEnabled(false);
			}
			view.setLayoutParams(params);
			llContainer.addView(view);
		}

		// The first tick comes 3 s after the dots exist. Each tick re-posts itself, so the loop
		// keeps running until the view is destroyed.
		mHandler.sendEmptyMessageDelayed(0, 3000);
	}

	/**
	 * Each tick moves the pager one page forward, which fires onPageSelected to move the dot, and
	 * then re-posts itself for 3 s later.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int currentItem = mViewPager.getCurrentItem();
			// With a single image the item stays the same, so the banner does not move.
			if (mImageIds.length > 1) {
				currentItem++;
			}
			mViewPager.setCurrentItem(currentItem);
			mHandler.sendEmptyMessageDelayed(0, 3000);
		};
	};

	class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			 // Every position is mapped back to a real image with position % mImageIds.length; with no
			 // image there is no page.
			 return mImageIds.length == 0 ? 0 : Integer.MAX_VALUE; // 无线轮播
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A fresh ImageView is made for each page. The image URL comes from mImageIds[position
			// % length], passed through MyUrlUtils.getFullURL.
			ImageView view = new ImageView(getActivity());
			ImageLoader.getInstance().displayImage(
					MyUrlUtils.getFullURL(mImageIds[position % mImageIds.length]), view,
					SchoolApplication.getOptions());
			view.setScaleType(ImageView.ScaleType.FIT_XY);

			// The link comes from selectPosition, not from this page's position. Before any page
			// change, selectPosition 0 maps to link 0, the same index the starting item shows.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, WebAct.class);
					intent.putExtra("url", mLinkUrls[selectPosition % mLinkUrls.length]);
					startActivity(intent);
				}
			});
			container.addView(view);// 把view对象添加到container中
			return view; // 把view对象返回给框架,并作为第一个参数传入isViewFromObject
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the ImageView that instantiateItem added and returned for this position.
			container.removeView((View) object);
			System.out.println("销毁:" + position);
		}

	}

	/**
	 * Supplies one grid cell per entry in mIconIds. getView inflates a new cell each call and does
	 * not reuse convertView.
	 */
	class HomeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mIconIds.length;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// 生产布局
			View view = View.inflate(getActivity(), R.layout.list_item_home, null);
			ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
			// 让布局显示内容
			ivIcon.setImageResource(mIconIds[position]);
			return view;
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops pending ticks. Without this, the 3-second loop keeps posting and calling
		// setCurrentItem after the view is gone.
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Registered on mViewPager in onCreateView, but it does nothing; banner clicks are handled by
	 * each page's own listener.
	 */
	@Override
	public void onClick(View v) {
	}
}
