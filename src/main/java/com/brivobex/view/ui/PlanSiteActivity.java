/*
 * Shows the user's tables in a grid with one extra trailing cell for adding a table. The table
 * list is requested through psa on every resume and comes back to mhandler, which rebuilds the
 * adapter. Tapping the add cell asks psa to create a table and, on success, appends a local entry
 * without reloading. Tapping an existing table opens SiteShowDetailActivity when it has seats and
 * SiteDetailActivity when it has none, passing the table and its index.
 */
package com.brivobex.view.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralderex.invitations.R;
import com.brivobex.action.PlanSiteAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.entity.SiteDetail;
import com.brivobex.entity.siteList;
import com.brivobex.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PlanSiteActivity extends BaseActivity {
	private List<SiteDetail> siteDetails;
	private GridView plansite_gv;
	private ImageView commontitle_it_im;
	private TextView commontitle_it_tv;
	private Button next_ci_btn;
	PlanSiteAdapter planSiteAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plan_site);
		
		init();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		RequestData();
	}
	
	
	/**
	 * Replies from psa: what 0 carries the full table list, what 1 the new table's id as a string,
	 * and what 4 a failed add. Case 1 uses siteDetails and planSiteAdapter, so case 0 must have
	 * run first.
	 */
	private Handler mhandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				siteDetails =(List<SiteDetail>) msg.obj;
				planSiteAdapter = new PlanSiteAdapter();
				plansite_gv.setAdapter(planSiteAdapter);
				break;
			case 1:
				SiteDetail s = new SiteDetail();
				s.setTable_id(Integer.parseInt((String) msg.obj));
				// The new table's count is the size after adding, matching the value sent to
				// AddTable; e.g. with 3 tables the request sends "4" and the new entry gets 4.
				s.setTable_hnum(siteDetails.size()+1);
				s.setSiteList(new ArrayList<siteList>());
				siteDetails.add(s);
				planSiteAdapter.notifyDataSetChanged();
				break;
			case 4:
				CommonUtils.showShortToast(PlanSiteActivity.this, "添加桌失败");
				break;
			}
		};
	};
	
	@Override
	protected void init() {
		plansite_gv = (GridView) findViewById(R.id.plansite_gv);
		
		plansite_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle b = new Bundle();
				// The cell just past the last table is the add cell.
				if (position == siteDetails.size()) {
					
					psa.AddTable(String.valueOf(siteDetails.size()+1));
					//MobclickAgent：添加桌友事件
					MobclickAgent.onEvent(getApplicationContext(), "ue52");
				} else {
					// Both targets receive the same table and zero-based index; only whether its
					// seat list is empty decides which screen opens.
					if (siteDetails.get(position).getSiteList().size() > 0) {
						b.putSerializable("info", siteDetails.get(position));
						b.putInt("position", position);
						CommonUtils.turnTo(PlanSiteActivity.this, SiteShowDetailActivity.class, b);
					} else {
						b.putSerializable("info", siteDetails.get(position));
						b.putInt("position", position);
						CommonUtils.turnTo(PlanSiteActivity.this, SiteDetailActivity.class, b);
					}
				}
			}
		});
		commontitle_it_im = (ImageView) findViewById(R.id.commontitle_it_im);
		commontitle_it_im.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		commontitle_it_tv = (TextView) findViewById(R.id.commontitle_it_tv);
		commontitle_it_tv.setText(R.string.plan_site);
		next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
		next_ci_btn.setText(R.string.out);
		next_ci_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 友盟统计
				MobclickAgent.onEvent(getApplicationContext(), "51");
				CommonUtils.turnTo(PlanSiteActivity.this, BoundMailActivity.class);
			}
		});
	}

	/**
	 * Field initializers run in declaration order, so mhandler is already set when this action is
	 * built; moving this line above it would hand the action a null handler.
	 */
	PlanSiteAction psa = new PlanSiteAction(mhandler);
	@Override
	protected void RequestData() {
		psa.getTableList();
	}
	

	class PlanSiteAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// One cell per table plus the add cell; e.g. 3 tables give 4 cells, with index 3 as
			// the add cell.
			return siteDetails.size()+1;
		}

		@Override
		public Object getItem(int position) {
			return siteDetails.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Views are reused through the ViewHolder tag, so each branch below sets every field
			// to clear values left by an earlier row.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(PlanSiteActivity.this, R.layout.siteitme, null);
				viewHolder.site_pic = (ImageView) convertView.findViewById(R.id.site_pic);
				viewHolder.site_count = (TextView) convertView.findViewById(R.id.site_count);
				viewHolder.site_detail = (TextView) convertView.findViewById(R.id.site_detail);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			if (position == siteDetails.size()) {
				viewHolder.site_pic.setImageResource(R.drawable.add_site);
				viewHolder.site_count.setText("");
				viewHolder.site_detail.setText("添加一个座位");
				viewHolder.site_detail.setTextColor(getResources().getColor(R.color.black));
			}else {
				viewHolder.site_pic.setImageResource(R.drawable.sitephoto);
				// Table labels are one-based, so index 0 shows 1; the detail line shows the table
				// number over hnum.
				viewHolder.site_count.setText(position+1+"");
				viewHolder.site_detail.setText(siteDetails.get(position).getTable_number()+"/"+siteDetails.get(position).getTable_hnum());
				viewHolder.site_detail.setTextColor(getResources().getColor(R.color.standard_yellow));
			}
			return convertView;
		}
	}
	
	
	class ViewHolder{
		ImageView site_pic;
		TextView site_count;
		TextView site_detail;
	}
}
