/*
 * Shows the budget entries of a FinancialManagerResponse as rows with a title and an amount. The
 * response's reg list is read directly on every call, so changes to it show only after the adapter
 * is refreshed. A null response gives an empty list.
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
import com.brivobex.bean.FinancialManagerResponse;

public class FinancialManagerAdapter extends BaseAdapter {

	private FinancialManagerResponse dataBean;
	private Context context;

	public FinancialManagerAdapter(FinancialManagerResponse dataBean, Context ct) {
		this.context = ct;
		this.dataBean = dataBean;
	}

	@Override
	public int getCount() {
		return dataBean == null ? 0 : dataBean.reg.size();
	}

	/**
	 * Returns the position itself, not the entry, and every item id is 0, so callers must index
	 * reg themselves.
	 */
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
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.financial_manager_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.tv_name_fmi);
			holder.money = (TextView) convertView.findViewById(R.id.tv_money_fmi);
			holder.arrows = (ImageView) convertView
					.findViewById(R.id.iv_arrows_fmi);
			holder.text = (TextView) convertView.findViewById(R.id.tv_text_fmi);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Only the name and money views are filled; the arrow and text views found above keep
		// whatever the layout gives them. Entries of reg must be non-null here.
		String name = dataBean.reg.get(position).budget_title;
		String money = dataBean.reg.get(position).budget_money;
		holder.name.setText(name);
		holder.money.setText(money);
		return convertView;
	}

	private static class ViewHolder {
		public TextView name;
		public TextView money;
		public ImageView arrows;
		public TextView text;
	}
}
