/*
 * Pages through invitations, each page showing the invitation type as its name, a round cover
 * photo, an unread badge for its chat group and a message button. Pressing the button opens the
 * group chat. When the invitation has no group id, the group is first created through ChatAction,
 * and the returned id is stored on the invitation so later presses go straight to chat. Because
 * getItemPosition returns POSITION_NONE, every notifyDataSetChanged makes the pager rebuild all
 * pages from mData.
 */
package com.brivobex.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.ralderex.invitations.R;
import com.brivobex.action.ChatAction;
import com.brivobex.entity.InvitationDetail;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.ImageDisplayUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class GroupFragmentViewPageAdapter extends PagerAdapter{
    private Context mContext;
    private List<InvitationDetail> mData;
    private int mChildCount = 0;
    public GroupFragmentViewPageAdapter(Context context, List<InvitationDetail> data){
        mContext = context;
        mData = data;
    }
    @Override
    public void notifyDataSetChanged() {
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated page view itself as the key object, so an identity
        // check is enough.
        return view == object;
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with attachToRoot false; the page is added to the container explicitly further
        // down.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_groupfragment_page, container, false);
        ImageView headView = (ImageView) view.findViewById(R.id.item_group_page_head);
        TextView nameView = (TextView) view.findViewById(R.id.item_group_page_name);
        ImageView messageView = (ImageView) view.findViewById(R.id.item_group_page_im);
        TextView unread_msg_number_tv = (TextView) view.findViewById(R.id.unread_msg_number_tv);
        final InvitationDetail invitation = mData.get(position);
        nameView.setText(invitation.getType());
        // The photo URL is the fixed image host plus the stored path, drawn round at size 140.
        ImageDisplayUtil.disPlayRoundImage("http://images.example/"+invitation.getQj_photo(), headView,140);
        // The badge is touched only when the invitation has a group id and a conversation already
        // exists for it. Otherwise it keeps the layout's default visibility.
        if(invitation !=null && invitation.getGroupid()!=null&& EMChatManager.getInstance().getConversation(invitation.getGroupid(),false) != null) {
            EMConversation conversation =EMChatManager.getInstance().getConversation(invitation.getGroupid(),false);
            if(conversation != null && conversation.getUnreadMsgCount() != 0){
                unread_msg_number_tv.setVisibility(View.VISIBLE);
                unread_msg_number_tv.setText(""+ conversation.getUnreadMsgCount());
            }else{
                unread_msg_number_tv.setVisibility(View.GONE);
            }
        }
        messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Create the chat group first if the invitation has none yet
                if (TextUtils.isEmpty(invitation.getGroupid())){
                    // This handler runs on the thread that created it. what 0 brings the new group
                    // id as a String and what 3 signals failure; other codes are ignored.
                    ChatAction ca = new ChatAction(new Handler(){
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            switch (msg.what) {
                                case 0:
                                    // Saving the id on the shared invitation object means the next
                                    // press takes the else branch.
                                    invitation.setGroupid((String) msg.obj);
                                    MobclickAgent.onEvent(mContext, "ue190");
                                    Intent intent = new Intent(mContext, ChatActivity.class);
                                    // Sends the same extras and analytics event as the direct path
                                    // below: chatType 2, the group id, and the invitation type as
                                    // the group name.
                                    intent.putExtra("chatType", 2);
                                    intent.putExtra("groupId", invitation.getGroupid());
                                    intent.putExtra("groupName", invitation.getType());
                                    mContext.startActivity(intent);
                                    break;
                                case 3:
                                    CommonUtils.showShortToast(mContext, "获取群租信息失败");
                                    break;
                            }
                        }
                    });
                    // The qj id is turned into a String by concatenating it with an empty string.
                    ca.CreateGroups(invitation.getUid(), invitation.getQj_id()+"", invitation.getType(), invitation.getRemark());
                }else {
                    MobclickAgent.onEvent(mContext, "ue190");
                    Intent intent = new Intent(mContext,ChatActivity.class);
                    intent.putExtra("chatType", 2);
                    intent.putExtra("groupId",invitation.getGroupid());
                    intent.putExtra("groupName", invitation.getType());
                    mContext.startActivity(intent);
                }
            }
        });
        // The page must be added to the container before it is returned; destroyItem removes this
        // same view.
        container.addView(view);
        return view;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
     container.removeView((View) object);
    }
    @Override
    public int getItemPosition(Object object) {
        // Every existing page counts as gone on each data change, so names and unread badges are
        // rebound, at the cost of recreating all pages.
        return POSITION_NONE;
    }

}
