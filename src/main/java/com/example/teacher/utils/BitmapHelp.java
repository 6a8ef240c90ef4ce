/*
 * Loads images into ImageView instances through one lazily built xUtils BitmapUtils that every
 * method shares, first turning relative paths into server URLs with MyUrlUtils.getFullURL. The
 * overloads differ in what follows the load: some take the bitmap in a callback and put it in the
 * view's content or background, falling back to an error URL or resource on failure, while others
 * leave display to the library. Calls that set a loading image change the shared instance. That
 * image then stays in effect for every later call, including calls that never set one.
 */
package com.example.teacher.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

@SuppressLint("NewApi") 
public class BitmapHelp {
	
	private static BitmapUtils bitmapUtils;

	private BitmapHelp() {
	}

	/**
	 * Built on the first call with that call's Context, and later contexts are ignored. The 0.2f
	 * is its memory cache fraction, and auto rotation is switched on for all loads.
	 */
	public static BitmapUtils getBitmapUtils(Context context) {
		if (bitmapUtils == null) {
			 bitmapUtils = new BitmapUtils(context, null,0.2f);
			bitmapUtils.configDefaultAutoRotation(true);
		}
		return bitmapUtils;
	}

	/**
	 * Despite the name, the path still goes through getFullURL, so anything not starting with http
	 * gets the server host put in front.
	 */
	public static void displayLocalImg(Context context, ImageView imageView, String URL) {
		BitmapUtils bitmapUtils = BitmapHelp.getBitmapUtils(context);
		bitmapUtils.display(imageView, MyUrlUtils.getFullURL(URL));
	}



	public static  void displayOnImageView(Context context, final ImageView imageView, String URL, final String URLonError) {
		final BitmapUtils bitmapUtils = BitmapHelp.getBitmapUtils(context);

		// A null URL skips the request and shows URLonError exactly as given, without getFullURL,
		// so it must already be a full URI.
		if(URL == null)
		{
			bitmapUtils.display(imageView, URLonError);
		}
		else
		{
			bitmapUtils.display(imageView, MyUrlUtils.getFullURL(URL), new BitmapLoadCallBack<ImageView>() {

				@Override
				public void onLoadCompleted(ImageView container, String uri,
						Bitmap bitmap,
						BitmapDisplayConfig config, BitmapLoadFrom from) {
					// Passing a callback replaces the library's default display step, so the
					// bitmap has to be set here or it never reaches the view.
					container.setImageBitmap(bitmap);
				}

				@Override
				public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
					// Retries with the error URL but without a callback, so a failing fallback
					// cannot start another retry.
					bitmapUtils.display(imageView, URLonError);

				}
			});
		}
	}

	public static  void displayOnImageView(Context context, final ImageView imageView, String URL, final String URLonError, final int defaultResID) {

		final BitmapUtils bitmapUtils = BitmapHelp.getBitmapUtils(context);

		// Sets the loading image on the shared instance, not just for this request.
		bitmapUtils.configDefaultLoadingImage(defaultResID);
			
			bitmapUtils.display(imageView, MyUrlUtils.getFullURL(URL), new BitmapLoadCallBack<ImageView>() {

				@Override
				public void onLoadCompleted(ImageView container, String uri,
						Bitmap bitmap,
						BitmapDisplayConfig config, BitmapLoadFrom from) {
					container.setImageBitmap(bitmap);
				}
				
				@SuppressWarnings("deprecation")
				@Override
				public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
					bitmapUtils.display(imageView, URLonError);
					
				}
			});
	}
	/**
	 * Loads the image as the view's background rather than its content; defaultResID is not used.
	 */
	public static  void displayBackGroundOnImageView(Context context, final ImageView imageView, String URL,final int imageErrorId, final int defaultResID) {

		final BitmapUtils bitmapUtils = BitmapHelp.getBitmapUtils(context);

			
			bitmapUtils.display(imageView, MyUrlUtils.getFullURL(URL), new BitmapLoadCallBack<ImageView>() {

				@SuppressLint("NewApi") 
				@Override
				public void onLoadCompleted(ImageView container, String uri,
						Bitmap bitmap,
						BitmapDisplayConfig config, BitmapLoadFrom from) {
					@SuppressWarnings("deprecation")
					Drawable drawable = new BitmapDrawable(bitmap);
					// setBackground needs API 16, which is why lint's NewApi check is suppressed
					// on the class and on this callback.
					container.setBackground(drawable);
				}
				
				@Override
				public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
					container.setBackgroundResource(imageErrorId);
					
				}
			});
	}
	public static  void displayOnImageView(Context context, final ImageView imageView, String URL,final int imageErrorId, final int defaultResID) {

		final BitmapUtils bitmapUtils = BitmapHelp.getBitmapUtils(context);

		bitmapUtils.configDefaultLoadingImage(defaultResID);
			
			bitmapUtils.display(imageView, MyUrlUtils.getFullURL(URL), new BitmapLoadCallBack<ImageView>() {

				@Override
				public void onLoadCompleted(ImageView container, String uri,
						Bitmap bitmap,
						BitmapDisplayConfig config, BitmapLoadFrom from) {
					container.setImageBitmap(bitmap);
				}
				
				@Override
				public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
					// Uses a local resource instead of a second network load, so the fallback
					// cannot itself fail to download.
					container.setImageResource(imageErrorId);
					
				}
			});
	}


	public static void displayOnImageView(
			Context context, ImageView imageView, String imgUrl, int resId){
		BitmapUtils bitmapUtil = getBitmapUtils(context);
		bitmapUtil.configDefaultLoadingImage(resId);

		// With no callback, the library's own display and failure handling apply.
		bitmapUtil.display(imageView,MyUrlUtils.getFullURL(imgUrl));
	}

}
