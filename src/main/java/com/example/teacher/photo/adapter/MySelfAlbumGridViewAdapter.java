/*
 * Feeds a grid of photo albums in which cell 0 is a fixed "add album" tile and every later cell
 * shows one album's cover, its name with photo count, and its view count. getCount reports one
 * cell more than there are albums, and getView shifts each later position down by one to index the
 * album list. Cell views are recycled through a holder stored in the view's tag.
 */
package com.example.teacher.photo.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.teacher.R;
import com.example.teacher.applcation.SchoolApplication;
import com.example.teacher.bean.PhotoAlbumBean;
import com.example.teacher.utils.MyUrlUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 *  相册 创建item
 * 
 */
public class MySelfAlbumGridViewAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<PhotoAlbumBean> datas;
	private ArrayList<Drawable> imgDatas;
	private ArrayList<String> albumNameDatas;
	/**
	 * datas must not be null, because getCount calls size on it straight away.
	 */
	public MySelfAlbumGridViewAdapter(Context mContext,ArrayList<PhotoAlbumBean> datas) {
		super();
		this.mContext = mContext;
		this.datas=datas;
	}
 
	public void setDatas(ArrayList<PhotoAlbumBean> datas) {
		this.datas=datas;
	}
	
	public void setImgDatas(ArrayList<Drawable> imgDatas) {
		this.imgDatas=imgDatas;
	}
	
	public void setAlbumNameDatas(ArrayList<String> albumNameDatas) {
		this.albumNameDatas=albumNameDatas;
	}
	

	@Override
	public int getCount() {
		// The extra 1 is the create tile: 3 albums give 4 cells, and an empty list still gives the
		// single add cell.
		return datas.size()+1;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the album bean, so callers must look the album up in
		// the list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and findViewById run only for a new view; recycled views reuse the holder kept
		// in their tag.
		if (convertView==null) {
			holder=new ViewHolder();
			convertView=View.inflate(mContext, R.layout.photo_album_create_item, null);
			holder.ivAdd=(ImageView) convertView.findViewById(R.id.iv_add);
			holder.tvName=(TextView) convertView.findViewById(R.id.tv_album_name);
			holder.tvNum=(TextView) convertView.findViewById(R.id.tv_view_num);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		//第一个相册不显示数据，是用来创建相册的
		if (position==0) {
			// The drawable is reset and the texts hidden on every bind, because a recycled view
			// may still show an album's content.
			holder.ivAdd.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_addpic_unfocused));
			holder.tvName.setVisibility(View.INVISIBLE);
			holder.tvNum.setVisibility(View.INVISIBLE);
		}else {
			// Shifted by one for the add tile, so cell 1 shows album 0.
			PhotoAlbumBean photoAlbumBean=datas.get(position-1);
			String url = MyUrlUtils.base_image_url+photoAlbumBean.file;
			ImageLoader.getInstance().displayImage(url, holder.ivAdd,
					SchoolApplication.getOptions());
			// For example, name "Trip" with sum 12 shows as "Trip(12)".
			holder.tvName.setText(photoAlbumBean.name+"("+photoAlbumBean.sum+")");
			holder.tvNum.setText("浏览量:"+photoAlbumBean.read);
			// Visibility is restored here because this view may have been recycled from cell 0,
			// where both texts were hidden.
			holder.tvName.setVisibility(View.VISIBLE);
			holder.tvNum.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	static class ViewHolder{
		public ImageView ivAdd;
		public TextView tvName;
		public TextView tvNum;
	}
}
