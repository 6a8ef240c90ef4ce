/*
 * Lists the photos of one album, with one cell per bean showing the image and its note, plus
 * buttons to delete the photo, edit its note or open the student-link screen. Tapping the image
 * toggles a selection mark only when the bean's isDeleteBtn is set, and the state lives in the
 * bean's deleteAll so it survives view recycling. The edit and delete dialogs change photoDatas
 * and POST to the server with the token and with the album id read at that moment from the
 * "ALBUM_ID" preference. A delete removes the row at once without waiting for the reply, while a
 * note edit refreshes the list only after a success code.
 */
package com.example.teacher.photo.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.teacher.R;
import com.example.teacher.applcation.SchoolApplication;
import com.example.teacher.bean.PhotoBean;
import com.example.teacher.http.HttpRequestAdapter;
import com.example.teacher.http.HttpRequestFactory;
import com.example.teacher.http.NetConfig;
import com.example.teacher.mode.GsonObjModel;
import com.example.teacher.photo.activity.DpUtils;
import com.example.teacher.photo.activity.StudentRelevanceActivity;
import com.example.teacher.utils.MyUrlUtils;
import com.example.teacher.utils.PrefUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 
 * 相册下相片信息展示，  可以备注相片信息、删除、关联学生
 * 
 */
public class PhotoManagerAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<PhotoBean> photoDatas;
	/**
	 * Sent with every request and passed on to the student-link screen.
	 */
	private String token;
	/**
	 * Overwritten from preferences each time the link button is clicked or a delete is sent.
	 */
	private String albumId;
    
	public PhotoManagerAdapter(Context context,ArrayList<PhotoBean> photoDatas,String token) {
		super();
		this.context=context;
		this.photoDatas=photoDatas;
		this.token=token;
	}
	
	/**
	 * Does not call notifyDataSetChanged, so the caller must trigger the redraw after swapping
	 * data.
	 */
	public void setDatas(ArrayList<PhotoBean> photoDatas,String token) {
		this.photoDatas=photoDatas;
		this.token=token;
	}
	
	@Override
	public int getCount() {
		return photoDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView==null) {
			convertView=View.inflate(context, R.layout.photo_manager_item, null);
		}
		// Fetches the holder from the view's tag, creating and attaching it on first use.
		final ViewHolder holder=ViewHolder.getViewHolder(convertView);
		final PhotoBean detailBean=photoDatas.get(position);
		String imgUrl = MyUrlUtils.base_image_url+detailBean.file;
		ImageLoader.getInstance().displayImage(imgUrl, holder.ivPhoto,
				SchoolApplication.getOptions());
		//图片、备注信息
		holder.tvDefaultInfo.setText(detailBean.text);
		//是否显示选中图标
		if (detailBean.deleteAll) {
			holder.ivChooseAll.setVisibility(View.VISIBLE);
		}else{
			holder.ivChooseAll.setVisibility(View.GONE);
		}
		
		// Listeners are re-attached on every bind, so they capture this call's position and bean
		// rather than those of the view's earlier item.
		holder.tvDelete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(context, "删除", Toast.LENGTH_SHORT).show();
				deleteDialog(holder,position);
			}
		});
		holder.ivPhoto.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When isDeleteBtn is false, tapping the image does nothing.
				if (detailBean.isDeleteBtn) {
					if (detailBean.deleteAll) {
						detailBean.deleteAll = false;
						holder.ivChooseAll.setVisibility(View.GONE);
					} else {
						detailBean.deleteAll = true;
						holder.ivChooseAll.setVisibility(View.VISIBLE);
					}
				}
				
			}
		});
		//相册图片备注
		holder.tvComment.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(context, "备注", Toast.LENGTH_SHORT).show();
				alterCommentInfo(holder,position);
			}
		});
		
		//跳转到关联学生界面
		holder.tvRelevance.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(context, "关联", Toast.LENGTH_SHORT).show();
				// The album id is read at click time, so it reflects whichever album was last
				// stored in preferences.
				albumId=PrefUtils.getString("ALBUM_ID", "", context);
				Intent intent=new Intent(context,StudentRelevanceActivity.class);
				intent.putExtra("token", token);
				intent.putExtra("albumId", albumId);
				intent.putExtra("photoId", detailBean.id);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * 修改相片备注信息
	 * @param holder
	 * @param position
	 */
	public void alterCommentInfo(final ViewHolder holder, final int position) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View textEntryView = inflater.inflate(R.layout.photo_alter_comment_info_dialog, null);
		// The window's content is replaced with textEntryView after show, so the buttons and field
		// are looked up from the window rather than from the view given to setView.
		final AlertDialog alertDialog=new AlertDialog.Builder(context).create();
		alertDialog.setView(View.inflate(context, R.layout.photo_alter_comment_info_dialog, null));
		alertDialog.show();
		// Color 0 is fully transparent, so only the layout's own background is drawn.
		alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		alertDialog.getWindow().setContentView(textEntryView);
		// The width is fixed at 300dp, converted to pixels for the current screen density, and the
		// height wraps the content.
		alertDialog.getWindow().setLayout(
				DpUtils.dip2Px(context, 300), LayoutParams.WRAP_CONTENT);
		final Button btnCancle = (Button) alertDialog.getWindow().findViewById(R.id.btn_comment_cancle);
		
		final Button btnOk=(Button) alertDialog.getWindow().findViewById(R.id.btn_comment_ok);
		final EditText etName=(EditText) alertDialog.getWindow().findViewById(R.id.et_comment_name);
		btnCancle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		 
		btnOk.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String text=etName.getText().toString().trim();
				// Blank or whitespace-only input is ignored and the dialog stays open.
				if (!TextUtils.isEmpty(text)) {
					PhotoBean item=photoDatas.get(position);
					//在原来bean里设置新的text
					item.text =text;
					//更改备注
					requestSaveComment(item,text);
					alertDialog.dismiss();
				}
			}
		});
	}
	
	/**
	 * 相册信息备注关联
	 */
	public void requestSaveComment(PhotoBean item,String text) {
		// This local albumId is separate from the field of the same name, and the field is left
		// unchanged.
		String albumId=PrefUtils.getString("ALBUM_ID", "", context);
		RequestParams params=new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("album", albumId);
		params.addBodyParameter("photo", item.id);
		params.addBodyParameter("text", text);
		HttpRequestFactory.sendPostRequest(MyUrlUtils.getFullURL(NetConfig.PHOTO_ASSOCIAT), params, new HttpRequestAdapter<GsonObjModel<String>>(){
			@Override
			public void onHttpCodeIsSuccess(
					GsonObjModel<String> result) {
				// Even inside the success callback, the toast and refresh still require the result
				// code to equal HTTP_CODE_SUCCESS.
				if (HttpRequestFactory.HTTP_CODE_SUCCESS.equals(result.code)) {
					Toast.makeText(context, "修改备注成功", Toast.LENGTH_SHORT).show();
					notifyDataSetChanged();
				}
			}
		});
	}
	
	static class ViewHolder{
		public ImageView ivPhoto;
		public ImageView ivChooseAll;
 
		public TextView tvDelete;
		public TextView tvComment;
		public TextView tvRelevance;
		public TextView tvDefaultInfo;
		
		public ViewHolder(View convertView) {
			ivPhoto=(ImageView) convertView.findViewById(R.id.iv_photo);
			ivChooseAll=(ImageView) convertView.findViewById(R.id.iv_choose_all);
			tvDelete=(TextView) convertView.findViewById(R.id.tv_delete);
			tvComment=(TextView) convertView.findViewById(R.id.tv_comment);
			tvRelevance=(TextView) convertView.findViewById(R.id.tv_relevance);
			tvDefaultInfo=(TextView) convertView.findViewById(R.id.tv_default_info);
		}
		
		public static  ViewHolder getViewHolder(View convertView){
			// The holder is cached in the view's tag, so the findViewById lookups run once per
			// inflated view.
			ViewHolder viewHolder=(ViewHolder) convertView.getTag();
			if (viewHolder==null) {
				viewHolder=new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			return viewHolder;
		}
	}
	
	/**
	 * 删除相片
	 */
	public void deleteDialog(final ViewHolder holder,final int position) {
		final AlertDialog alertDialog=new AlertDialog.Builder(context).create();
		alertDialog.setView(View.inflate(context, R.layout.photo_alter_delete_dialog, null));
		alertDialog.show();
		alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		alertDialog.getWindow().setLayout(
				DpUtils.dip2Px(context, 300), LayoutParams.WRAP_CONTENT);
		final Button btnCancle = (Button) alertDialog.getWindow().findViewById(R.id.btn_delete_cancle);
		
		final Button btnDelete=(Button) alertDialog.getWindow().findViewById(R.id.btn_delete_ok);
 
		btnCancle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		 
		btnDelete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The bean is fetched before the removal so that the request still knows which
				// photo id to delete.
				PhotoBean item=photoDatas.get(position);
				
				//发送请求，告诉服务器删除哪一张相片
				deletePhotoRequest(item);
				
				// The row is removed right away, whatever the server replies, and later rows shift
				// down one index.
				photoDatas.remove(position);
				alertDialog.dismiss();
				notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * 删除相片请求
	 */
	private void deletePhotoRequest(PhotoBean item) {
		// Stores the preference value in the shared field before building the request.
		albumId=PrefUtils.getString("ALBUM_ID", "", context);
		RequestParams params=new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("album", albumId);
		params.addBodyParameter("photo", item.id);
		HttpRequestFactory.sendPostRequest(MyUrlUtils.getFullURL(NetConfig.PHOTO_DELETE), params, new HttpRequestAdapter<GsonObjModel<String>>(){
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
			}
			
		});
	}
}
