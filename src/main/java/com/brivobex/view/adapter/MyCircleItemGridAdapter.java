package com.brivobex.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralderex.invitations.R;
import com.lidroid.xutils.BitmapUtils;
import com.brivobex.utils.ImageDisplayUtil;

import java.util.List;

/**
 * @description:圈子条目中图片gridView的适配器
 */
public class MyCircleItemGridAdapter extends BaseAdapter {

	private LayoutInflater myLayoutInflater;
	/* 图片路径 */
	private List<String> photo = null;
	private Context mContext = null;
	MyGridViewHolder viewHolder;
	private BitmapUtils bitmapUtils;
	private Handler mHandler;
	private int imageWidth ;
	// 圈子id为"-1"时显示本地图片，否则显示网络缩略图(_thumb)
	private String circle_id;

	/**
	 * Without a circle id, circle_id stays null and every entry is loaded as a network thumbnail.
	 */
	public MyCircleItemGridAdapter(List<String> photoList, Context context,Handler handler) {
		this.myLayoutInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.photo = photoList;
		this.bitmapUtils = new BitmapUtils(context);
		this.mHandler = handler;
	}
	
	public MyCircleItemGridAdapter(List<String> photoList, Context context,String circle_id,Handler handler) {
		this.myLayoutInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.photo = photoList;
		this.bitmapUtils = new BitmapUtils(context);
		this.circle_id = circle_id;
		this.mHandler = handler;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	public int getCount() {
		// A null photo list gives an empty grid instead of throwing.
		return photo == null ? 0 : photo.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	public Object getItem(int position) {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	public long getItemId(int position) {
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		// 通过ViewHolder对控件的引用，来提高GridView的效率:
		if (convertView == null) {
			viewHolder = new MyGridViewHolder();
			convertView = myLayoutInflater.inflate(
					R.layout.activity_friendgroup_item_griditem, parent, false);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.iv_userimg_afig);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MyGridViewHolder) convertView.getTag();
		}
		// Comparing from the literal keeps a null circle_id from throwing; null goes to the
		// thumbnail branch.
		if("-1".equals(circle_id)){
			ImageDisplayUtil.disPlayImage("file:///" + photo.get(position), viewHolder.imageView);
		}else{
			// Entries are used as names here, e.g. "abc" loads ".../abc_thumb".
			ImageDisplayUtil.disPlayImage("http://photos.example/" + photo.get(position) + "_thumb", viewHolder.imageView);
		}
		// post() runs the read later on the UI thread, after this binding pass. Each getView call
		// posts one, so the handler gets one message per bound cell, with the width in arg1 and
		// this grid (parent) in obj. The cell's holder is kept, as later binds replace viewHolder.
		final MyGridViewHolder holder = viewHolder;
		viewHolder.imageView.post(new Runnable() {
			@Override
			public void run() {
				// This is the layout-params width, not the measured width: a fixed pixel size, or
				// a negative MATCH_PARENT/WRAP_CONTENT constant.
				imageWidth = holder.imageView.getLayoutParams().width;
				Message message = new Message();
				message.what = 500;
				message.arg1 = imageWidth;
				message.obj = parent;
				mHandler.sendMessage(message);
			}
		});
		return convertView;
	}

	/*
	 * @description: MyCircleItemGridAdapter的ViewHolder
	 */
	private static class MyGridViewHolder {
		ImageView imageView;
	}

}
