/*
 * Shows one child's detail screen for the stuId the launching Intent carries. onCreate binds the
 * views in initData, which also reads the saved token and starts a thread for requestData;
 * requestFlow then loads a second list into lvListView. initData has to run before requestFlow,
 * because both requests send the token it reads. requestData's success callback posts the YouInfo
 * to mHandler, which fills the name, age, region, guardians, notice and avatar. It also stores the
 * guardian numbers that onClick dials.
 */
package com.example.teacher.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.teacher.R;
import com.example.teacher.applcation.SchoolApplication;
import com.example.teacher.base.BaseTitleActivity;
import com.example.teacher.bean.JanHu;
import com.example.teacher.bean.YouInfo;
import com.example.teacher.bean.YouInfoTwo;
import com.example.teacher.http.HttpRequestAdapter;
import com.example.teacher.http.HttpRequestFactory;
import com.example.teacher.http.NetConfig;
import com.example.teacher.mode.BaseModel;
import com.example.teacher.mode.GsonObjModel;
import com.example.teacher.ui.adapter.Inforadapter;
import com.example.teacher.utils.MyUrlUtils;
import com.example.teacher.utils.PrefUtils;
import com.example.teacher.widget.CircularImage;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class XiangQingActivity extends BaseTitleActivity {

	private ListView lvListView;
	private TextView tvContent,tvName,tvSex;
	/**
	 * stuId comes from the Intent and token from preferences; both are sent as the "id" and
	 * "token" body parameters of both requests. faPhone and maPhone are set by mHandler and read
	 * by onClick.
	 */
	private String stuId,token,maPhone,faPhone;
	/**
	 * Holds the last successful detail result in the network callback; mHandler keeps its own copy
	 * in data.
	 */
	private YouInfo info;
	/**
	 * Rows of the FLO request, handed to Inforadapter as they arrive.
	 */
	private ArrayList<YouInfoTwo> infoFlo;
	private CircularImage ivIcona;
	private TextView father,tvAddress,address,mother,flower,tvNic;
	private YouInfo data;
	private ImageView ivPhoneFa,ivPhoneMa;
	/**
	 * Guardians of the current child; the first two are shown.
	 */
	private ArrayList<JanHu> list;



	/**
	 * Created on the main thread, so handleMessage updates views there; requestData's callback
	 * passes the YouInfo here instead of touching views itself.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			data = (YouInfo) msg.obj;
			tvName.setText(data.realname);
			// gender "1" gives male and anything else female; birth is printed as an age, so "1"
			// and "4" show " 男  4岁".
			if(data.gender.equals("1")){
				tvSex.setText(" 男" + "  " + data.birth +"岁");
			}else {
				tvSex.setText(" 女" + "  " + data.birth +"岁");
			}

			tvAddress.setText(data.region);
			tvNic.setText("昵称: " + data.nickname);
			flower.setText("小红花: " + data.flowers + "朵");
			list = data.guardian;
			address.setText("地址: " + data.address);
			// The first guardian fills the father row and faPhone, the second the mother row and
			// maPhone; the call icons dial these numbers. With one guardian the second row and its
			// call icon are hidden. With none, neither branch runs.
			if (list.size() >= 2) {
				JanHu janHuFa = list.get(0);
				father.setText(janHuFa.type + ":" + " " + janHuFa.name);
				faPhone = janHuFa.tel;
				JanHu janHuMa = list.get(1);
				mother.setText(janHuMa.type + ":" + " " + janHuMa.name);
				maPhone = janHuMa.tel;
			}else if(list.size() == 1){
				JanHu janHuFa = list.get(0);
				father.setText(janHuFa.type + ":" + " " + janHuFa.name);
				faPhone = janHuFa.tel;
				mother.setVisibility(View.GONE);
				ivPhoneMa.setVisibility(View.GONE);
			}
			// The 6-character prefix is split at index 5. Characters 0 to 4, the label and its
			// colon, are red; the space and the notice from index 5 to the end are grey. For
			// notice "早到" the text has length 8, so the grey span is 5 to 8. Both size spans use
			// the same text_tt size, so only the colour differs.
			String text1 = "注意事项: ";
			String text2 = data.notice;
			String text = text1 + text2;
			Spannable span = new SpannableString(text);
			int fontSize = (int) getResources().getDimension(R.dimen.text_tt);
			span.setSpan(new AbsoluteSizeSpan(fontSize), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			span.setSpan(new AbsoluteSizeSpan(fontSize), 5, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			span.setSpan(new ForegroundColorSpan(Color.parseColor("#D54642")), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			span.setSpan(new ForegroundColorSpan(Color.parseColor("#656565")),5, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvContent.setText(span);

			// The avatar value is a path appended to the PIC_ICON base before ImageLoader fetches
			// it into the round icon.
			String url = NetConfig.PIC_ICON + data.avatar;
			ImageLoader.getInstance().displayImage(url, ivIcona, SchoolApplication.getOptions());
		};
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiangqing);
		tv_title.setText("幼儿详情");
		iv_left.setVisibility(View.VISIBLE);

		// YouerActivity puts the tapped child's id under this key.
		stuId = getIntent().getStringExtra("stuId");
		initData();
		requestFlow();
	}

	public void initData() {
		lvListView = (ListView) findViewById(R.id.lv_lsitview);
		tvName = (TextView) findViewById(R.id.tv_xiangqing_name);
		tvSex = (TextView) findViewById(R.id.tv_sex);
		tvAddress = (TextView) findViewById(R.id.tv_address);
		tvNic = (TextView) findViewById(R.id.tv_nic);
		flower = (TextView) findViewById(R.id.flower);
		father = (TextView) findViewById(R.id.father);
		mother = (TextView) findViewById(R.id.mother);
		address = (TextView) findViewById(R.id.address);
		tvContent = (TextView) findViewById(R.id.tv_content);
		ivIcona = (CircularImage) findViewById(R.id.iv_icona);
		ivPhoneFa = (ImageView) findViewById(R.id.iv_phone_fa);
		ivPhoneMa = (ImageView) findViewById(R.id.iv_phone_ma);
		// The activity itself is the listener, so both call icons end up in onClick below.
		ivPhoneFa.setOnClickListener(this);
		ivPhoneMa.setOnClickListener(this);

		// 读取token
		token = PrefUtils.getString("TOKEN", "", this);

		// requestData runs on a separate thread; its result reaches the views through mHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				requestData();
			}

		}).start();

	}

	/**
	 * 请求FLO接口的列表并显示
	 */
	protected void requestFlow() {
		RequestParams param = new RequestParams();

		param.addBodyParameter("token", token);
		param.addBodyParameter("id", stuId);
		HttpRequestFactory.sendPostRequest(
				MyUrlUtils.getFullURL(NetConfig.FLO), param,
				new HttpRequestAdapter<GsonObjModel<ArrayList<YouInfoTwo>>>() {
					@Override
					public void onHttpCodeIsSuccess(
							GsonObjModel<ArrayList<YouInfoTwo>> result) {
						// Only the success code replaces the list; any other code leaves the
						// ListView as it was.
						if (HttpRequestFactory.HTTP_CODE_SUCCESS.equals(result.code)) {
							infoFlo = result.resultCode;
							Inforadapter adapter = new Inforadapter(
									XiangQingActivity.this, infoFlo);
							lvListView.setAdapter(adapter);
							// A null divider removes the lines between the rows.
							lvListView.setDivider(null);
						}

					}

					@Override
					public void onHttpCodeNoTokenError(BaseModel result) {
						Toast.makeText(XiangQingActivity.this, result.message, Toast.LENGTH_SHORT).show();

					}
				});
	}

	@Override
	public void onClick(View v) {
		// The base class gets the click first; then the id decides which guardian is called.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_phone_ma:
			Intent intent2 = new Intent();
			// ACTION_CALL places the call directly instead of opening the dialer, which needs the
			// CALL_PHONE permission.
			intent2.setAction(Intent.ACTION_CALL);
			intent2.setData(Uri.parse("tel:" + maPhone));
			startActivity(intent2);
			break;
		case R.id.iv_phone_fa:
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:" + faPhone));
			startActivity(intent);
			break;
		default:
			break;
		}

	}
	/**
	 * 
	 * 拼接请求参数并请求幼儿详情
	 */
	protected void requestData() {

		RequestParams param = new RequestParams();

		param.addBodyParameter("token", token);
		param.addBodyParameter("id", stuId);
		HttpRequestFactory.sendPostRequest(
				MyUrlUtils.getFullURL(NetConfig.YOUERXIANG), param,
				new HttpRequestAdapter<GsonObjModel<YouInfo>>() {
					@Override
					public void onHttpCodeIsSuccess(
							GsonObjModel<YouInfo> result) {
						// Any code other than success sends no message, so the views keep their
						// layout defaults.
						if (HttpRequestFactory.HTTP_CODE_SUCCESS.equals(result.code)) {
							info = result.resultCode;
							Message msg = new Message();
							msg.obj = info;
							mHandler.sendMessage(msg);
						}

					}

					@Override
					public void onHttpCodeNoTokenError(BaseModel result) {
						Toast.makeText(XiangQingActivity.this, result.message, Toast.LENGTH_SHORT).show();

					}
				});
	}
}
