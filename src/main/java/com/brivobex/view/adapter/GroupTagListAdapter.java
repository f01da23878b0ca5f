/*
 * Lists roles as a single-choice list with a check icon per row, and acts as its own item click
 * listener. Clicking a row sets role_status to "1" on that role and "0" on every other, redraws,
 * and remembers the index so getRole returns the chosen role. The role list is changed in place,
 * so anyone holding the same list sees the new statuses.
 */
package com.brivobex.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralderex.invitations.R;
import com.brivobex.bean.Role;

import java.util.ArrayList;
import java.util.List;

public class GroupTagListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{
    private Context mContext;
    private LayoutInflater layoutInflater;
    private List<Role> mData;
    private int width;
    public GroupTagListAdapter(Context context ,List<Role> data){
        this.mContext = context;
        this.mData = data;
        layoutInflater = LayoutInflater.from(mContext);
        // Screen width in pixels, read once and used to place the check icon.
        width = mContext.getResources().getDisplayMetrics().widthPixels;
    }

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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null){
            convertView = layoutInflater.inflate(R.layout.item_taglist,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        Role role = mData.get(position);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)holder.check.getLayoutParams();
        // Places the icon 100 px left of screen center; a 1080 px wide screen gives a left margin
        // of 440.
        lp.leftMargin = width/2-100;
        holder.check.setLayoutParams(lp);
        holder.name.setText(role.getRole_name());
        // Only "0" shows unchecked; "1", null or any other status shows checked.
        if("0".equals(role.getRole_status())){
            holder.check.setImageResource(R.drawable.tag_uncheck);
        }else{
            holder.check.setImageResource(R.drawable.tag_check);
        }
        return convertView;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        cleanOther(position);
        // mPosition is set after cleanOther, so getRole sees the clicked index.
        mPosition = position;
    }
    class ViewHolder{
        TextView name;
        ImageView check;
        public ViewHolder(View view){
            check = (ImageView) view.findViewById(R.id.item_tag_check);
            name = (TextView) view.findViewById(R.id.item_tag_name);
        }
    }
    /**
     * Defaults to 0, so before any click getRole returns the first role. On an empty list getRole
     * throws IndexOutOfBoundsException.
     */
    private int mPosition;
    public Role getRole(){
        return mData.get(mPosition);
    }
    /**
     * Keeps the same Role objects and the same list instance, clearing and refilling mData so
     * every holder of the list sees the single selection.
     */
    private void cleanOther(int position){
        List<Role> roles = new ArrayList<Role>();
        for (int i = 0;i < mData.size();i++){
            Role role = mData.get(i);
            if (position == i){
                role.setRole_status("1");
            }else{
                role.setRole_status("0");
            }
            roles.add(role);
        }
        mData.clear();
        mData.addAll(roles);
        notifyDataSetChanged();
    }
}
