/*
 * Binds a list of live-show users to comment rows that show an avatar, a user name and comment
 * text, reusing rows through a ViewHolder.
 */
package com.brivobex.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralderex.invitations.R;
import com.brivobex.entity.LiveShow;
import com.brivobex.utils.ImageDisplayUtil;

import java.util.List;

public class LiveShowCommentAdapter extends BaseAdapter {

    private List<LiveShow.LiveUser> commentDetails;
    private Context context;

    /**
     * The list is kept by reference and read on every call, so the caller's later changes show
     * after notifyDataSetChanged.
     */
    public LiveShowCommentAdapter(Context context, List<LiveShow.LiveUser> commentDetails) {
        this.commentDetails = commentDetails;
        this.context = context;
    }

    @Override
    public int getCount() {
        // commentDetails must be non-null or the list view fails when it asks for the count.
        return commentDetails.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the LiveUser at it.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(convertView==null){
            viewHolder = new ViewHolder();
            // Inflated with no parent, so layout params on the item layout's root are not applied.
            convertView = View.inflate(context, R.layout.wd_comment_item, null);
            viewHolder.we_comment_head_iv = (ImageView) convertView.findViewById(R.id.we_comment_head_iv);
            viewHolder.we_comment_name_tv = (TextView) convertView.findViewById(R.id.we_comment_name_tv);
            viewHolder.we_comment_comment_tv = (TextView) convertView.findViewById(R.id.we_comment_comment_tv);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The avatar URL is the fixed image host plus the stored header path.
        ImageDisplayUtil.disPlayImage("http://images.example/" + commentDetails.get(position).getHeaderimg(), viewHolder.we_comment_head_iv);
        viewHolder.we_comment_name_tv.setText(commentDetails.get(position).getUser_name());
        viewHolder.we_comment_comment_tv.setText(commentDetails.get(position).getLpc_content());
        return convertView;
    }

    class ViewHolder{
        ImageView we_comment_head_iv;
        TextView we_comment_name_tv;
        TextView we_comment_comment_tv;
    }
}
