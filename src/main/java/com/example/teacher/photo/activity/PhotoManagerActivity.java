/*
 * Shows the photos of one album in a grid, loaded page by page from the server using the album and
 * token from the launching intent. initLayout looks up the views, reads the intent (which starts
 * the page-1 request) and wires scroll paging. requestData replaces photoDatas for page 1 or
 * appends later pages, then creates or refreshes the adapter. The pop menu either opens the upload
 * screen with the same intent or enters delete mode. In delete mode every photo's isDeleteBtn is
 * set, the choose-all box toggles every deleteAll flag, and a bottom popup's button sends the
 * checked ids as one comma-joined string.
 */
package com.example.teacher.photo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.teacher.R;
import com.example.teacher.applcation.SchoolApplication;
import com.example.teacher.bean.PhotoAlbumBean;
import com.example.teacher.bean.PhotoBean;
import com.example.teacher.http.HttpRequestAdapter;
import com.example.teacher.http.HttpRequestFactory;
import com.example.teacher.http.NetConfig;
import com.example.teacher.mode.BaseModel;
import com.example.teacher.mode.GsonObjModel;
import com.example.teacher.photo.adapter.PhotoManagerAdapter;
import com.example.teacher.utils.MyUrlUtils;
import com.example.teacher.utils.PrefUtils;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

/**
 * 相册管理页面
 */
public class PhotoManagerActivity extends Activity implements OnClickListener{

	private RelativeLayout ivBack;
	private ImageView ivMenu;
	private View popView;
	private PopupWindow popMenu = null;
	private LinearLayout ll_popMenu;
	private GridView gvPhotoManager; 
	private CheckBox cbChooseAll;
	private Button btnAllOk;
	private PhotoAlbumBean albumBean;
	private PhotoManagerAdapter mAdapter;
	private String token;
	private Intent intent;
	private ArrayList<PhotoBean> photoDatas;
	private ProgressBar pb;
	private TextView pbText;
	/**
	 * Becomes true only after page 1 loads, so the paging callback re-requests page 1 rather than
	 * skipping ahead if it fires before the first page arrives.
	 */
	private boolean isNextPage = false; //是否是下一页
	/**
	 * Set once a later page appends rows and never reset, so every later successful response also
	 * pushes the list to the adapter.
	 */
	private boolean isRefreshAdapter = false; //是否需要刷新Adapter
	/**
	 * Kept as strings because they are sent as body parameters; pageindex is parsed to an int only
	 * for the page-1 test and the increment.
	 */
	private String pageindex = "1";
	private String pagesize = "30";
	// 全部删除相片popwinow
	private PopupWindow popDeleteAll;
	private View popDeleteAllView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_manager);
		// initLayout must come first: popMenu registers a listener on cbChooseAll, which
		// initLayout looks up.
		initLayout();
		popMenu();
	}
	
	/**
	 * 数据模块的获取
	 */
	private void getIntentData(){
		intent = getIntent();
		Bundle bundle = intent.getExtras();
		token = intent.getStringExtra("token");
		// The extras must carry ALBUM_BEAN; without them this line throws before any request is
		// sent.
		albumBean = (PhotoAlbumBean) bundle.getSerializable("ALBUM_BEAN");
		PrefUtils.putString("ALBUM_ID", albumBean.id, this);
		requestData(token);
	}
	
	/**
	 * 根据相册的id请求这个相册下面相片的数据
	 */
	protected void requestData(final String token) {
		pb.setVisibility(View.VISIBLE);
		pbText.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();
		params.addBodyParameter("album", albumBean.id);
		params.addBodyParameter("token", token);
		params.addBodyParameter("pageindex", pageindex);
		params.addBodyParameter("pagesize", pagesize);
		HttpRequestFactory.sendPostRequest(MyUrlUtils.getFullURL(NetConfig.PHOTO), params, new HttpRequestAdapter<GsonObjModel<ArrayList<PhotoBean>>>() {
			
			@Override
			public void onHttpCodeIsSuccess(GsonObjModel<ArrayList<PhotoBean>> result) {
				if(HttpRequestFactory.HTTP_CODE_SUCCESS.equals(result.code)){
					pb.setVisibility(View.GONE);
					pbText.setVisibility(View.GONE);
					// Page 1 replaces the list. A later page appends its rows, so page 2 with 30
					// photos grows a 30-item list to 60. An empty later page only shows the toast.
					if(Integer.parseInt(pageindex) == 1){
						photoDatas = result.resultCode;
						isNextPage = true;
					}else{
						if(result.resultCode.size() == 0){
							Toast.makeText(PhotoManagerActivity.this, "没有更多的数据了", Toast.LENGTH_SHORT).show();
						}else{
							photoDatas.addAll(result.resultCode);
							isRefreshAdapter = true;
						}
					}
					// The first success builds the adapter over photoDatas. Later ones refresh it
					// only after an append or when the upload screen has set the shared flag.
					if(mAdapter == null){
						mAdapter = new PhotoManagerAdapter(PhotoManagerActivity.this, photoDatas,token);
						gvPhotoManager.setAdapter(mAdapter);
					}else{
						if(isRefreshAdapter || SchoolApplication.getIsUploadPhotoBack()){
							mAdapter.setDatas(photoDatas,token);
							mAdapter.notifyDataSetChanged();
							// Clearing the flag stops onResume from reloading page 1 again on the
							// next resume.
							if(SchoolApplication.getIsUploadPhotoBack()){
								SchoolApplication.setIsUploadPhotoBack(false);
							}
						}
					}
				}
			}
			
			@Override
			public void onHttpCodeIsError(BaseModel result) {
				// On an error reply the progress views are hidden and the server's message is
				// shown; the list and pageindex are left unchanged.
				pb.setVisibility(View.GONE);
				pbText.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), result.message, Toast.LENGTH_LONG).show();
			}
			
		});
	}

	private void initLayout() {
		ivBack = (RelativeLayout) findViewById(R.id.iv_fanhui);
		ivMenu = (ImageView) findViewById(R.id.iv_menu);
		pb = (ProgressBar) findViewById(R.id.manager_pb);
		pbText = (TextView) findViewById(R.id.manager_pb_text);
		pb.setVisibility(View.GONE);
		pbText.setVisibility(View.GONE);
		
		cbChooseAll = (CheckBox) findViewById(R.id.cb_choose_all);
		gvPhotoManager = (GridView) findViewById(R.id.gv_photo_manager);
		// A transparent selector removes the grid's default press highlight.
		gvPhotoManager.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		ivBack.setOnClickListener(this);
		ivMenu.setOnClickListener(this);
		// Called only after pb and pbText are found, because requestData shows them at once.
		getIntentData();
		AutoLoadListener autoLoadListener = new AutoLoadListener(new AutoLoadCallBack() {
					@Override
					public void execute() {
						if(isNextPage){
							// After page 1 has loaded, pageindex "1" becomes "2" and the next page
							// is requested.
							pageindex = String.valueOf(Integer.parseInt(pageindex) + 1);
						}
						requestData(token);
					}
				});
		gvPhotoManager.setOnScrollListener(autoLoadListener);
	}
	

	/**
	 * 创建Pop menu 窗口
	 */
	private void popMenu() {
		popMenu = new PopupWindow(this);
		popView = View.inflate(getApplicationContext(),
				R.layout.menu_popupwindows, null);
		ll_popMenu = (LinearLayout) popView.findViewById(R.id.ll_popMenu);

		popMenu.setWidth(LayoutParams.WRAP_CONTENT);
		popMenu.setHeight(LayoutParams.WRAP_CONTENT);
		popMenu.setBackgroundDrawable(new ColorDrawable()); // 按下android回退物理键 PopWindow消失解决
		popMenu.setFocusable(true); // 使其聚集
		popMenu.setOutsideTouchable(true); // 设置允许在外点击消失

		popMenu.setContentView(popView);
		
		TextView tvUpload = (TextView) popView.findViewById(R.id.tv_upload_photo);
		TextView tvDelete = (TextView) popView.findViewById(R.id.tv_delete);
		tvUpload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reusing the launching intent hands PhotoUploadActivity the same token and
				// ALBUM_BEAN extras.
				intent.setClass(PhotoManagerActivity.this, PhotoUploadActivity.class);
				startActivity(intent);
				popMenu.dismiss();
			}
		});
		tvDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing to delete until the first page has loaded.
				if(photoDatas == null){
					popMenu.dismiss();
					return;
				}
				Toast.makeText(getApplicationContext(), "删除按钮", Toast.LENGTH_SHORT).show();
				ivMenu.setVisibility(View.GONE);
				cbChooseAll.setVisibility(View.VISIBLE);
				popMenu.dismiss();
				// Every loaded photo is flagged for delete mode and the list is pushed back to the
				// adapter before the confirm popup opens.
				for(int i =0; i<photoDatas.size(); i++){
					photoDatas.get(i).isDeleteBtn = true;
				}
				mAdapter.setDatas(photoDatas,token);
				mAdapter.notifyDataSetChanged();
				deleteAllPhotoDialog();
			}
		});
		
		cbChooseAll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sets or clears deleteAll on every loaded photo at once; deleteAllPhoto later
				// sends only the photos whose flag is true.
				if(cbChooseAll.isChecked()){
					for(int i=0; i<photoDatas.size(); i++){
						photoDatas.get(i).deleteAll = true;
					}
				}else{
					for(int i=0; i<photoDatas.size(); i++){
						photoDatas.get(i).deleteAll = false;
					}
				}
				mAdapter.setDatas(photoDatas,token);
				mAdapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * 全部删除相册？ Dailog
	 */
	protected void deleteAllPhotoDialog() {
		popDeleteAll = new PopupWindow(PhotoManagerActivity.this);
		popDeleteAllView = View.inflate(getApplicationContext(), R.layout.photo_delete_all_dialog, null);

		popDeleteAll.setWidth(LayoutParams.MATCH_PARENT);
		popDeleteAll.setHeight(LayoutParams.WRAP_CONTENT);
		popDeleteAll.setBackgroundDrawable(new BitmapDrawable());
		// Neither focusable nor dismissed by outside touches, so this popup stays until
		// btn_delete_all is tapped.
		popDeleteAll.setFocusable(false); // 不获取焦点
		popDeleteAll.setOutsideTouchable(false); // 点击外部区域不消失

		popDeleteAll.setContentView(popDeleteAllView);
		
		View parentView = View.inflate(getApplicationContext(), R.layout.activity_photo_manager, null);
		popDeleteAll.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);

		btnAllOk = (Button) popDeleteAllView.findViewById(R.id.btn_delete_all);
		// The activity's own onClick handles this button in its btn_delete_all case.
		btnAllOk.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Returning from the upload screen with the shared flag set restarts paging at page 1.
		if(SchoolApplication.getIsUploadPhotoBack()){
			pageindex = "1";
			requestData(token);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_fanhui:
			finish();
			break;
		case R.id.iv_menu:
			ll_popMenu.startAnimation(AnimationUtils.loadAnimation(this,R.anim.activity_translate_in));
			Display display = getWindowManager().getDefaultDisplay();
			// The menu's x is the display width minus DpUtils.dip2Px of 140; its y is
			// DpUtils.dip2Px of 75.
			int popX = display.getWidth() - DpUtils.dip2Px(getApplicationContext(), 140);
			popMenu.showAtLocation((View) findViewById(R.id.iv_menu),
					Gravity.NO_GRAVITY, popX, DpUtils.dip2Px(getApplicationContext(), 75));
			break;
		case R.id.btn_delete_all:
			// The request is sent; selected photos leave the list once the server confirms. Delete
			// mode is then left and every isDeleteBtn is cleared.
			deleteAllPhoto();
			ivMenu.setVisibility(View.VISIBLE);
			cbChooseAll.setVisibility(View.GONE);
			for(int i =0; i<photoDatas.size(); i++){
				photoDatas.get(i).isDeleteBtn = false;
			}
			mAdapter.setDatas(photoDatas,token);
			mAdapter.notifyDataSetChanged();
			popDeleteAll.dismiss();
			break;
		}
	}

	/**
	 * 批量删除相片
	 */
	private void deleteAllPhoto() {
		// Ids of checked photos are joined with commas, so checked ids 5 and 9 give "5,9". With
		// none checked, an empty string is sent.
		StringBuffer buffer = new StringBuffer();
		int sum = 0;
		ArrayList<PhotoBean> deleteDatas = new ArrayList<PhotoBean>();
		for(int i=0; i<photoDatas.size(); i++){
			if(photoDatas.get(i).deleteAll){
				if(sum == 0){
					buffer.append(photoDatas.get(i).id);
					sum ++;
				}else{
					buffer.append("," + photoDatas.get(i).id);
				}
				// The same bean objects are kept so removeAll can drop exactly these entries after
				// the server replies.
				deleteDatas.add(photoDatas.get(i));
			}
		}
		String deletePhoto = buffer.toString();
		requestDeleteAllPhoto(deletePhoto, deleteDatas);
	}

	/**    
	 * 请求批量删除
	 */
	private void requestDeleteAllPhoto(String deletePhoto, final ArrayList<PhotoBean> deleteDatas) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("album", albumBean.id);
		params.addBodyParameter("photo", deletePhoto);
		
		// Only a "10000" reply removes the photos from the list; a refusal shows the server text.
		HttpRequestFactory.sendPostRequest(MyUrlUtils.getFullURL(NetConfig.PHOTO_DELETE), params, new HttpRequestAdapter<GsonObjModel<String>>() {
			@Override
			public void onHttpCodeIsSuccess(GsonObjModel<String> result) {
				if(deleteDatas.size() > 0){
					// photoDatas is the list given to the adapter, so notifying it redraws the
					// grid without the removed photos.
					photoDatas.removeAll(deleteDatas);
				}
				mAdapter.notifyDataSetChanged();
				Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onHttpCodeNoTokenError(BaseModel result) {
				Toast.makeText(getApplicationContext(), result.message, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
