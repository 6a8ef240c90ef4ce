/*
 * Runs a roll call on a grid of children loaded in pages from NetConfig.DIANMING, and saves their
 * statuses to NetConfig.QIANDAO. The teacher first picks one of four status codes with btn_1 to
 * btn_4, which sets SelectState. Each later tap on a child stores that code in the child's
 * CallBean and in statusByChildId, and redraws the tapped cell. requestData fills callDatas and
 * rebuilds statusByChildId from it, and CallAdapter draws callDatas. The save button turns
 * statusByChildId into the childStatuses string that requestSaveData posts. Tapping a child or
 * saving before any status button is pressed only shows a toast.
 */
package com.example.teacher.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.teacher.R;
import com.example.teacher.applcation.SchoolApplication;
import com.example.teacher.bean.CallBean;
import com.example.teacher.http.HttpRequestAdapter;
import com.example.teacher.http.HttpRequestFactory;
import com.example.teacher.http.NetConfig;
import com.example.teacher.mode.BaseModel;
import com.example.teacher.mode.GsonObjModel;
import com.example.teacher.ui.activity.DataLoader;
import com.example.teacher.utils.MyUrlUtils;
import com.example.teacher.utils.PrefUtils;
import com.example.teacher.utils.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class CallFragment extends Fragment implements DataLoader.OnCompletedListener,
		View.OnClickListener {
	/**
	 * Status codes shared by the buttons, the server's sign_status field, the grid's labels and
	 * the saved "childId-status" pairs.
	 */
	public static final String CALL_SELECT_WEIDAO = "1";
	public static final String CALL_SELECT_LIYUAN = "2";
	public static final String CALL_SELECT_RUYUAN = "3";
	public static final String CALL_SELECT_QINGJIA = "4";
	private ArrayList<CallBean> callDatas;
	private CallAdapter mAdapter;
	private GridView gvChild;
	/**
	 * The item last bound in CallAdapter.getView; each call overwrites it, and only that method
	 * reads it.
	 */
	private CallBean callBean;
	private TextView tv_select;
	private ImageView iv_select;
	/**
	 * Null until one of the four status buttons is pressed, then holds the chosen code. Nothing
	 * clears it, so it stays set after a save.
	 */
	public String SelectState;
	private ProgressBar pb;
	private TextView save_pb_text;
	private TextView pbText, titleTv;
	private String token;
    private PullToRefreshGridView mPullRefreshGridView;
	private int pageindex;
	private int pagesize = 12;
	private Button btn_1, btn_2, btn_3, btn_4;
	/**
	 * Filled in onClick just before requestSaveData reads it, and emptied right after, so each
	 * save starts from "".
	 */
	private String childStatuses = "";
	/**
	 * Maps the id of each child loaded so far to its current status code. It holds every loaded
	 * child, not only the tapped ones.
	 */
	private HashMap<String, String> statusByChildId;
     
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		callDatas = new ArrayList<CallBean>();
		token = PrefUtils.getString("TOKEN", "", getActivity());
		// A fresh map is made for each created view, so statuses from an earlier view are not
		// carried over.
		statusByChildId = new HashMap<String, String>();
		return initLayout(inflater);
	}

	private View initLayout(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_dianming, null);
		titleTv = (TextView) view.findViewById(R.id.title_tv);
		titleTv.setText("点名册");
		pb = (ProgressBar) view.findViewById(R.id.call_pb);
		pbText = (TextView) view.findViewById(R.id.call_pb_text);
		save_pb_text = (TextView) view.findViewById(R.id.save_pb_text);
		mPullRefreshGridView = (PullToRefreshGridView) view.findViewById(R.id.gv_child);
		// The adapter and the item click listener are set on this inner GridView, so click
		// positions index callDatas directly, with no header offset.
		gvChild = mPullRefreshGridView.getRefreshableView();
		mPullRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshGridView.setShowIndicator(false);
		mPullRefreshGridView.setScrollingWhileRefreshingEnabled(true);
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				// A negative scrollY means a pull down from the top, which is read as a refresh of
				// page 1; a pull up loads the next page.
				requestData(mPullRefreshGridView.getScrollY() < 0);
				mPullRefreshGridView.getLoadingLayoutProxy(false, true)
						.setPullLabel("上拉加载...");
			}
		});
		// The first load happens here, after the delayed setRefreshing (which does not fire the
		// refresh listener).
		new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				mPullRefreshGridView.setRefreshing();
				requestData(true);
				return true;
			}
		}).sendEmptyMessageDelayed(0, 300);
		gvChild.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap changes statusByChildId, the tapped cell's views and the CallBean's
				// sign_status, so a load-more or redraw keeps it.
				tv_select = (TextView) view.findViewById(R.id.tv_select);
				iv_select = (ImageView) view.findViewById(R.id.iv_select);
				// With no status chosen, the tap changes nothing and only shows the toast.
				String childId = callDatas.get(position).id;
				if (SelectState == null) {
					Toast.makeText(getActivity(), "请选择签到状态！", Toast.LENGTH_SHORT).show();
				} else {
					callDatas.get(position).sign_status = SelectState;
					switch (SelectState) {
					case CALL_SELECT_WEIDAO:
						statusByChildId.put(childId, CALL_SELECT_WEIDAO);
						tv_select.setText("未到");
						iv_select.setBackgroundResource(R.drawable.select_01);
						break;
					case CALL_SELECT_LIYUAN:
						statusByChildId.put(childId, CALL_SELECT_LIYUAN);
						tv_select.setText("离开");
						iv_select.setBackgroundResource(R.drawable.select_02);
						break;
					case CALL_SELECT_RUYUAN:
						statusByChildId.put(childId, CALL_SELECT_RUYUAN);
						tv_select.setText("入园");
						iv_select.setBackgroundResource(R.drawable.select_03);
						break;
					case CALL_SELECT_QINGJIA:
						statusByChildId.put(childId, CALL_SELECT_QINGJIA);
						tv_select.setText("请假");
						iv_select.setBackgroundResource(R.drawable.select_04);
						break;
					}
				}
			}
		});
		btn_1 = (Button) view.findViewById(R.id.btn_1);
		btn_1.setOnClickListener(this);
		btn_2 = (Button) view.findViewById(R.id.btn_2);
		btn_2.setOnClickListener(this);
		btn_3 = (Button) view.findViewById(R.id.btn_3);
		btn_3.setOnClickListener(this);
		btn_4 = (Button) view.findViewById(R.id.btn_4);
		btn_4.setOnClickListener(this);
		Button save_button = (Button) view.findViewById(R.id.save_button);
		save_button.setVisibility(View.VISIBLE);
		save_button.setOnClickListener(this);
		return view;
	}
       
    /**
     * Page 1 on refresh or while no page has been shown, otherwise the next page, 12 children per
     * page.
     */
    protected void requestData(final boolean refresh) {
		if (refresh || mAdapter == null) {
			pageindex=1;
		}else {
			pageindex++;
		}
    	
		RequestParams param = new RequestParams();
		param.addBodyParameter("token", token);
		param.addBodyParameter("pageindex",pageindex+"");
		param.addBodyParameter("pagesize", pagesize + "");
		HttpRequestFactory.sendPostRequest(MyUrlUtils.getFullURL(NetConfig.DIANMING),
				param,
				new HttpRequestAdapter<GsonObjModel<ArrayList<CallBean>>>() {
					@Override
					public void onHttpCodeIsSuccess(GsonObjModel<ArrayList<CallBean>> result) {
						// Only "10000" updates the grid. A "30000" refusal goes to
						// onHttpCodeNoTokenError.
						if (HttpRequestFactory.HTTP_CODE_SUCCESS.equals(result.code)) {
							pb.setVisibility(View.GONE);
							pbText.setVisibility(View.GONE);
							if (refresh || mAdapter == null) {
								// A refresh swaps in the server's list. CallAdapter reads the
								// callDatas field on every call, so the new adapter draws the new
								// list, while a load-more appends to the same list.
								callDatas = result.resultCode;
								mAdapter = new CallAdapter();
								gvChild.setAdapter(mAdapter);
							}else {
								callDatas.addAll(result.resultCode);
								mAdapter.notifyDataSetChanged();
							}
							mPullRefreshGridView.onRefreshComplete();
							// statusByChildId is reset from callDatas: a refresh brings back the
							// server's statuses, a load-more keeps the tapped ones.
							for (int i = 0; i < callDatas.size(); i++) {
								statusByChildId.put(callDatas.get(i).id,
										callDatas.get(i).sign_status);
							}
						}
						// The other-error code hides the progress views and shows a failure toast.
						// Any code other than these two leaves the grid and the progress views
						// unchanged.
						if (HttpRequestFactory.HTTP_CODE_OTHERERROR.equals(result.code)) {
							pb.setVisibility(View.GONE);
							pbText.setVisibility(View.GONE);
							ToastUtil.show("加载失败！");
						}
					}

					@Override
					public void onHttpCodeNoTokenError(BaseModel result) {
						ToastUtil.show("加载失败！");
						pb.setVisibility(View.GONE);
						pbText.setVisibility(View.GONE);
						mPullRefreshGridView.onRefreshComplete();
						// Only a load-more undoes its increment, so after page 2 a failed pull-up
						// stays at 2 and the next pull-up asks for 3 again.
						if (!refresh) {
							pageindex--;
						}
					}
				});
	}

	/**
	 * Reads the outer callDatas field, so it follows any replacement of that list. getItem returns
	 * the position rather than a CallBean.
	 */
	class CallAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return callDatas.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			callBean = callDatas.get(position);
			ViewHolder viewHolder;
			// A new cell is inflated only when the grid has none to recycle, and its four views
			// are cached in a ViewHolder stored as the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(getActivity(), R.layout.item_child,
						null);
				viewHolder.ivIcon = (ImageView) convertView
						.findViewById(R.id.iv_icon_child);
				viewHolder.iv_select = (ImageView) convertView
						.findViewById(R.id.iv_select);
				viewHolder.tvName = (TextView) convertView
						.findViewById(R.id.tv_names);
				viewHolder.tv_select = (TextView) convertView
						.findViewById(R.id.tv_select);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The avatar path is appended to MyUrlUtils.base_image_url and loaded by the shared
			// ImageLoader with the application's display options.
			String imgUrl = MyUrlUtils.base_image_url + callBean.avatar;
			ImageLoader.getInstance().displayImage(imgUrl, viewHolder.ivIcon,
					SchoolApplication.getOptions());
			viewHolder.tvName.setText(callBean.realname);

			if (CALL_SELECT_WEIDAO.equals(callBean.sign_status)) {
				viewHolder.iv_select.setBackgroundResource(R.drawable.select_01);
				viewHolder.tv_select.setText("未到");

			} else if (CALL_SELECT_LIYUAN.equals(callBean.sign_status)) {
				viewHolder.iv_select.setBackgroundResource(R.drawable.select_02);
				viewHolder.tv_select.setText("离园");
			} else if (CALL_SELECT_RUYUAN.equals(callBean.sign_status)) {
				viewHolder.iv_select.setBackgroundResource(R.drawable.select_03);
				viewHolder.tv_select.setText("入园");
			} else if (CALL_SELECT_QINGJIA.equals(callBean.sign_status)) {
				viewHolder.iv_select.setBackgroundResource(R.drawable.select_04);
				viewHolder.tv_select.setText("请假");
			} else {
				viewHolder.iv_select.setBackgroundResource(0);
				viewHolder.tv_select.setText("");
			}
			return convertView;
		}

	}

	/**
	 * Holds the four views of one grid cell, so getView does not look them up again when a cell is
	 * recycled.
	 */
	static class ViewHolder {
		ImageView ivIcon, iv_select;
		TextView tvName, tv_select;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Each status button sets SelectState and takes the highlighted background, while the
		// other three get the plain one, so only one button shows as chosen.
		case R.id.btn_1:
			SelectState = CALL_SELECT_WEIDAO;
			btn_1.setBackgroundResource(R.drawable.dianming_button_click);
			btn_2.setBackgroundResource(R.drawable.dianming_button);
			btn_3.setBackgroundResource(R.drawable.dianming_button);
			btn_4.setBackgroundResource(R.drawable.dianming_button);
			break;
		case R.id.btn_2:
			SelectState = CALL_SELECT_LIYUAN;
			btn_2.setBackgroundResource(R.drawable.dianming_button_click);
			btn_1.setBackgroundResource(R.drawable.dianming_button);
			btn_3.setBackgroundResource(R.drawable.dianming_button);
			btn_4.setBackgroundResource(R.drawable.dianming_button);
			break;
		case R.id.btn_3:
			SelectState = CALL_SELECT_RUYUAN;
			btn_3.setBackgroundResource(R.drawable.dianming_button_click);
			btn_2.setBackgroundResource(R.drawable.dianming_button);
			btn_1.setBackgroundResource(R.drawable.dianming_button);
			btn_4.setBackgroundResource(R.drawable.dianming_button);
			break;
		case R.id.btn_4:
			SelectState = CALL_SELECT_QINGJIA;
			btn_4.setBackgroundResource(R.drawable.dianming_button_click);
			btn_2.setBackgroundResource(R.drawable.dianming_button);
			btn_3.setBackgroundResource(R.drawable.dianming_button);
			btn_1.setBackgroundResource(R.drawable.dianming_button);
			break;
		case R.id.save_button:
			// The save progress bar and text are shown, and the load text hidden, before the check
			// below; that check hides them again when SelectState is null.
			pbText.setVisibility(View.GONE);
			pb.setVisibility(View.VISIBLE);
			save_pb_text.setVisibility(View.VISIBLE);
			if (SelectState == null) {
				Toast.makeText(getActivity(), "未作修改，无需保存！", Toast.LENGTH_SHORT).show();
				pb.setVisibility(View.GONE);
				save_pb_text.setVisibility(View.GONE);
				return;
			} else {
				// Builds "childId-status,childId-status,..." for the request
				Set<String> set = statusByChildId.keySet();
				// Every entry is written, so the request carries all loaded children whether or
				// not they were tapped.
				for (String childId : set) {
					String value = statusByChildId.get(childId);
					childStatuses += childId + "-" + value + ",";
				}
				// Drops the trailing comma. For example, statusByChildId {"5":"3", "8":"4"} gives
				// "5-3,8-4," and then "5-3,8-4". Pair order follows HashMap iteration. A child
				// whose sign_status is null is written as "id-null".
				if (childStatuses.length() > 0) {
					childStatuses = childStatuses
							.substring(0, childStatuses.length() - 1);
				}
			}
			// requestSaveData puts childStatuses into the request parameters before it returns, so
			// clearing the field on the next line does not change what is sent.
			requestSaveData();
			childStatuses = "";
			break;
		}
	}

	protected void requestSaveData() {
		RequestParams param = new RequestParams();
		param.addBodyParameter("token", token);
		param.addBodyParameter("child_id", childStatuses);
		HttpRequestFactory.sendPostRequest(MyUrlUtils.getFullURL(NetConfig.QIANDAO),
				param, new HttpRequestAdapter<GsonObjModel<String>>() {
					@Override
					public void onHttpCodeIsSuccess(GsonObjModel<String> result) {
						// On the success code the progress views are hidden. An empty resultCode
						// gives the plain success toast, and any other value is shown inside the
						// success toast.
						if (HttpRequestFactory.HTTP_CODE_SUCCESS.equals(result.code)) {
							pb.setVisibility(View.GONE);
							save_pb_text.setVisibility(View.GONE);
							if (result.resultCode.equals("")) {
								Toast.makeText(getActivity(), "点名成功", Toast.LENGTH_SHORT)
										.show();
							} else {
								Toast.makeText(getActivity(), "点名成功获得"
										+ result.resultCode + "个红旗", Toast.LENGTH_SHORT).show();
							}
						} else {
							// Any other code only hides the progress views, with no message.
							pb.setVisibility(View.GONE);
							save_pb_text.setVisibility(View.GONE);
						}
					}
				});
	}

	/**
	 * The DataLoader callbacks do nothing here; the grid is filled only through requestData's
	 * responses.
	 */
	@Override
	public void onCompletedSucceed(List<String> list) {
	}

	@Override
	public void onCompletedFailed(String message) {
	}

	@Override
	public void getCount(int count) {
	}

}
