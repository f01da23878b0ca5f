/*
 * Lists comments, with each row showing the commenter's head image, user name and comment text
 * from one CommentDetail. Rows are recycled through the shared ViewHolder. ImageDisplayUtil loads
 * the image from a fixed host plus the header path.
 */
package com.brivobex.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralderex.invitations.R;
import com.brivobex.entity.CommentDetail;
import com.brivobex.utils.ImageDisplayUtil;

import java.util.List;

public class wdCommentAdapter extends BaseAdapter {

	private List<CommentDetail> commentDetails;
	private Context context;

	public wdCommentAdapter(Context context, List<CommentDetail> commentDetails) {
		this.commentDetails = commentDetails;
		this.context = context;
	}

	@Override
	public int getCount() {
		// The list is kept by reference and must not be null, since its size is read directly.
		return commentDetails.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		// Ids are the positions, and getItem also returns the position, not the comment.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.wd_comment_item, null);
			viewHolder.we_comment_head_iv = (ImageView) convertView.findViewById(R.id.we_comment_head_iv);
			viewHolder.we_comment_name_tv = (TextView) convertView.findViewById(R.id.we_comment_name_tv);
			viewHolder.we_comment_comment_tv = (TextView) convertView.findViewById(R.id.we_comment_comment_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// getHeaderimg is appended to a fixed base address, so it must be a path relative to that
		// host.
		ImageDisplayUtil.disPlayImage("http://images.example/" + commentDetails.get(position).getHeaderimg(),
				viewHolder.we_comment_head_iv);
		viewHolder.we_comment_name_tv.setText(commentDetails.get(position).getUser_name());
		viewHolder.we_comment_comment_tv.setText(commentDetails.get(position).getApc_content());
		return convertView;
	}

}
