/*
 * Lists the user's posts as rows showing a date, optional text and their photos, and lets each row
 * be deleted when the caller passes "MyHomePage". getView reads each entry of the
 * FriendGroupResponse list and formats its circle_time. It shows a single photo in an ImageView,
 * or several in a non-scrolling grid fed by MyCircleItemGridAdapter. A delete click stores the
 * row's position, shows a progress dialog and hands the request to DeleteMyCircleNews with this
 * adapter's own handler. That handler's reply then removes the stored row and refreshes the list.
 */
package com.brivobex.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralderex.invitations.R;
import com.brivobex.action.DeleteMyCircleNews;
import com.brivobex.base.UserInfo;
import com.brivobex.bean.FriendGroupResponse;
import com.brivobex.utils.DateUtil;
import com.brivobex.utils.ImageDisplayUtil;
import com.brivobex.utils.StringUtil;
import com.brivobex.widget.CustomProgressDialog;
import com.brivobex.widget.NoScrollingGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * @description:我的界面---查看历史适配器
 */
public class MyHomePageAdapter extends BaseAdapter {

	// 查看历史Item holder
	class Holder {
		TextView year;// 年
		TextView date;// 日期
		TextView time;//时间
		TextView content;// 文字内容
		ImageView image;// 图片
		ImageView delete;
		NoScrollingGridView pic;// 多个图片
	}

	private List<Integer> indexList;
	private FriendGroupResponse DataBean = null;// 返回信息数据实体类
	private Context ct = null;// 当前上下文环境
	/**
	 * Only the constructor sets this to true, and only for the exact string "MyHomePage"; any
	 * other value, null included, leaves the delete button as the layout defines it.
	 */
	private Boolean canDelete = false;
	private Handler handler2 = null;
	private CustomProgressDialog progressDialog = null;

	/**
	 * Holds the position of the latest delete click only, and the reply handler removes whatever
	 * row it names when the answer arrives.
	 */
	private int deletePosition;
	private String lastTime="";

	/**
	 * 我的界面---查看历史适配器
	 * 
	 * @param obj
	 *            返回信息数据实体类
	 * @param context
	 *            当前上下文环境
	 * @param user
	 *            判断是哪个界面点进来的
	 * @param handler
	 *            外部传入的handler
	 */
	public MyHomePageAdapter(FriendGroupResponse obj, Context context, String user, Handler handler) {
		this.DataBean = obj;
		this.ct = context;
		this.handler2 = handler;
		if ("MyHomePage".equals(user)) {
			canDelete = true;
		}
		indexList = new ArrayList<Integer>();
	}

	@Override
	public int getCount() {
		// DataBean itself must be non-null; a null list counts as zero rows.
		return DataBean.list == null ? 0 : DataBean.list.size();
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
	public View getView(final int position, View contentView, ViewGroup parent) {
		Holder holder;
		String myTime;
		if (contentView == null) {
			holder = new Holder();
			contentView = LayoutInflater.from(ct).inflate(R.layout.myhomepage_item, parent, false);
			holder.delete = (ImageView) contentView.findViewById(R.id.iv_delete_mi);
			holder.content = (TextView) contentView.findViewById(R.id.tv_content_mi);
			holder.image = (ImageView) contentView.findViewById(R.id.iv_image_mi);
			holder.pic = (NoScrollingGridView) contentView.findViewById(R.id.nsgv_pic_mi);
			holder.time = (TextView) contentView.findViewById(R.id.tv_time_mi);
			
			contentView.setTag(holder);
		} else {
			holder = (Holder) contentView.getTag();
		}
		// 剪切时间
		long time = Long.parseLong(DataBean.list.get(position).circle_time);
		// circle_time must be a numeric string, or Long.parseLong throws. The parts are joined
		// without zero padding, so month 3 and day 5 end the text with "/3/5".
		String year = String.valueOf(DateUtil.cutTime(time,0));//年
		String month = String.valueOf(DateUtil.cutTime(time,1));//月
		String date = String.valueOf(DateUtil.cutTime(time,2));//日
		String mydate = month + "/" +date;//XX/XX(月/日)
		 myTime = year + "/" + mydate;//XXXX/XX/XX(年/月/日)

		 holder.time.setText(myTime);
		
		// The listener is replaced on each bind, so a recycled row deletes the position it now
		// shows.
		if (canDelete) {
			holder.delete.setVisibility(View.VISIBLE);
			holder.delete.setOnClickListener(new DeleteListener(position));
		}

		if (StringUtil.isNotNull(DataBean.list.get(position).circle_content)) {
			holder.content.setVisibility(View.VISIBLE);
			holder.content.setText(DataBean.list.get(position).circle_content);
		} else {
			holder.content.setVisibility(View.GONE);
		}
		// Exactly one photo uses the single ImageView, more than one uses the grid, and none hides
		// both; circle_photo must be non-null here.
		if (DataBean.list.get(position).circle_photo.size() == 1) {
			holder.image.setVisibility(View.VISIBLE);
			String icon = DataBean.list.get(position).circle_photo.get(0);
			ImageDisplayUtil.disPlayImage("http://photos.example/" + icon, holder.image);
		} else
			holder.image.setVisibility(View.GONE);
		if (DataBean.list.get(position).circle_photo.size() > 1) {
			holder.pic.setVisibility(View.VISIBLE);
			// Without a circle id the grid adapter loads every entry as a network thumbnail, and
			// its width messages (what 500) reach this adapter's handler, where no case matches
			// them. Disabling the grid keeps it from taking clicks and pressed states.
			holder.pic.setAdapter(new MyCircleItemGridAdapter(DataBean.list.get(position).circle_photo, ct, handler));
			holder.pic.setClickable(false);
			holder.pic.setPressed(false);
			holder.pic.setEnabled(false);
		} else
			holder.pic.setVisibility(View.GONE);

		return contentView;
	}

	private class DeleteListener implements View.OnClickListener {
		int position;

		public DeleteListener(int pst) {
			position = pst;
		}

		@Override
		public void onClick(View v) {
			int uId = UserInfo.getInstance().getUserId();
			String circleId = DataBean.list.get(position).circle_id;
			deletePosition = position;
			startProgressDialog();
			new DeleteMyCircleNews(handler).deleteCircleNews(uId, circleId);
		}

	}

	/**
	 * Built with no Looper argument, so it runs on the looper of the thread that creates the
	 * adapter. Message 0 removes the row at deletePosition, refreshes and shows a toast, message 3
	 * only closes the dialog, and other codes are ignored.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				stopProgressDialog();
				DataBean.list.remove(deletePosition);
				MyHomePageAdapter.this.notifyDataSetChanged();
				Toast.makeText(ct, "删除成功", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				stopProgressDialog();
				break;
			}
		}

	};

	/**
	 * Reuses the dialog while it exists; stopProgressDialog discards it, so the next call builds a
	 * fresh one.
	 */
	protected void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(ct);
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}

	protected void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	/**
	 * 把时间标示置为空
	 */
	public void setLastTime() {
		Log.v("TAG", "lasttime");
		lastTime = "";
	}

}
