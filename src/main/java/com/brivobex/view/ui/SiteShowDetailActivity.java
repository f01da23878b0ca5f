/*
 * Shows the seats of one table passed in as the "info" extra. The zero-based "position" extra
 * becomes the one-based table label, the header shows how many entries the seat list holds with
 * the suffix 人, and the list shows each entry's seat number and friend's name.
 */
package com.brivobex.view.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralderex.invitations.R;
import com.brivobex.base.BaseActivity;
import com.brivobex.entity.SiteDetail;

public class SiteShowDetailActivity extends BaseActivity{

	private ListView site_list;
	private int position;
	
	private SiteDetail sd;
	private ImageView commontitle_it_im;
	private TextView commontitle_it_tv;
	private TextView count_tv;
	private Button next_ci_btn;
	private TextView site_count;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_site_show_detail);
		Intent intent = getIntent();
		sd = (SiteDetail) intent.getSerializableExtra("info");
		position = intent.getIntExtra("position", 0);
		// Shifts to a one-based table number; a missing extra defaults to 0 and shows as table 1.
		position++;
		init();
	}
	
	@Override
	protected void init() {
		commontitle_it_im = (ImageView) findViewById(R.id.commontitle_it_im);
		commontitle_it_im.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		commontitle_it_tv = (TextView) findViewById(R.id.commontitle_it_tv);
		commontitle_it_tv.setText(R.string.plan_site);
		count_tv = (TextView) findViewById(R.id.count_tv);
		// Shows the entry count of the seat list, e.g. 3 entries show 3人.
		count_tv.setText(sd.getSiteList().size()+"人");
		next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
		next_ci_btn.setVisibility(View.GONE);
		site_count = (TextView) findViewById(R.id.site_count);
		site_count.setText(position+"号桌");
		site_list = (ListView) findViewById(R.id.site_list);
		site_list.setAdapter(new SiteAdapter());
	}

	@Override
	protected void RequestData() {
		
	}
	
	class ViewHolder{
		TextView site_num_tv;
		TextView site_name_tv;
	}
	
	/**
	 * Reads sd's seat list on each call instead of keeping its own copy, so rows follow that
	 * list's order and size.
	 */
	class SiteAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return sd.getSiteList().size();
		}

		@Override
		public Object getItem(int position) {
			return sd.getSiteList().get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(SiteShowDetailActivity.this, R.layout.site_item, null);
				
				viewHolder.site_num_tv = (TextView) convertView.findViewById(R.id.site_num_tv);
				viewHolder.site_name_tv = (TextView) convertView.findViewById(R.id.site_name_tv);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The seat number is turned into text by concatenation, so the view shows the number
			// rather than treating it as a string resource id.
			viewHolder.site_num_tv.setText(sd.getSiteList().get(position).getLoc_seat()+"");
			viewHolder.site_name_tv.setText(sd.getSiteList().get(position).getFriends_name());
			return convertView;
		}
		
	}
}
