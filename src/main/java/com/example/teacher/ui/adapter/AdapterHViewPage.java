/*
 * Pages a ViewPager through a list of ImageViews, one page per entry. instantiateItem attaches the
 * view at a position and returns that same view as the page key. That is why isViewFromObject
 * compares by identity, and why destroyItem detaches the same view again.
 */
package com.example.teacher.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class AdapterHViewPage extends PagerAdapter {
	List<ImageView> mimgs_vp;

	public AdapterHViewPage(Context context, List<ImageView> imgs_vp) {
		super();
		// Keeps the caller's list reference; the context argument is not stored.
		this.mimgs_vp = imgs_vp;

	}

	@Override
	public int getCount() {
		// 返回图片的个数
		return mimgs_vp.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView(mimgs_vp.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		((ViewPager) container).addView(mimgs_vp.get(position));
		return mimgs_vp.get(position);
	}

}
