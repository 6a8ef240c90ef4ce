/*
 * Shows a teacher's profile that arrives in the launching Intent, and lets the user replace the
 * avatar. The profile comes in under the "com.andy.ser" extra. When it is present, initData binds
 * it to the text views and loads the current avatar by URL, and the activity's onClick handles the
 * avatar row and the button. A new avatar goes through a chain of activity results: the dialog
 * starts the gallery or the camera, onActivityResult passes the returned image to crop, and the
 * crop result is stored in the bitmap field and shown. Pressing the button then saves that bitmap
 * to a file and posts it with the stored token.
 */
package com.example.teacher.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.teacher.R;
import com.example.teacher.applcation.SchoolApplication;
import com.example.teacher.base.BaseTitctivity;
import com.example.teacher.bean.TeacherInfo;
import com.example.teacher.http.HttpRequestAdapter;
import com.example.teacher.http.HttpRequestFactory;
import com.example.teacher.http.NetConfig;
import com.example.teacher.mode.BaseModel;
import com.example.teacher.mode.GsonObjModel;
import com.example.teacher.photo.utils.FileUtils;
import com.example.teacher.utils.MyUrlUtils;
import com.example.teacher.utils.PrefUtils;
import com.example.teacher.widget.CircularImage;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * @1.显示传递过来的个人资料信息
 * @2.拿到传递过来的对象然后解析
 * @3.点击头像上传头像
 */
public class MyinforActivity extends BaseTitctivity {

	private CircularImage ivIcon;
	private TextView tvName1;
	private TextView tvGender;
	private TextView tvBirth;
	private TextView tvClass;
	private TextView tvMobile;
	private TextView tvAddress;
	private Button btLoginButton;
	/**
	 * Profile from the launching Intent; when it is null the views stay unbound and only a failure
	 * toast is shown.
	 */
	private TeacherInfo teacherIn;
	private AlertDialog dialog;
	private RelativeLayout rlPicc;
	/**
	 * onActivityResult uses these request codes to tell the camera, gallery and crop results
	 * apart, so each must stay distinct.
	 */
	private static final int PHOTO_REQUEST_CAMERA = 1;
	private static final int PHOTO_REQUEST_GALLERY = 2;
	private static final int PHOTO_REQUEST_CUT = 3;
	/**
	 * Read from preferences in onCreate with an empty-string default, and sent as the token body
	 * parameter on upload.
	 */
	private String token;
	/**
	 * Holds the cropped avatar returned by the crop activity; upload saves this bitmap, and it is
	 * only set once a crop result arrives.
	 */
	private Bitmap bitmap;
	private TextView tvSchoolAddress;
	/**
	 * Set when a camera result arrives, and deleted after the crop result has been shown.
	 */
	private File tempFile;
	/**
	 * Camera output and the crop source both use this name, so they must stay the same file.
	 */
	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
	private Uri uri;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinfor);
		tv_title.setText("老师个人资料");
		iv_left.setVisibility(View.VISIBLE);
		teacherIn = (TeacherInfo) getIntent().getSerializableExtra("com.andy.ser");
		if(teacherIn==null){
			Toast.makeText(this, "请求失败",Toast.LENGTH_SHORT).show();
		}else{
			initData();
		}
		// This read comes after the profile check, so the token is loaded whether or not the
		// profile arrived.
		token = PrefUtils.getString("TOKEN", "", this);
		
			
	}
	
	/**
	 * 初始化控件
	 */
	public void initData(){
		tvName1 = (TextView) findViewById(R.id.tv_name1);
		tvGender = (TextView) findViewById(R.id.tv_sss);
		tvBirth = (TextView) findViewById(R.id.tv_yue);
		tvClass = (TextView) findViewById(R.id.tv_classs);
		tvMobile = (TextView) findViewById(R.id.tv_mobile);
		tvAddress = (TextView) findViewById(R.id.tv_addres);
		ivIcon = (CircularImage) findViewById(R.id.iv_teacher_icon);
		tvSchoolAddress = (TextView) findViewById(R.id.tv_school_address);
		btLoginButton = (Button) findViewById(R.id.bt_login_button);
		rlPicc = (RelativeLayout) findViewById(R.id.rl_picc);
		// The activity handles both clicks itself, and onClick dispatches them by view id.
		rlPicc.setOnClickListener(this);
		btLoginButton.setOnClickListener(this);
		tvName1.setText(teacherIn.getRealname());
		// Only a gender equal to the boxed Integer 1 shows the first label; every other value
		// shows the second.
		if(teacherIn.gender.equals(1)){
			tvGender.setText("男");
		}else{
			tvGender.setText("女");
		}
		tvBirth.setText(teacherIn.getBirth());
		tvClass.setText(teacherIn.getClass_name());
		tvMobile.setText(teacherIn.getMobile());
		tvAddress.setText(teacherIn.getAddress());
		tvSchoolAddress.setText(teacherIn.getSchool_name());
		// The avatar URL is the configured icon prefix followed by the avatar path from the
		// profile.
		String url = NetConfig.PIC_ICON + teacherIn.getAvatar();
		ImageLoader.getInstance().displayImage(url,ivIcon,SchoolApplication.getOptions());
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_picc:
			alertDialogUpload();
			break;

		case R.id.bt_login_button:
			upload(token);
			break;
		}
		// The base class also receives every click, after the local cases have run.
		super.onClick(v);
	}
	
	/**
	 * 头像弹出框
	 */
	public void alertDialogUpload() {
		// The custom layout is set on the window after show, so it replaces the dialog's default
		// content. The buttons are then looked up in that window.
		dialog = new AlertDialog.Builder(MyinforActivity.this).create();
		dialog.show();
		dialog.getWindow().setContentView(R.layout.item_popupwindows);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Full width and bottom gravity place the dialog along the bottom edge of the screen.
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		Button btnGallery = (Button) dialog.getWindow().findViewById(
				R.id.item_popupwindows_Photo);
		Button btnCamera = (Button) dialog.getWindow().findViewById(
				R.id.item_popupwindows_camera);
		Button btnQux = (Button) dialog.getWindow().findViewById(
				R.id.item_popupwindows_cancel);
		//相册
		btnGallery.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				gallery();
				dialog.dismiss();    

			}
		});
		//照相机
		btnCamera.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				camera();
				dialog.dismiss();

			}
		});
		//取消
		btnQux.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				dialog.dismiss();
			}
		});
	}

	/**
	 * 拍照获取图片
	 */
	public void camera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Without mounted storage no EXTRA_OUTPUT is set; the camera result branch checks storage
		// again and shows a toast instead.
		if(this.hasSdcard())
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
					.getExternalStorageDirectory(), PHOTO_FILE_NAME)));

		this.startActivityForResult(intent,PHOTO_REQUEST_CAMERA);
	}

	/**
	 * 从相册中获取图片
	 */
	public void gallery() {

		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		this.startActivityForResult(intent,PHOTO_REQUEST_GALLERY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code picks the branch; a cancelled camera (resultCode not RESULT_OK) does nothing.
		if(requestCode==PHOTO_REQUEST_GALLERY){
		// 从相册返回的数据
			if (data != null) {
				 // The picked image is cropped straight from its Uri. Only the presence of data is
				 // checked here, not the result code.
				 uri = data.getData();
				crop(uri);  
			}
		}else if(requestCode==PHOTO_REQUEST_CAMERA && resultCode == RESULT_OK){
			if (hasSdcard()) {
				// Rebuilds the same path the camera was told to write to, from PHOTO_FILE_NAME.
				tempFile = new File(Environment.getExternalStorageDirectory(),
						PHOTO_FILE_NAME);  
				crop(Uri.fromFile(tempFile));
			} else {
				Toast.makeText(MyinforActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT)
						.show();
			}

		}else if(requestCode==PHOTO_REQUEST_CUT){
			// 从剪切图片返回的数据
			try {
				// Because return-data is set, the crop activity returns the image in the "data"
				// extra. If data is null this throws, and the catch leaves the earlier bitmap
				// unchanged.
				bitmap = data.getParcelableExtra("data");
				ivIcon.setImageBitmap(bitmap);
				tempFile.delete();
					  
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void crop(Uri uri) {
		// 裁剪图片意图
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// A 1:1 aspect with 250 by 250 output gives a square avatar. return-data asks for the
		// bitmap inside the result Intent, which onActivityResult reads.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		// 执行裁剪
		MyinforActivity.this.startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}
	/**
	 * True only when the state is MEDIA_MOUNTED; a read-only mount counts as absent.
	 */
	private boolean hasSdcard() {
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 将图片上传服务器
	 */
	public void upload(final String token) {
		
		try {
			// A millisecond timestamp gives each upload a new file name.
			String fileName = System.currentTimeMillis() + ".jpg";
			// Writes the bitmap and returns the path that is then sent as the avatar file part.
			String bitmapSave = FileUtils.pathBitmapSave(bitmap,fileName);
			// 调用网络
			RequestParams param = new RequestParams();
			param.addBodyParameter("token", token);
			param.addBodyParameter("avatar", new File(bitmapSave));
			HttpRequestFactory.sendPostRequest(
					MyUrlUtils.getFullURL(NetConfig.TEACHERE_ICON), 
					param,
					new HttpRequestAdapter<GsonObjModel<String>>() {
				@Override
				public void onHttpCodeIsSuccess(
						GsonObjModel<String> result) {
					// Only the success code shows the toast and closes the screen. Other codes
					// leave the screen open with no message.
					if (HttpRequestFactory.HTTP_CODE_SUCCESS.equals(result.code)) {
						Toast.makeText(MyinforActivity.this, "成功", Toast.LENGTH_SHORT).show();
						finish();
					}

				}

				@Override
				public void onHttpCodeNoTokenError(BaseModel result) {
					Toast.makeText(MyinforActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
			// Any exception while saving or building the request is only printed, and the user
			// sees nothing.
			e.printStackTrace();
		}
	}

}
