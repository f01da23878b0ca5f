/*
 * Backs a ListView of wishes from one WishListResponse, building each row from the entry at that
 * position in its list field. getView recycles rows through Holder. It draws a row as fulfilled or
 * open by comparing wish_num with realize_num as strings, then shows a unit price and a progress
 * text. The selection index is written only by setIndex and cancel, and each of them asks the list
 * to redraw.
 */
package com.brivobex.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralderex.invitations.R;
import com.brivobex.bean.WishListResponse;
import com.brivobex.utils.DateUtil;

public class ShowWishListItemAdapter extends BaseAdapter {

	/**
	 * Stored by reference from the constructor; getCount treats a null list as empty, but getView
	 * reads list without that check.
	 */
	private WishListResponse dataBean;

	private Context context;

	private int index=-1;

	public ShowWishListItemAdapter(WishListResponse bean, Context ct) {

		dataBean = bean;
		context = ct;
	}

	@Override
	public int getCount() {
		return dataBean.list == null ? 0 : dataBean.list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the wish entry, and getItemId is always 0, so callers
		// must look the wish up by position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Only a new row is inflated and gets a Holder; recycled rows reuse the Holder stored in
		// their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.addwishlist_listitem, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Equal wish_num and realize_num strings mark a fulfilled wish: grey text and background,
		// iv_img shown, count hidden; otherwise the arrow and count show on white. Both branches
		// set every one of these properties, so a recycled row never keeps the other state.
		if (dataBean.list.get(position).wish_num.equals(dataBean.list.get(position).realize_num)) {
			holder.iv_arrow.setVisibility(View.INVISIBLE);
			holder.iv_img.setVisibility(View.VISIBLE);
			holder.tv_count.setVisibility(View.GONE);
			holder.tv_name_al.setTextColor(Color.parseColor("#8f8f8f"));
			holder.tv_money_al.setTextColor(Color.parseColor("#8f8f8f"));
			holder.rl_item_al.setBackgroundColor(Color.parseColor("#f1f1f1"));
		} else {
			holder.iv_arrow.setVisibility(View.VISIBLE);
			holder.iv_img.setVisibility(View.GONE);
			holder.tv_count.setVisibility(View.VISIBLE);
			holder.tv_name_al.setTextColor(Color.parseColor("#4c4a4b"));
			holder.tv_money_al.setTextColor(Color.parseColor("#4c4a4b"));
			holder.rl_item_al.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		
		holder.tv_name_al.setText(dataBean.list.get(position).wish_name);
		int sum = 1;
		// For type "1", wish_money is a total split across wish_num by integer division, e.g. 250
		// over 3 gives 83; any other type takes wish_money as the unit price. A null wish_money
		// counts as 0.
		if("1".equals(dataBean.list.get(position).type)) {
			sum =  Integer.parseInt((dataBean.list.get(position).wish_money == null ?"0":dataBean.list.get(position).wish_money))/Integer.parseInt(dataBean.list.get(position).wish_num);
		}else {
			sum =  Integer.parseInt((dataBean.list.get(position).wish_money == null ?"0":dataBean.list.get(position).wish_money));
		}
		holder.tv_money_al.setText("x"+dataBean.list.get(position).wish_num +" ( "+sum+"元 )");
		// Progress is realizemoney / the unit price (sum) over wish_num, e.g. 200 / 100 with
		// wish_num 3 gives "2/3". If either value is empty, "0/0" stays.
		String countSum = "0/0";
		if(!TextUtils.isEmpty(dataBean.list.get(position).realizemoney) && !TextUtils.isEmpty(dataBean.list.get(position).wish_money)) {
			if(sum != 0)
				countSum = (Integer.parseInt(dataBean.list.get(position).realizemoney)/sum)+"/"+dataBean.list.get(position).wish_num;
			// Compared as text against the whole target, sum × wish_num, so "050" never matches 50.
			if(dataBean.list.get(position).realizemoney.equals(String.valueOf(sum * Integer.parseInt(dataBean.list.get(position).wish_num)))){
				countSum = "已完成";
			}
		}
		// Runs last, so an empty realizemoney or the literal text "null" always shows
		// "0/wish_num", overriding both earlier results.
		if(TextUtils.isEmpty(dataBean.list.get(position).realizemoney)||"null".equals(dataBean.list.get(position).realizemoney))
			countSum = "0/"+dataBean.list.get(position).wish_num;
		holder.tv_count.setText(countSum);
		
		return convertView;
	}
	
	/**
	 * Parses time as a long and joins the values DateUtil.cutTime gives for 1 and 2 with 月 and 日.
	 */
	private String turnTimeformat(String time){
		Long tt = Long.parseLong(time);
		String myTime;
		String month = String.valueOf(DateUtil.cutTime(tt, 1));
		String date = String.valueOf(DateUtil.cutTime(tt, 2));
		myTime = month+"月"+date+"日";
		return myTime;
	}
	
	/**
	 * index is -1 when nothing is selected, and cancel restores that. Both redraw the list.
	 */
	public void setIndex(int position){
		index = position;
		notifyDataSetChanged();
	}
	
	public void cancel(){
		index = -1;
		notifyDataSetChanged();
	}
	
	public int getIndex(){
		return index;
	}

	/**
	 * Looks each row view up once when the row is inflated, so recycled rows skip findViewById.
	 */
	private static class Holder {
		public TextView tv_time_al;

		public ImageView iv_photo_al;

		public TextView tv_name_al;

		public TextView tv_money_al;

		public TextView tv_percentage_al;

		public RelativeLayout rl_item_al;
		
		public TextView tv_count;
		
		public ImageView iv_img,iv_arrow;
		
		Holder(View view) {
			iv_photo_al = (ImageView) view.findViewById(R.id.iv_photo_al);
			tv_name_al = (TextView) view.findViewById(R.id.tv_name_al);
			tv_money_al = (TextView) view.findViewById(R.id.tv_money_al);
			tv_time_al = (TextView) view.findViewById(R.id.tv_time_al);
			tv_percentage_al = (TextView) view.findViewById(R.id.tv_percentage_al);
			rl_item_al = (RelativeLayout) view.findViewById(R.id.rl_item_al);
			tv_count = (TextView) view.findViewById(R.id.tv_count);
			iv_img =(ImageView) view.findViewById(R.id.iv_img);
			iv_arrow =(ImageView) view.findViewById(R.id.iv_arrow);
		}
	}
}
