/*
 * Lets the user pick images from the gallery or the camera and post them to one album. The token
 * and the album come in through the starting Intent. Each picked image is copied or saved into the
 * app's cache directory, and its path is kept in imageItems. The inner GridAdapter shows those
 * images plus a trailing add tile, and tapping that tile opens the source chooser. The send button
 * posts every image as a file field, and on success it sets the application's upload flag and
 * closes.
 */
package com.example.teacher.photo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.teacher.R;
import com.example.teacher.applcation.SchoolApplication;
import com.example.teacher.bean.PhotoAlbumBean;
import com.example.teacher.http.HttpRequestAdapter;
import com.example.teacher.http.HttpRequestFactory;
import com.example.teacher.http.NetConfig;
import com.example.teacher.mode.BaseModel;
import com.example.teacher.mode.GsonObjModel;
import com.example.teacher.photo.utils.FileUtils;
import com.example.teacher.photo.utils.ImageItem;
import com.example.teacher.photo.utils.PublicWay;
import com.example.teacher.utils.MyUrlUtils;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 上传相片：从相册或相机选图，上传到当前相册
 */
public class PhotoUploadActivity extends Activity implements OnClickListener {

	/**
	 * These request codes tell onActivityResult which source returned.
	 */
	private static final int PHOTO_REQUEST_CAMERA = 1;
	private static final int PHOTO_REQUEST_GALLERY = 2;
	private String token;
	private PhotoAlbumBean albumBean;
	/**
	 * Shared by the grid adapter, the result handler and upload. Its order decides the file0,
	 * file1 and later field numbers.
	 */
	private ArrayList<ImageItem> imageItems = new ArrayList<ImageItem>();
	private GridAdapter mAdapter;
	private View tvSend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectimg);
		token = getIntent().getStringExtra("token");
		// Serializable album record. Its id is sent as the album field in upload.
		albumBean = (PhotoAlbumBean) getIntent().getSerializableExtra("ALBUM_BEAN");

		findViewById(R.id.iv_fanhui_upload).setOnClickListener(this);
		tvSend = findViewById(R.id.activity_selectimg_send);
		tvSend.setOnClickListener(this);
		GridView gridView = (GridView) findViewById(R.id.noScrollgridview);
		mAdapter = new GridAdapter();
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//最后一格是添加图片
				if (position == imageItems.size()) {
					choosePhoto();
				}
			}
		});
	}

	/**
	 * 相册/相机 选择框
	 */
	private void choosePhoto() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		// The dialog is shown before its window content is replaced. AlertDialog installs its own
		// layout on first show, which would otherwise replace pop_select_photo.
		dialog.show();
		dialog.getWindow().setContentView(R.layout.pop_select_photo);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().findViewById(R.id.albums).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				// The dialog is dismissed after launching. The result comes back through
				// onActivityResult with PHOTO_REQUEST_GALLERY.
				startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
				dialog.dismiss();
			}
		});
		dialog.getWindow().findViewById(R.id.photograph).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// No output URI is given, so the camera returns only a small bitmap in the "data"
				// extra, which onActivityResult handles.
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), PHOTO_REQUEST_CAMERA);
				dialog.dismiss();
			}
		});
		dialog.getWindow().findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker returns here without changing the list.
		if (resultCode != RESULT_OK) {
			return;
		}
		try {
			if (requestCode == PHOTO_REQUEST_GALLERY) {
				// The gallery URI is copied into a cache file, so upload has a real file path to
				// send.
				imageItems.add(new ImageItem(FileUtils.copyToFile(this, data.getData())));
			} else if (requestCode == PHOTO_REQUEST_CAMERA) {
				//相机返回的图片
				Bitmap bitmap = data.getParcelableExtra("data");
				// The timestamp keeps file names distinct, so a second photo does not overwrite
				// the first in the cache directory.
				imageItems.add(new ImageItem(FileUtils.pathBitmapSave(bitmap, "photo" + System.currentTimeMillis() + ".jpg")));
			}
		} catch (IOException e) {
			// A failed read adds nothing, but the grid is still refreshed below.
			Toast.makeText(this, "读取图片失败", Toast.LENGTH_SHORT).show();
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_fanhui_upload:
			finish();
			break;
		case R.id.activity_selectimg_send:
			upload();
			break;
		}
	}

	/**
	 * 上传相片到相册
	 */
	private void upload() {
		RequestParams params = new RequestParams();
		// The request body holds the token, then the album id, then one file part per chosen
		// image.
		params.addBodyParameter("token", token);
		params.addBodyParameter("album", albumBean.id);
		for (int i = 0; i < imageItems.size(); i++) {
			// Field names count up from zero, so three images give file0, file1 and file2.
			params.addBodyParameter("file" + i, new File(imageItems.get(i).imagePath));
		}
		// tvSend is passed along with the request. Success and token-error replies come back
		// through the adapter callbacks.
		HttpRequestFactory.sendPostRequest(tvSend, MyUrlUtils.getFullURL(NetConfig.PHOTO_UPLOAD), params, new HttpRequestAdapter<GsonObjModel<String>>() {
			@Override
			public void onHttpCodeIsSuccess(GsonObjModel<String> result) {
				Toast.makeText(getApplicationContext(), result.message, Toast.LENGTH_SHORT).show();
				//返回相册管理页面时刷新
				SchoolApplication.setIsUploadPhotoBack(true);
				finish();
			}

			@Override
			public void onHttpCodeNoTokenError(BaseModel result) {
				// On a token error the screen shows the server's message and stays open.
				Toast.makeText(getApplicationContext(), result.message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 已选图片 + 添加按钮
	 */
	private class GridAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// One extra cell holds the add tile until PublicWay.num images are chosen. With 2
			// images the count is 3, and once num images are chosen the count equals num.
			return imageItems.size() < PublicWay.num ? imageItems.size() + 1 : imageItems.size();
		}

		@Override
		public Object getItem(int position) {
			// An item is just its position, because getView reads imageItems directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(PhotoUploadActivity.this, R.layout.item_published_grida, null);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.item_grida_image);
			if (position == imageItems.size()) {
				// Any load still pending on a recycled view is cancelled, so a late image cannot
				// replace the add icon.
				ImageLoader.getInstance().cancelDisplayTask(image);
				image.setImageResource(R.drawable.icon_addpic_unfocused);
			} else {
				ImageLoader.getInstance().displayImage("file://" + imageItems.get(position).imagePath, image,
						SchoolApplication.getOptions());
			}
			return convertView;
		}
	}
}
