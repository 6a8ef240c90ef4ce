/*
 * Stand-in for the xUtils 2 BitmapUtils (the library is not served): the members this app calls,
 * handing the loading on to Universal-Image-Loader.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class BitmapUtils {
    private final BitmapDisplayConfig config = new BitmapDisplayConfig();
    private int loadingImage;
    private boolean autoRotation;

    /**
     * The disk cache path and memory cache share are ignored in this stub, while xUtils uses them
     * to place its disk cache and size its memory cache.
     */
    public BitmapUtils(Context context, String diskCachePath, float memoryCacheSizePercent) {
    }

    public BitmapUtils configDefaultAutoRotation(boolean autoRotation) {
        this.autoRotation = autoRotation;
        return this;
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        this.loadingImage = resId;
        return this;
    }

    public <T extends View> void display(T container, String uri) {
        display(container, uri, null);
    }

    public <T extends View> void display(final T container, String uri, final BitmapLoadCallBack<T> callBack) {
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(loadingImage)
                .considerExifParams(autoRotation).cacheInMemory(true).build();
        if (callBack == null && container instanceof ImageView) {
            ImageLoader.getInstance().displayImage(uri, (ImageView) container, options);
            return;
        }
        ImageLoader.getInstance().loadImage(uri, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (callBack != null) {
                    // The source is always given as URI, even for an image taken from memory,
                    // whereas xUtils reports MEMORY_CACHE or DISK_CACHE when a cache served it.
                    callBack.onLoadCompleted(container, imageUri, loadedImage, config, BitmapLoadFrom.URI);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (callBack != null) {
                    callBack.onLoadFailed(container, imageUri, null);
                }
            }
        });
    }
}
