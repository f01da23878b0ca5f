/*
 * Fetches the feedback list through OpinionAction and shows each feedback text with its replies
 * nested below it. init creates OpinionAction with a handler and then starts the request. Message
 * 0 stores the returned list and installs a new CallBackAdapter; message 3 shows the message text
 * as a toast. Each row holds a second XListView fed by ReBackAdapter, and Utility fixes that inner
 * list's height from its measured rows. Pull-to-refresh and load-more are off on both the outer
 * and the inner lists.
 */
package com.brivobex.view.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralderex.invitations.R;
import com.brivobex.action.OpinionAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.entity.BackEntity;
import com.brivobex.entity.CallBaseEntity;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.LogUtil;
import com.brivobex.utils.XListView;

import java.util.List;

/**
 * 喜帖发行，朋友圈反馈，反馈回复列表页
 * 
 */
public class ReplayListActivity extends BaseActivity {

	private ImageView commontitle_it_im;
	private TextView commontitle_it_tv;
	private Button next_ci_btn;
	private XListView callback_ls;
	/**
	 * Null until message 0 arrives. The adapter that reads it is created only after it is
	 * assigned, so getCount never sees it unset.
	 */
	private List<CallBaseEntity> CallBaseEntityList;
	private OpinionAction opinionAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_replay_list);

		init();
	}

	@Override
	protected void init() {
		opinionAction = new OpinionAction(new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					// Each result builds a new adapter, which replaces whatever list was shown
					// before.
					CallBaseEntityList = (List<CallBaseEntity>) msg.obj;
					CallBackAdapter callBackAdapter = new CallBackAdapter();
					callback_ls.setAdapter(callBackAdapter);
					break;
				// 错误提示
				case 3:
					CommonUtils.showShortToast(ReplayListActivity.this,
							msg.obj.toString());
					break;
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
		commontitle_it_tv.setText("反馈列表");
		next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
		next_ci_btn.setVisibility(View.GONE);
		opinionAction.GetCallBackList();
		callback_ls = (XListView) findViewById(R.id.callback_ls);
		callback_ls.setPullLoadEnable(false);
		callback_ls.setPullRefreshEnable(false);
	}

	@Override
	protected void RequestData() {

	}

	class ViewHolder {
		TextView my_publis_tv;
		TextView back_tv;
		XListView back_ls;
	}

	class CallBackAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return CallBaseEntityList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the entity; the row data is read straight from
			// CallBaseEntityList.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = View.inflate(ReplayListActivity.this,
						R.layout.callbck_item, null);
				viewHolder = new ViewHolder();
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.my_publis_tv = (TextView) convertView
					.findViewById(R.id.my_publis_tv);
			viewHolder.my_publis_tv.setText(CallBaseEntityList.get(position)
					.getFeedback_content());
			viewHolder.back_tv = (TextView) convertView
					.findViewById(R.id.back_tv);
			viewHolder.back_ls = (XListView) convertView
					.findViewById(R.id.back_ls);
			viewHolder.back_ls.setPullRefreshEnable(false);
			viewHolder.back_ls.setPullLoadEnable(false);
			// Replies are hidden when the reply list is null or empty. Both branches set
			// visibility, so a recycled row that once showed replies is reset correctly.
			if (CallBaseEntityList.get(position).getReply_content() == null
					|| CallBaseEntityList.get(position).getReply_content()
							.size() == 0) {
				viewHolder.back_tv.setVisibility(View.GONE);
				viewHolder.back_ls.setVisibility(View.GONE);
			} else {
				viewHolder.back_tv.setVisibility(View.VISIBLE);
				viewHolder.back_ls.setVisibility(View.VISIBLE);
				// A fresh ReBackAdapter is built on every bind, so the inner list always shows
				// this position's replies.
				ReBackAdapter reBackAdapter = new ReBackAdapter(CallBaseEntityList
						.get(position).getReply_content());
				viewHolder.back_ls.setAdapter(reBackAdapter);
				// A list nested in a list row does not size itself to its content, so its height
				// is fixed to the sum of its rows, each as wide as the row's inside.
				Utility.setListViewHeightBasedOnChildren(viewHolder.back_ls, parent.getWidth()
						- convertView.getPaddingLeft() - convertView.getPaddingRight());
			}
			return convertView;
		}

	}

	class RebackViewHolder {
		TextView reback_tv;
	}

	class ReBackAdapter extends BaseAdapter {

		List<BackEntity> backEntities;

		public ReBackAdapter(List<BackEntity> reply_content) {
			backEntities = reply_content;
			// Logs the reply count. It would throw on a null list, but getView builds this adapter
			// only for non-empty lists.
			LogUtil.log("size", "" + backEntities.size());
		}

		@Override
		public int getCount() {
			return backEntities.size();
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
			RebackViewHolder rebackViewHolder = null;
			if (convertView == null) {
				convertView = View.inflate(ReplayListActivity.this,
						R.layout.reback_item, null);
				rebackViewHolder = new RebackViewHolder();
				convertView.setTag(rebackViewHolder);
			} else {
				rebackViewHolder = (RebackViewHolder) convertView.getTag();
			}
			rebackViewHolder.reback_tv = (TextView) convertView
					.findViewById(R.id.reback_tv);
			rebackViewHolder.reback_tv.setText(backEntities.get(position)
					.getContent());
			return convertView;
		}

	}

	static class Utility {
		public static void setListViewHeightBasedOnChildren(ListView listView, int width)
		{
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// Leaves the height unchanged when no adapter is set.
		if (listAdapter == null) {
		return;
		}
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
		// Each row is built with no recycled view and measured at the given width, so long text
		// wraps as it will on screen, and with an UNSPECIFIED height, giving its natural height.
		View listItem = listAdapter.getView(i, null,listView);
		listItem.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED); // 计算子项View 的宽高
		totalHeight +=listItem.getMeasuredHeight();//统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// The height is the rows, plus the dividers between them, plus 20 px. For example, three
		// 40 px rows with 1 px dividers give 120 + 2 + 20 = 142. It is only called for non-empty
		// lists, so count - 1 is never negative.
		params.height =totalHeight +(listView.getDividerHeight() * (listAdapter.getCount() - 1))+20;//listView.getDividerHeight()获取子项间分隔符占用的高度
		//params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
		}
		}

}
