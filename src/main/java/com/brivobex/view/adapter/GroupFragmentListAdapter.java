/*
 * Shows a contact list grouped under letter headers, each row with an avatar, a display name, a
 * sex icon, marital status, an unread chat count and a tag label. Rows are bound from the HXUser
 * list passed in, and the adapter also rewrites that list in place when a tag is assigned. Tapping
 * a row's tag records that row in mPosition and opens a full-screen popup listing roles from
 * mRoleData, which the handler fills on message 0. Message 2 closes that popup and writes the
 * returned name into the row at mPosition. setIsMy chooses whether the tag click listener is
 * attached.
 */
package com.brivobex.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.ralderex.invitations.R;
import com.brivobex.base.UserInfo;
import com.brivobex.bean.HXUser;
import com.brivobex.bean.Role;
import com.brivobex.bean.RoleJson;
import com.brivobex.utils.ImageDisplayUtil;
import com.brivobex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupFragmentListAdapter extends BaseAdapter implements SectionIndexer {
    private Context mContext;
    private List<HXUser> mData;
    private PopupWindow mPopupWindow;
    private GroupTagListAdapter mTagAdapter;
    /**
     * Index of the row whose tag was last tapped. It stays -1 until a tag is tapped, and
     * cleanOther reads it when a chosen role name comes back.
     */
    private int mPosition = -1;
    /**
     * Role choices for the tag popup. This same list object is handed to each GroupTagListAdapter
     * that showPop creates, so replacing its contents here changes what the next popup shows.
     */
    private List<Role> mRoleData;
    /**
     * The view the popup is shown centered over.
     */
    private View rootView;
    private boolean isMy = true;
    /**
     * A user id whose row is checked alongside the signed-in user's own row in getView. It stays
     * empty until setIsMy supplies one.
     */
    private String brideId = "";
    public GroupFragmentListAdapter(Context context, List<HXUser> data,View rootView) {
        mContext = context;
        mData = data;
        this.rootView = rootView;
        mRoleData = new ArrayList<Role>();
    }

    /**
     * Runs on the thread that created the adapter. Message 0 carries a RoleJson whose list
     * replaces mRoleData. Message 2 carries a role name in obj and dismisses mPopupWindow, so
     * showPop must have run before it arrives.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    mRoleData.clear();
                    RoleJson json = (RoleJson) msg.obj;
                    mRoleData.addAll(json.getList());
                    break;
                case 2:
                    String name = msg.obj.toString();
                    mPopupWindow.dismiss();
                    ToastUtils.show(mContext, "添加成功");
                    cleanOther(name);
                    break;
            }
        }
    };

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GroupHolder holder;
        // Recycled rows keep their GroupHolder in the tag, so findViewById runs only once per
        // inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_groupfragment_list, null);
            holder = new GroupHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        ImageDisplayUtil.disPlayImage("http://images.example/" +mData.get(position).headimg, holder.item_group_head);
        // The name falls back from friends_name to nickname, and to a fixed unknown label when
        // both are empty.
        if (!TextUtils.isEmpty(mData.get(position).friends_name)){
            holder.item_group_name.setText(mData.get(position).friends_name);
        } else if (!TextUtils.isEmpty(mData.get(position).nickname)){
            holder.item_group_name.setText(mData.get(position).nickname);
        }
        else{
            holder.item_group_name.setText("昵称未知");
        }
        // Sex codes "2" and "0" both show the group_nan icon and "1" shows group_nv. Any other
        // value leaves whatever icon the recycled row already had.
        if("2".equals(mData.get(position).user_sex)){
            holder.item_group_sex.setImageResource(R.drawable.group_nan);
        }
        if("1".equals(mData.get(position).user_sex)){
            holder.item_group_sex.setImageResource(R.drawable.group_nv);
        }
        if("0".equals(mData.get(position).user_sex)){
            holder.item_group_sex.setImageResource(R.drawable.group_nan);
        }
        // Marital status "1", "2", and "0" or empty each set their own label. Any other value
        // keeps the recycled row's text.
        if("1".equals(mData.get(position).marital_status)){
            holder.item_group_marred.setText("已婚");
        }
        if("0".equals(mData.get(position).marital_status) || TextUtils.isEmpty(mData.get(position).marital_status)){
            holder.item_group_marred.setText("未知");
        }
        if("2".equals(mData.get(position).marital_status)){
            holder.item_group_marred.setText("未婚");
        }
        // Only the first entry of each letter group shows the letter header
        int section = getSectionForPosition(position);
        // The section is the char code of the first character of head, so head "B" gives 66. The
        // header shows only on the first row whose head starts with that char, which groups
        // correctly only when equal heads are adjacent.
        if (position == getPositionForSection(section)) {
            holder.item_group_title_ll.setVisibility(View.VISIBLE);
        } else {
            holder.item_group_title_ll.setVisibility(View.GONE);
        }
        holder.item_group_title.setText(mData.get(position).head);


        // Unread messages are looked up per row by user_id. The badge hides when there is no
        // conversation or the unread count is zero.
        EMConversation conversation = EMChatManager.getInstance().getConversation(mData.get(position).user_id,false);
        if(conversation != null && conversation.getUnreadMsgCount() != 0){
            holder.unread_msg_number_tv.setVisibility(View.VISIBLE);
            holder.unread_msg_number_tv.setText(""+ conversation.getUnreadMsgCount());
        }else{
            holder.unread_msg_number_tv.setVisibility(View.GONE);
        }



        // An empty role_name shows a plus placeholder. The spaces on both sides are part of the
        // label text.
        if(TextUtils.isEmpty(mData.get(position).role_name)){
            holder.item_group_tag.setText("    +    ");
        }else{
            holder.item_group_tag.setText("    "+mData.get(position).role_name+"    ");
        }
        if(isMy){
            holder.item_group_tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped row is remembered before the popup opens, so message 2 knows
                    // which user to update.
                    mPosition = position;
                    showPop(v,mData.get(position).friends_id);
                }
            });
            holder.item_group_tag.setVisibility(View.VISIBLE);
            if(mData.get(position).user_id.equals("" + UserInfo.getInstance().getUserId())||mData.get(position).user_id.equals(brideId)){
                holder.item_group_tag.setVisibility(View.GONE);
            }else{
                holder.item_group_tag.setVisibility(View.VISIBLE);
            }
            holder.item_group_tag.setVisibility(View.GONE);
        }else{
            holder.item_group_tag.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Inflates a new full-screen popup on every call and stores it in mPopupWindow, so both the
     * back button and the handler can dismiss it. Its list gets a new GroupTagListAdapter over
     * mRoleData, which also serves as the item click listener for single selection.
     */
    private void showPop(View v,String userId) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_group_tag, null);
        mPopupWindow=new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        View titleView = view.findViewById(R.id.comm_title_root);
        titleView.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
        view.findViewById(R.id.comm_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        view.findViewById(R.id.comm_title_title).setVisibility(View.GONE);
        TextView right = (TextView) view.findViewById(R.id.comm_title_right);
        right.setTextColor(Color.parseColor("#FFC42E"));
        right.setText("保存");
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mPosition == -1){
                    ToastUtils.show(mContext,"请选择标签");
                }
            }
        });
        ListView listview = (ListView) view.findViewById(R.id.layout_group_tag_list);
        mTagAdapter = new GroupTagListAdapter(mContext,mRoleData);
        listview.setAdapter(mTagAdapter);
        listview.setOnItemClickListener(mTagAdapter);
        // Centered over rootView with no offset.
        mPopupWindow.showAtLocation(rootView, Gravity.CENTER,0,0);
    }

    @Override
    public String[] getSections() {
        // No section labels are supplied; the section numbers used here are raw character codes.
        return new String[0];
    }

    @Override
    public int getPositionForSection(int section) {
        // A linear scan, so each getView call costs time in proportion to the list size. It
        // returns -1 when no head starts with that char, for example section 90 when there are no
        // 'Z' entries.
        for (int i = 0; i < mData.size(); i++) {
            if (section == mData.get(i).head.charAt(0)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // head must be non-null and non-empty; an empty head throws
        // StringIndexOutOfBoundsException.
        return mData.get(position).head.charAt(0);
    }

    class GroupHolder {
        TextView item_group_title, item_group_name, item_group_time, item_group_marred,item_group_tag;
        ImageView item_group_head, item_group_sex, item_group_im;
        LinearLayout item_group_title_ll;
        TextView unread_msg_number_tv;

        public GroupHolder(View itemView) {
            item_group_title = (TextView) itemView.findViewById(R.id.item_group_title);
            item_group_title_ll = (LinearLayout) itemView.findViewById(R.id.item_group_title_ll);
            item_group_head = (ImageView) itemView.findViewById(R.id.item_group_head);
            item_group_name = (TextView) itemView.findViewById(R.id.item_group_name);
            item_group_time = (TextView) itemView.findViewById(R.id.item_group_time);
            item_group_sex = (ImageView) itemView.findViewById(R.id.item_group_sex);
            item_group_tag = (TextView) itemView.findViewById(R.id.item_group_tag);
            item_group_im = (ImageView) itemView.findViewById(R.id.item_group_im);
            item_group_marred = (TextView) itemView.findViewById(R.id.item_group_marred);
            unread_msg_number_tv = (TextView) itemView.findViewById(R.id.unread_msg_number_tv);
        }
    }

    /**
     * Rebuilds the list from the same user objects, setting role_name only on the row at
     * mPosition, then refills mData in place. Because mData is the list given to the constructor,
     * the caller's list changes too. A mPosition of -1 or past the end updates no row.
     */
    private void cleanOther(String name) {
        List<HXUser> users = new ArrayList<HXUser>();
        for (int i = 0; i < mData.size(); i++) {
            HXUser user = mData.get(i);
            if (mPosition == i) {
                user.role_name = name;
            }
            users.add(user);
        }
        mData.clear();
        mData.addAll(users);
        notifyDataSetChanged();
    }

    /**
     * b decides whether getView attaches the tag click listener. brideId names a second user whose
     * row is checked like the signed-in user's. The list redraws at once.
     */
    public void setIsMy(boolean b,String brideId) {
        this.isMy = b;
        this.brideId = brideId;
        notifyDataSetChanged();
    }
}
