/*
 * Shows the user's posts as rows with a day-and-month header, text, a photo count and up to four
 * photo thumbnails, and puts a confirm-then-delete button on each row. getView formats circle_time
 * and hides the header when the previous entry falls on the same day and month. It then has
 * addView rebuild the image rows. Confirming a delete records the row, shows a progress dialog and
 * passes the request to DeleteMyCircleNews with this adapter's handler. That handler's reply
 * removes the row and refreshes the list.
 */
package com.brivobex.view.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.util.ArrayList;
import java.util.List;

/**
 * lastDate和lastTime是上一条数据的日和月份，lastDate代表日期，lastTime代表月份。
 * 
 * 显示时日期以"日 月"的形式出现，例如3月15日显示为"15 三月"。
 * 判断时把上一条的日和月份拼成同样的形式，与当前条目整体比较，
 * 相同则隐藏当前条目的日期。
 */

public class NewMyHomePageAdapter extends BaseAdapter {

	// 查看历史Item holder
	class ViewHolder {
		TextView time;// 时间 日 月
		LinearLayout image;
		TextView count;
		TextView content;// 文字内容
		ImageView delete;
	}

	private Context mContext = null;
	private FriendGroupResponse mData = null;
	private CustomProgressDialog progressDialog = null;
	private Handler mHandle;
	private AlertDialog alertDialog = null;
	/**
	 * Scratch values that each bind overwrites with the previous entry's month and day; they carry
	 * nothing from one bind to the next.
	 */
	private String lastTime = "";
	private String lastDate = "";
	/**
	 * Set only when a delete is confirmed, and read when the reply arrives; a later confirmation
	 * overwrites it.
	 */
	private int deletePosition;
	private boolean isFirst = true;
	private List<Integer> indexList;

	public NewMyHomePageAdapter(FriendGroupResponse data, Context context, Handler handle) {
		this.mContext = context;
		this.mData = data;
		this.mHandle = handle;
		indexList = new ArrayList<Integer>();
	}

	@Override
	public int getCount() {
		return mData.list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.new_myhomepage_item, null);
			holder = new ViewHolder();
			holder.time = (TextView) convertView.findViewById(R.id.new_home_time);
			holder.image = (LinearLayout) convertView.findViewById(R.id.new_home_image);
			holder.content = (TextView) convertView.findViewById(R.id.new_home_content);
			holder.count = (TextView) convertView.findViewById(R.id.new_home_count);
			holder.delete = (ImageView) convertView.findViewById(R.id.new_home_detele);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 剪切时间
		long time = Long.parseLong(mData.list.get(position).circle_time);
		String year = String.valueOf(DateUtil.cutTime(time, 0));// 年
		String month = String.valueOf(DateUtil.cutTime(time, 1));// 月
		String date = String.valueOf(DateUtil.cutTime(time, 2));// 日
		// The padding makes the day exactly two characters, which the spans and the header
		// comparison both rely on. For example, day 5 of month 7 becomes "05 七月", and characters 0
		// to 2 are "05".
		if (date.length() == 1) {
			date = "0" + date;
		}
		String myTime = date + " " + getMonth(month);

		// 日期变大
		SpannableString spanString = new SpannableString(myTime);

		// The true flag gives the 20 a dp unit; the month part keeps the TextView's own size and
		// style.
		spanString.setSpan(new AbsoluteSizeSpan(20, true), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.time.setText(spanString);// 13 七月

		// 判断时间距离显示
		if (position == 0) {
			holder.time.setVisibility(View.VISIBLE);
		} else {

			// A shared date shows only on the first row of a run of entries, so this relies on the
			// list order. The year is in neither string, so only the day and month have to match.
			lastDate = String.valueOf(DateUtil.cutTime(Long.parseLong(mData.list.get(position - 1).circle_time), 2));
			lastTime = String.valueOf(DateUtil.cutTime(Long.parseLong(mData.list.get(position - 1).circle_time), 1));
			// Padded as this row's day is, so that posts of the same day match.
			if (lastDate.length() == 1) {
				lastDate = "0" + lastDate;
			}
			String lastMyDate = lastDate + " " + getMonth(lastTime);
			if (myTime.equals(lastMyDate)) {
				holder.time.setVisibility(View.GONE);
			} else {
				holder.time.setVisibility(View.VISIBLE);
			}
		}

		// 如果没数据，隐藏内容
		if (StringUtil.isNotNull(mData.list.get(position).circle_content)) {
			holder.content.setVisibility(View.VISIBLE);
			holder.content.setText(mData.list.get(position).circle_content);
		} else {
			// INVISIBLE keeps the text's space in the row, unlike GONE.
			holder.content.setVisibility(View.INVISIBLE);
		}

		if (mData.list.get(position).circle_photo != null && mData.list.get(position).circle_photo.size() > 0) {
			holder.image.setVisibility(View.VISIBLE);
			holder.count.setVisibility(View.VISIBLE);
			holder.count.setText("共" + mData.list.get(position).circle_photo.size() + "张");

		} else {
			holder.image.setVisibility(View.GONE);
			holder.count.setVisibility(View.GONE);
		}

		addView(holder.image, mData.list.get(position).circle_photo);

		// A new listener on each bind, so a recycled row deletes the position it now shows.
		holder.delete.setOnClickListener(new DeleteListener(position));
		return convertView;
	}

	protected void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(mContext);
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

	/***
	 * 根据图片数量把图片行添加到parent中
	 * 
	 */
	private void addView(LinearLayout parent, List<String> picList) {

		// Clears the rows of the previous bind and then adds at most two rows of two images each.
		// With 1 photo, one row shows it at full height. With 2, one row shows photos 0 and 1.
		// With 3, the first row shows photos 0 and 1 and nothing is loaded into the second. With 4
		// or more, both rows show photos 0 to 3, so any beyond the fourth are not shown. With no
		// photos, two empty rows are added.
		parent.removeAllViews();
		int size = picList == null ? 0 : picList.size();
		for (int i = 0; i < 2; i++) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.new_home_imagelayout_item, null);
			LinearLayout root = (LinearLayout) view.findViewById(R.id.new_home_imagelayout_root);
			ImageView im = (ImageView) view.findViewById(R.id.new_home_imagelayout_image1);
			ImageView im1 = (ImageView) view.findViewById(R.id.new_home_imagelayout_image2);
			// Four or more photos: row i takes photos 2i and 2i+1, and weight 1 on each row splits
			// the parent's space between the two rows.
			if (size / 2 >= 2) {

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				lp.weight = 1;
				root.setLayoutParams(lp);
				ImageDisplayUtil.disPlayImage("http://photos.example/" + picList.get(2 * i), im);
				ImageDisplayUtil.disPlayImage("http://photos.example/" + picList.get(2 * i + 1), im1);

			}
			// Odd sizes other than 1 and 5, such as 3 or 7, load photos 0 and 1 into the first
			// row; for 7 this repeats what the branch above already loaded.
			if (size != 1 && size != 5 && size % 2 == 1) {
				if (i == 0) {
					ImageDisplayUtil.disPlayImage("http://photos.example/" + picList.get(i), im);
					ImageDisplayUtil.disPlayImage("http://photos.example/" + picList.get(i + 1), im1);
				}
			}

			// Sizes 1 and 2 break after the first row, so only one row is added.
			if (size == 1) {
				ImageDisplayUtil.disPlayImage("http://photos.example/" + picList.get(i), im);
				im1.setVisibility(View.GONE);
				ViewGroup.LayoutParams lp = im.getLayoutParams();
				lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
				im.setLayoutParams(lp);
				parent.addView(view);
				break;
			} else if (size == 2) {
				ImageDisplayUtil.disPlayImage("http://photos.example/" + picList.get(i), im);
				ImageDisplayUtil.disPlayImage("http://photos.example/" + picList.get(i + 1), im1);
				parent.addView(view);
				break;
			}
			parent.addView(view);
		}

	}

	/**
	 * Numbers outside 1 to 12 give an empty string, and non-numeric text throws
	 * NumberFormatException.
	 */
	private String getMonth(String time) {
		String month = "";

		int m = Integer.parseInt(time);
		switch (m) {
		case 1:
			month = "一月";
			break;
		case 2:
			month = "二月";
			break;
		case 3:
			month = "三月";
			break;
		case 4:
			month = "四月";
			break;
		case 5:
			month = "五月";
			break;
		case 6:
			month = "六月";
			break;
		case 7:
			month = "七月";
			break;
		case 8:
			month = "八月";
			break;
		case 9:
			month = "九月";
			break;
		case 10:
			month = "十月";
			break;
		case 11:
			month = "十一月";
			break;
		case 12:
			month = "十二月";
			break;
		}

		return month;
	}

	private class DeleteListener implements View.OnClickListener {
		int position;

		public DeleteListener(int pst) {
			position = pst;
		}

		@Override
		public void onClick(View v) {

			// The dialog exists only from a click until its dismissal (cancel dismisses too), so
			// the else branch just reshows the open one, which stays bound to the row that built
			// it.
			if (alertDialog == null) {
				alertDialog = new AlertDialog.Builder(mContext).create();
				View view = LayoutInflater.from(mContext).inflate(R.layout.home_detele_dialog, null);
				TextView cancel = (TextView) view.findViewById(R.id.home_detele_cancel);
				TextView ok = (TextView) view.findViewById(R.id.home_detele_o);
				cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						alertDialog.cancel();
					}
				});

				ok.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						int uId = UserInfo.getInstance().getUserId();
						String circleId = mData.list.get(position).circle_id;
						deletePosition = position;
						startProgressDialog();
						new DeleteMyCircleNews(handler).deleteCircleNews(uId, circleId);
						alertDialog.dismiss();
					}
				});
				// 对话框绑定了当前条目的位置，关闭后丢弃，下次按点击的条目重新创建
				alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						alertDialog = null;
					}
				});
				// setContentView comes after show() so the inflated layout replaces the content
				// that AlertDialog sets up when first shown.
				alertDialog.show();
				alertDialog.setContentView(view);
			} else {
				alertDialog.show();
			}
		}

	}

	/**
	 * Runs on the looper of the thread that creates the adapter. Message 0 removes the row at
	 * deletePosition and refreshes the list, and message 3 only closes the progress dialog.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				stopProgressDialog();
				mData.list.remove(deletePosition);
				NewMyHomePageAdapter.this.notifyDataSetChanged();
				Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				stopProgressDialog();
				break;
			}
		}

	};

	public void setBoolean(boolean bl) {
		isFirst = bl;
	}
}
