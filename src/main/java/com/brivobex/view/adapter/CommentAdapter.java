/*
 * Lists the comments of one circle post directly from the bean it was given. Every call reads
 * bean.commentlist.data again, so rows always reflect the list's current contents. Each row shows
 * the commenter's avatar rounded at 140 px, the name and the comment text.
 */
package com.brivobex.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralderex.invitations.R;
import com.brivobex.bean.FriendGroupBean;
import com.brivobex.utils.ImageDisplayUtil;

/**
 * 一条圈子的评论列表；每次都读 bean.commentlist.data，页面追加评论后 notify 即可
 */
public class CommentAdapter extends BaseAdapter {
	private Context ct;
	private FriendGroupBean bean;

	public CommentAdapter(Context ct, FriendGroupBean bean) {
		this.ct = ct;
		this.bean = bean;
	}

	@Override
	public int getCount() {
		// A null commentlist or null data counts as no comments instead of throwing.
		return bean.commentlist == null || bean.commentlist.data == null ? 0 : bean.commentlist.data.size();
	}

	@Override
	public Object getItem(int position) {
		return bean.commentlist.data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating against the parent without attaching keeps the row layout's own layout
			// params.
			convertView = LayoutInflater.from(ct).inflate(R.layout.wd_comment_item, parent, false);
		}
		ImageView head = (ImageView) convertView.findViewById(R.id.we_comment_head_iv);
		TextView name = (TextView) convertView.findViewById(R.id.we_comment_name_tv);
		TextView content = (TextView) convertView.findViewById(R.id.we_comment_comment_tv);
		// Rows are recycled, so every view is rebound here. The avatar path is joined to a fixed
		// image-host prefix before loading.
		ImageDisplayUtil.disPlayRoundImage("http://images.example/" + bean.commentlist.data.get(position).avatar, head, 140);
		name.setText(bean.commentlist.data.get(position).user_name);
		content.setText(bean.commentlist.data.get(position).cc_content);
		return convertView;
	}
}
