/*
 * Lists diary entries from one HoneyDiaryResponse. Each row shows the entry's date split into a
 * year and a month/day pair, its mood as the title, its content, and a label for whether it
 * belongs to the current user.
 */
package com.brivobex.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralderex.invitations.R;
import com.brivobex.entity.HoneyDiaryResponse;
import com.brivobex.utils.DateUtil;

public class HoneyDiaryAdapter extends BaseAdapter{
	private Context context;
	private HoneyDiaryResponse bean;
	public HoneyDiaryAdapter(HoneyDiaryResponse dataBean,Context context){
		this.bean = dataBean;
		this.context = context;
	}
	@Override
	public int getCount() {
		// A null reg list gives an empty list rather than an error.
		return bean.reg==null?0:bean.reg.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns the position, not the entry, and getItemId is always 0.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView == null){
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.honeydiary_item, parent, false);
			holder.year = (TextView) convertView.findViewById(R.id.tv_year_hi);
			holder.date = (TextView) convertView.findViewById(R.id.tv_date_hi);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title_hi);
			holder.content = (TextView) convertView.findViewById(R.id.tv_content_hi);
			holder.tv_title_name = (TextView) convertView.findViewById(R.id.tv_title_name);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		// diary_time must be a numeric string; otherwise Long.valueOf throws
		// NumberFormatException.
		Long time = Long.valueOf(bean.reg.get(position).diary_time);
		String myYear=String.valueOf(DateUtil.cutTime(time, 0));
		String myMonth = String.valueOf(DateUtil.cutTime(time, 1));
		String myDate = String.valueOf(DateUtil.cutTime(time, 2));
		// Parts 1 and 2 from cutTime are joined with a slash, so 5 and 20 give "5/20"; part 0 goes
		// alone into the year field.
		String newDate = myMonth+"/"+myDate;
		holder.year.setText(myYear);
		holder.date.setText(newDate);
		holder.title.setText(bean.reg.get(position).diary_mood);
		holder.content.setText(bean.reg.get(position).diary_content);
		// bean.uid must be non-null. Entries whose user_id matches it get the own-entry label, and
		// all others get the other label.
		if(bean.uid.equals(bean.reg.get(position).user_id)){
			holder.tv_title_name.setText("(我的)");
		}else{
			holder.tv_title_name.setText("(Ta的)");
		}
		return convertView;
	}
	class Holder{
		TextView year;
		TextView date;
		TextView title;
		TextView content;
		TextView tv_title_name;
	}

}
