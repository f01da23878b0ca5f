/*
 * Binds a list of RsgBean records to rows that show each record's name, note, price and a
 * month-day time. Each row's Holder looks up its four TextViews once, and recycled rows reuse it
 * through the view tag.
 */
package com.brivobex.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralderex.invitations.R;
import com.brivobex.bean.RsgBean;
import com.brivobex.utils.DateUtil;

import java.util.List;

/**
 * @description:祝福详情列表的适配器
 */

public class ShowWishListDetailItemAdapter extends BaseAdapter {

	// 祝福详情列表的Item holder
	private static class Holder {

		public TextView tv_name_wdi;

		public TextView tv_mark_wdi;

		public TextView tv_money_wdi;

		public TextView tv_time_wdi;

		/**
		 * The view lookups run once per inflated row, not on every bind.
		 */
		Holder(View view) {
			tv_name_wdi = (TextView) view.findViewById(R.id.tv_name_wdi);
			tv_mark_wdi = (TextView) view.findViewById(R.id.tv_mark_wdi);
			tv_money_wdi = (TextView) view.findViewById(R.id.tv_money_wdi);
			tv_time_wdi = (TextView) view.findViewById(R.id.tv_time_wdi);
		}
	}

	List<RsgBean> rsg;

	Context context;

	/**
	 * 祝福详情列表的适配器
	 * 
	 * @param rsg
	 *            祝福记录的集合
	 * @param context
	 *            当前上下文
	 */
	public ShowWishListDetailItemAdapter(List<RsgBean> rsg, Context context) {
		this.rsg = rsg;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return rsg == null ? 0 : rsg.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.wish_detail_item, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		RsgBean rsgBean = rsg.get(position);
		holder.tv_name_wdi.setText(rsgBean.order_name);
		holder.tv_mark_wdi.setText(rsgBean.order_note);
		holder.tv_money_wdi.setText(rsgBean.order_price);
		String myTime = turnTimeFormat(rsgBean.order_time);
		holder.tv_time_wdi.setText(myTime);
		return convertView;
	}

	/**
	 * Parses order_time as a long and joins the month and day parts without padding, so month 3
	 * and day 5 give "3月5日". A non-numeric or null order_time makes Long.parseLong throw.
	 */
	private String turnTimeFormat(String time) {
		int month = DateUtil.cutTime(Long.parseLong(time), 1);
		int date = DateUtil.cutTime(Long.parseLong(time), 2);
		String mytime = String.valueOf(month) + "月" + String.valueOf(date) + "日";
		return mytime;
	}
}
