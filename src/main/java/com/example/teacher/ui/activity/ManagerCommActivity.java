/*
 * Shows a just-published item: it reads the item id from the intent, then on a worker thread reads
 * the token and requests the item's details. A success result is posted to `mHandler`, which fills
 * the title, type and contents text and sets a new `ImageAdapter` on the grid. The adapter turns
 * each image path into a full URL and loads it with `ImageLoader`. Grid cells reuse their
 * `ImageView` lookup through a `ViewHolder` kept in the view's tag.
 */
package com.example.teacher.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.teacher.R;
import com.example.teacher.applcation.SchoolApplication;
import com.example.teacher.base.BaseTitctivity;
import com.example.teacher.bean.Look;
import com.example.teacher.http.HttpRequestAdapter;
import com.example.teacher.http.HttpRequestFactory;
import com.example.teacher.http.NetConfig;
import com.example.teacher.mode.BaseModel;
import com.example.teacher.mode.GsonObjModel;
import com.example.teacher.utils.MyUrlUtils;
import com.example.teacher.utils.PrefUtils;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 添加成功页面
 */
public class ManagerCommActivity extends BaseTitctivity {
	private String id;
	private Look look;
	private Look lookInfo;
	private TextView etTitle;
	private TextView tvType;
	private GridView gvImages;
	private ArrayList<String> imgs;
	private TextView tvContext;
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manager_comm_success);
		tv_title.setText("发布成功"); // 设置标题
		iv_left.setVisibility(View.VISIBLE);
		// The `"id"` extra names the item to load and is sent unchanged as the `id` request
		// parameter.
		id = getIntent().getStringExtra("id");
		initData();
	}

	public void initData() {
		tvContext = (TextView) findViewById(R.id.et_contents);
		etTitle = (TextView) findViewById(R.id.et_title_ii);
		tvType = (TextView) findViewById(R.id.tv_title_ii);
		gvImages = (GridView) findViewById(R.id.gv_success);
		// The token is read and the request sent on the same worker thread, so `token` is set
		// before `requestData` reads it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				token = PrefUtils.getString("TOKEN",
						"", ManagerCommActivity.this);
				requestData();
			}
		}).start();

	}

	public void requestData() {
		RequestParams param = new RequestParams();
		param.addBodyParameter("token", token);
		param.addBodyParameter("id", id);
		HttpRequestFactory.sendPostRequest(MyUrlUtils
				.getFullURL(NetConfig.ACTIVITY_ITEM), param,
				new HttpRequestAdapter<GsonObjModel<Look>>() {
					@Override
					public void onHttpCodeIsSuccess(GsonObjModel<Look> result) {
						// Only a success code posts the item; other codes leave the screen empty.
						if (HttpRequestFactory.HTTP_CODE_SUCCESS.equals(result.code)) {
							look = result.resultCode;
							Message msg = new Message();
							msg.obj = look;
							mHandler.sendMessage(msg);

						}
					}

					@Override
					public void onHttpCodeNoTokenError(BaseModel result) {
						Toast.makeText(ManagerCommActivity.this,
								result.message, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Created while the activity is being constructed, so it runs on that thread's looper. Each
	 * message replaces the grid's adapter with one built from the new item's image list.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			lookInfo = (Look) msg.obj;
			etTitle.setText(lookInfo.title);
			tvType.setText(lookInfo.type);
			tvContext.setText(lookInfo.contents);
			imgs = lookInfo.imgs;
			ImageAdapter adapter = new ImageAdapter(imgs);
			gvImages.setAdapter(adapter);
		}
	};

	/**
	 * Shows one cell per image path. `getItem` and `getItemId` return fixed values (null and 0),
	 * so only the count and `getView` carry data.
	 */
	public class ImageAdapter extends BaseAdapter {

		private ArrayList<String> imgs;

		public ImageAdapter(ArrayList<String> imgs) {
			this.imgs = imgs;

		}

		@Override
		public int getCount() {
			// The grid shows exactly as many cells as there are image paths.
			return imgs.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A layout is inflated only when the grid has no recycled view to reuse.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.item_manage_common, null);
			}
			ViewHolder holder = ViewHolder.getViewHolder(convertView);
			// Each stored path is expanded to a full URL before it is handed to the loader with
			// the application's display options.
			String url = MyUrlUtils.getFullURL(imgs.get(position));
			ImageLoader.getInstance().displayImage(url, holder.ivPic,
					SchoolApplication.getOptions());

			return convertView;
		}

	}

	/**
	 * Holds the cell's `ImageView`, so the lookup by id runs once per inflated view.
	 */
	static class ViewHolder {
		ImageView ivPic;

		public ViewHolder(View convertView) {
			ivPic = (ImageView) convertView.findViewById(R.id.iv_pic);
		}

		/**
		 * The holder is cached in the view's tag: the first call creates and stores it, and later
		 * calls on a recycled view return the same instance.
		 */
		public static ViewHolder getViewHolder(View convertView) {
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			if (viewHolder == null) {
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			return viewHolder;
		}
	}

}
