/*
 * Caches the head image, name and comment views of one wdCommentAdapter row.
 */
package com.brivobex.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	ImageView we_comment_head_iv;
	TextView we_comment_name_tv;
	TextView we_comment_comment_tv;
}
