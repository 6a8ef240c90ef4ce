/*
 * Application subclass that runs at process start. It stores the app context, a Handler, and the
 * shared image display options in static fields, and it initialises the image loader. Other code
 * reads these through static getters, which return null until onCreate has run. It also offers a
 * network check, a mobile-number check, and a static flag that carries an upload-done signal from
 * one screen to another.
 */
package com.example.teacher.applcation;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.example.teacher.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.regex.Pattern;

public class SchoolApplication extends Application {
	private static Context context;
	private static Handler handler;
	private static DisplayImageOptions options;
	// 上传照片后返回相册时刷新
	private static boolean isUploadPhotoBack;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		// Created in onCreate, which runs on the main thread, so the Handler posts to the main
		// Looper.
		handler = new Handler();
		// Loading, empty-URI and failed loads all show the default head icon. Images are cached
		// both in memory and on disk.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_head)
				.showImageForEmptyUri(R.drawable.ic_head).showImageOnFail(R.drawable.ic_head)
				.cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static Context getContext() {
		return context;
	}

	public static Handler getHandler() {
		return handler;
	}

	public static DisplayImageOptions getOptions() {
		return options;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// When there is no active network, getActiveNetworkInfo gives null, which counts as
		// unavailable.
		return info != null && info.isConnected();
	}

	// 11位大陆手机号
	public static boolean isMobileNum(String mobile) {
		// Pattern.matches needs the whole string to match: a 1, then a digit from 3 to 9, then
		// nine more digits, eleven digits in total.
		return Pattern.matches("^1[3-9]\\d{9}$", mobile);
	}

	public static boolean getIsUploadPhotoBack() {
		return isUploadPhotoBack;
	}

	public static void setIsUploadPhotoBack(boolean isUploadPhotoBack) {
		SchoolApplication.isUploadPhotoBack = isUploadPhotoBack;
	}
}
