/*
 * Shows a fixed list of twelve editable site rows, built by siteAdapter from the plan_site_detail
 * layout. onCreate reads the serialized SiteDetail and a position from the intent, then init wires
 * the back arrow and the list. Each bind of a row rebuilds the shared two-option list and
 * spinnerAdapter, and makes that row's dropdown area call showWindow. showWindow puts the options
 * in a popup under the anchor and writes the chosen option into that row's text view.
 */
package com.brivobex.view.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralderex.invitations.R;
import com.brivobex.base.BaseActivity;
import com.brivobex.entity.SiteDetail;
import com.brivobex.view.adapter.MyspinnerAdapter;

import java.util.ArrayList;

/**
 * @ClassName: NewSiteDetailActivity
 * @Description: 新建详情
 */

public class NewSiteDetailActivity extends BaseActivity{

	/** 数据实体 */
	private SiteDetail sd;
	/** 标题栏:返回图片 */
	private ImageView commontitle_it_im;
	/** 标题栏：标题 */
	private TextView commontitle_it_tv;
	/** 标题栏：发送按钮 */
	private Button next_ci_btn;
	/** 地点列表 */
	private ListView site_list;
	/** 序号 */
	private int position;
	private LinearLayout layout;
	ArrayList<String> list;
	private PopupWindow popupWindow;
	MyspinnerAdapter spinnerAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_site_item);
		Intent intent = this.getIntent();
		// If the intent has no "info" extra, sd is left null.
		sd = (SiteDetail) intent.getSerializableExtra("info");
		// Shifted by one, so an extra of 0 becomes 1; a missing extra also gives 1.
		position = intent.getIntExtra("position", 0) + 1;
		// Called after setContentView, because init looks its views up in that layout.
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
		site_list = (ListView) findViewById(R.id.site_list);
		site_list.setAdapter(new siteAdapter());
	}
	
	@Override
	protected void RequestData() {
		
	}
	
	class siteAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// The row count does not depend on sd; the list always shows twelve rows.
			return 12;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A new row inflates the layout once and caches its child views in the tag; a recycled
			// row reads them back from the tag.
			if(convertView == null){
				convertView = View.inflate(NewSiteDetailActivity.this, R.layout.plan_site_detail, null);
				viewHolder = new ViewHolder();
				viewHolder.site_num_tv = (TextView) convertView.findViewById(R.id.site_num_tv);
				viewHolder.site_count = (TextView) convertView.findViewById(R.id.site_count);
				viewHolder.colse_iv = (ImageView) convertView.findViewById(R.id.colse_iv);
				viewHolder.frind_tv = (TextView)convertView.findViewById(R.id.frind_tv);
				viewHolder.spinnerid = (LinearLayout)convertView.findViewById(R.id.spinnerid);
				viewHolder.name_hint_et = (EditText)convertView.findViewById(R.id.name_hint_et);
				viewHolder.site_name_ed = (EditText)convertView.findViewById(R.id.site_name_ed);
				
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// list and spinnerAdapter are fields, replaced on every bind, so the popup uses
			// whatever the most recently bound row created.
			list = new ArrayList<>();
			list.add("无同伴");
			list.add("有同伴");
			spinnerAdapter = new MyspinnerAdapter(NewSiteDetailActivity.this, list);
			// A final copy lets the listener reach this row's views; setting the listener on a
			// recycled row replaces the listener from its earlier bind.
			final ViewHolder holder = viewHolder;
			viewHolder.spinnerid.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showWindow(holder.spinnerid, holder.frind_tv);
				}
			});
			return convertView;
		}
	}
	class ViewHolder{
		EditText site_name_ed,name_hint_et;
		TextView site_num_tv,site_count,frind_tv;
		ImageView colse_iv;
		LinearLayout spinnerid;
	}
	/**
	 * Builds a new popup on each call, as wide as the anchor and as tall as its content. It is
	 * focusable and touchable outside, with a background drawable set, so a touch outside can
	 * close it.
	 */
	public void showWindow(View parent,final TextView txt) {

		LayoutInflater layoutInflater = LayoutInflater.from(NewSiteDetailActivity.this);
		layout = (LinearLayout) layoutInflater.inflate(R.layout.mypinner_dropdown, null);
		ListView listView = (ListView) layout.findViewById(R.id.listView);
		listView.setAdapter(spinnerAdapter);
		popupWindow = new PopupWindow(parent);
		popupWindow.setWidth(parent.getWidth());
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		popupWindow.showAsDropDown(parent, 0, 0);
		// 监视窗口关闭事件
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {

			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {

				// Index 0 clears the text instead of showing its label; index 1 shows list.get(1).
				txt.setText(list.get(arg2));
				if (arg2 == 0) {
					txt.setText("");
				}
				popupWindow.dismiss();
				// The field is cleared after dismissal; the next showWindow call builds a fresh
				// popup.
				popupWindow = null;
			}
		});
	}
}
