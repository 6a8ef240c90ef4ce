/*
 * Shows the teacher's profile header (avatar, name, phone, class), rows that open account screens,
 * and a logout confirmation dialog. initData binds the views and listeners, then shows values
 * cached in PrefUtils if an avatar is stored; otherwise it fetches from the server on a new
 * thread. requestData posts the token to the teacher endpoint. On success it sends the TeacherInfo
 * to mHandler, which fills the header, and caches the fields under the keys initData reads.
 * onResume calls requestData again every time the fragment resumes.
 */
package com.example.teacher.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.teacher.R;
import com.example.teacher.applcation.MyApplication;
import com.example.teacher.applcation.SchoolApplication;
import com.example.teacher.bean.TeacherInfo;
import com.example.teacher.http.HttpRequestAdapter;
import com.example.teacher.http.HttpRequestFactory;
import com.example.teacher.http.NetConfig;
import com.example.teacher.mode.BaseModel;
import com.example.teacher.mode.GsonObjModel;
import com.example.teacher.photo.activity.DpUtils;
import com.example.teacher.ui.activity.JindouActivity;
import com.example.teacher.ui.activity.LoginActivity;
import com.example.teacher.ui.activity.MyinforActivity;
import com.example.teacher.ui.activity.PushActivity;
import com.example.teacher.ui.activity.RequestionActivity;
import com.example.teacher.ui.activity.SuggestionActivity;
import com.example.teacher.ui.activity.UpdatePassword;
import com.example.teacher.utils.MyUrlUtils;
import com.example.teacher.utils.PrefUtils;
import com.example.teacher.widget.CircularImage;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyFragment extends Fragment implements View.OnClickListener {
	private View view;
	private RelativeLayout rlPush,rlMy, rlQues, rlBackmess, rlPassword,rlMyJindou;
	private Button btnExit;
	private TextView tvPhone,teacherName,tvClass;
	/**
	 * Extra key under which the rl_my click passes teacherInfo as a Serializable; the receiving
	 * screen must read the same key.
	 */
	public static final String SER_KEY = "com.andy.ser";
	/**
	 * Set only in the success callback of requestData, and null before that. It is the object the
	 * rl_my click passes on.
	 */
	private TeacherInfo teacherInfo;
	/**
	 * Set from each message that mHandler handles. Only the header fill reads it.
	 */
	private TeacherInfo teacher;
	private CircularImage ivMy;
	private String token;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_my, null);
		// This stored token is the one onResume passes to requestData.
		token = PrefUtils.getString("TOKEN", "", getActivity());
		initData();
		return view;
	}

	public void initData() {
		rlMyJindou = (RelativeLayout) view.findViewById(R.id.rl_myjindou);
		rlPassword = (RelativeLayout) view.findViewById(R.id.rl_password);
		rlBackmess = (RelativeLayout) view.findViewById(R.id.rl_backmess);
		rlPush = (RelativeLayout) view.findViewById(R.id.rl_push);
		rlQues = (RelativeLayout) view.findViewById(R.id.rl_ques);
		rlMy = (RelativeLayout) view.findViewById(R.id.rl_my);
		btnExit = (Button) view.findViewById(R.id.tuichu_button);
		ivMy = (CircularImage) view.findViewById(R.id.iv_my);
		teacherName=(TextView)view.findViewById(R.id.tv_my_name);
		tvClass=(TextView)view.findViewById(R.id.tv_class);
		tvPhone=(TextView)view.findViewById(R.id.tv_phone);
		
		rlMyJindou.setOnClickListener(this);
		rlPassword.setOnClickListener(this);
		rlBackmess.setOnClickListener(this);
		rlQues.setOnClickListener(this);
		rlMy.setOnClickListener(this);
		btnExit.setOnClickListener(this);
		rlPush.setOnClickListener(this);
		
		String avat = PrefUtils.getString("AVATAR", "", getActivity());
		String name = PrefUtils.getString("NAME", "", getActivity());
		// The key "CLASSs" is used exactly as written. requestData stores under the same key, so
		// both must change together.
		String clas = PrefUtils.getString("CLASSs", "", getActivity());
		String phone = PrefUtils.getString("PHONE", "", getActivity());
		// The cached path is chosen only by the avatar. A stored name or phone without an avatar
		// still leads to a server fetch.
		if (!avat.equals("")) {
			// Avatar URL is NetConfig.PIC_ICON followed by the stored avatar value, the same form
			// mHandler builds from the server result.
			String url = NetConfig.PIC_ICON + avat;
			ImageLoader.getInstance().displayImage(
					url, ivMy, SchoolApplication.getOptions());
			teacherName.setText(name);
			tvPhone.setText(phone);
			tvClass.setText("教学班级： " + clas);
		} else {
			// The token is read again inside the thread before requestData is called.
			new Thread(new Runnable() {
				@Override
				public void run() {
					token = PrefUtils.getString("TOKEN", "",
							getActivity());
					requestData(token);
				}
			}).start();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Fetches again on every resume, so the display follows the server even when cached values
		// were shown. On first display this can run alongside the fetch started in initData.
		requestData(token);
	}

	/**
	 * 获取后台用户信息
	 * 
	 * @param token
	 */
	private void requestData(String token) {
		// POSTs the token as a body parameter. The success and no-token callbacks below are
		// handled here.
		RequestParams param = new RequestParams();
		param.addBodyParameter("token", token);
		HttpRequestFactory.sendPostRequest(MyUrlUtils.getFullURL(NetConfig.TEACHER), param,
				new HttpRequestAdapter<GsonObjModel<TeacherInfo>>() {
					@Override
					public void onHttpCodeIsSuccess(
							GsonObjModel<TeacherInfo> result) {
						// getActivity() is null once the fragment is detached. Returning early
						// avoids the Context-taking PrefUtils and Toast calls.
						if(getActivity() == null) return;
						// On success the display update goes through mHandler, and the fields are
						// cached under the same keys initData reads.
						if (HttpRequestFactory.HTTP_CODE_SUCCESS.equals(result.code)) {
							teacherInfo = result.resultCode;
							Message msg = new Message();
							msg.obj = teacherInfo;
							mHandler.sendMessage(msg);
							// These writes follow the post to mHandler, so the header does not
							// wait for them. The next initData finds an avatar and takes the
							// cached path.
							PrefUtils.putString("AVATAR",
									teacherInfo.avatar, getActivity());
							PrefUtils.putString("NAME",
									teacherInfo.realname, getActivity());
							PrefUtils.putString("CLASSs",
									teacherInfo.class_name, getActivity());
							PrefUtils.putString("PHONE",
									teacherInfo.mobile, getActivity());
						}
					}

					@Override
					public void onHttpCodeNoTokenError(BaseModel result) {
						// For a no-token error, the server's message is shown as a short toast,
						// and the header and cache are left unchanged.
						if(getActivity() == null) return;
						Toast.makeText(getActivity(), result.message,
								Toast.LENGTH_SHORT).show();
					};
				});
	}

	/**
	 * Fills the header views from a TeacherInfo. This is the same layout as the cached path in
	 * initData.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj is always a TeacherInfo, because requestData is the only sender in this
			// class.
			teacher = (TeacherInfo) msg.obj;
			String url = NetConfig.PIC_ICON + teacher.avatar;
			ImageLoader.getInstance().displayImage(
					url, ivMy, SchoolApplication.getOptions());
			teacherName.setText(teacher.realname);
			tvPhone.setText(teacher.mobile);
			tvClass.setText("教学班级： " + teacher.class_name);
		}
	};

	@Override
	public void onClick(View v) {
		// Each profile row opens its own activity; the exit button opens the confirmation dialog
		// instead.
		switch (v.getId()) {
		case R.id.rl_my:
			Intent intent = new Intent();
			intent.setClass(getActivity(), MyinforActivity.class);
			Bundle mBundle = new Bundle();
			// Passes whatever teacherInfo holds at click time, which is null until a fetch has
			// succeeded.
			mBundle.putSerializable(SER_KEY, teacherInfo);
			intent.putExtras(mBundle);
			startActivity(intent);
			break;
		case R.id.rl_myjindou:
			Intent jindouIntent = new Intent();
			jindouIntent.setClass(getActivity(), JindouActivity.class);
			startActivity(jindouIntent);
			break;
		case R.id.rl_password:
			Intent intentPs = new Intent();
			intentPs.setClass(getActivity(), UpdatePassword.class);
			startActivity(intentPs);
			break;
		case R.id.rl_backmess:
			Intent intentSug = new Intent();
			intentSug.setClass(getActivity(), SuggestionActivity.class);
			startActivity(intentSug);
			break;
		case R.id.rl_ques:
			Intent intentReq = new Intent();
			intentReq.setClass(getActivity(), RequestionActivity.class);
			startActivity(intentReq);
			break;
		case R.id.rl_push:
			Intent intentPush = new Intent();
			intentPush.setClass(getActivity(), PushActivity.class);
			startActivity(intentPush);
			break;
		case R.id.tuichu_button:
			show();
			break;

		}
	}

	/**
	 * Builds a custom logout dialog 300 dp wide with cancel and confirm buttons.
	 */
	private void show() {
		final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
		View view = View.inflate(getActivity(), R.layout.back_ti, null);
		alertDialog.setView(view);
		// The buttons are looked up through the window only after show(), once the dialog's
		// content, including the custom view, has been installed.
		alertDialog.show();
		Window window = alertDialog.getWindow();
		// 避免沾满整个屏幕
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// 赋值自定义对话框大小属性
		alertDialog.getWindow().setLayout(DpUtils.dip2Px(getActivity(), 300.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
		Button btnConfirm = (Button)alertDialog. getWindow().findViewById(R.id.btn_send_ok_k);//提交按钮
		Button btnCancel = (Button)alertDialog.	getWindow().findViewById(R.id.btn_send_cancle_qu);//取消按钮
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		// 为第二个按钮设置一个监听器
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts the login screen first, then clears ISCHECK, then calls finish() on each
				// activity held in MyApplication.mActivities.
				alertDialog.dismiss();
				startActivity(new Intent(getActivity(),
						LoginActivity.class));
				PrefUtils.putBoolean("ISCHECK" , false, getActivity());
				List<Activity> activities = MyApplication.mActivities;
				for (int i = 0; i < activities.size(); i++) {
					activities.get(i).finish();
				}
			}
		});
	}

	
}
