/*
 * Builds a feedback screen where the user types text, can pick one photo from the gallery screen,
 * and sends both through OpinionAction. init wires the title bar, the photo picker, the link to
 * the reply list and the submit button. onActivityResult stores the picked path in image_list, and
 * the submit click uses that list to choose between request and requestNoPic. Replies come back to
 * handler as message codes: 0 thanks the user and closes the screen, while 3 and 404 show an error
 * and leave the screen open for another try.
 */
package com.brivobex.view.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralderex.invitations.R;
import com.brivobex.action.OpinionAction;
import com.brivobex.base.AppConfig;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.UserInfo;
import com.brivobex.gallery.GalleryChooseActivity;
import com.brivobex.gallery.util.Bimp;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.ImageDisplayUtil;
import com.brivobex.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:意见反馈
 */
public class MyFeedBackActivity extends BaseActivity {
	private ImageView pic_iv;
	private GridAdapter adapter;
	private EditText et_feedback;
	private Button confrim_btn;
	private int userId;
	private String phone;
	private OpinionAction opinionAction;
	Context context;
	private List<String> image_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	protected void init() {
		setContentView(R.layout.activity_myfeedback);
		image_list = new ArrayList<String>();
		findViewById(R.id.comm_title_back).setOnClickListener(finishClick);
		TextView right = (TextView) findViewById(R.id.comm_title_right);
		right.setText("反馈列表");
		right.setTextColor(Color.parseColor("#f5d63f"));

		((TextView) findViewById(R.id.comm_title_title)).setText("意见反馈");
		pic_iv = (ImageView) findViewById(R.id.pic_iv);
		pic_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent getPhoto = new Intent(MyFeedBackActivity.this,
						GalleryChooseActivity.class);
				startActivityForResult(getPhoto, 1);

			}
		});
		// OpinionAction is given the handler below, so each server reply is delivered as a Message
		// whose what code picks the branch in handleMessage.
		opinionAction = new OpinionAction(handler);
		// Bimp.tempSelectBitmap is a static list shared through the Bimp class, so it is emptied
		// here and GridAdapter's counts start from zero for this screen.
		Bimp.tempSelectBitmap.clear();
		adapter = new GridAdapter(this);

		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtils.turnTo(MyFeedBackActivity.this,
						ReplayListActivity.class);

			}
		});
		et_feedback = (EditText) findViewById(R.id.et_feedback);
		userId = UserInfo.getInstance().getUserId();
		phone = UserInfo.getInstance().getUserAccount();
		confrim_btn = (Button) findViewById(R.id.confrim_btn);
		confrim_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog opens before the input is checked, so each branch that rejects the
				// input has to close it again itself.
				startProgressDialog();
				String feedback = et_feedback.getText().toString().trim();
				// trim() runs first, so input made only of spaces counts as empty and is rejected
				// here.
				if (TextUtils.isEmpty(feedback)) {
					CommonUtils.showShortToast(MyFeedBackActivity.this,
							"请输入反馈意见。");
					stopProgressDialog();
				} else {
					if ((StringUtil.isNullOrEmpty(feedback))
							&& Bimp.tempSelectBitmap.size() == 0) {
						Toast.makeText(baseContext, "请输入内容,或者选择反馈图片",
								Toast.LENGTH_SHORT).show();
						stopProgressDialog();
					} else {

						// A picked photo decides which request is sent. image_list holds at most
						// the one path from the last gallery pick.
						if (image_list.size() > 0) {
							opinionAction.request(String.valueOf(userId),
									feedback, phone, image_list);
						} else {
							opinionAction.requestNoPic(String.valueOf(userId),
									feedback, phone);
						}
					}
				}

			}
		});

	}

	@Override
	protected void RequestData() {

	}

	public class GridAdapter extends BaseAdapter {
		private Context context;
		private boolean shape;

		public GridAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// One extra slot is kept for the add-picture cell until the limit is reached. For
			// example, with two pictures picked and a limit above two, the count is 3. When the
			// limit is reached, the count equals the limit and no add cell is shown.
			return (Bimp.tempSelectBitmap.size() < AppConfig.picSum) ? Bimp.tempSelectBitmap
					.size() + 1 : AppConfig.picSum;
		}

		@Override
		public Object getItem(int position) {
			// Slots past the picked pictures, meaning the add cell, return their own position as
			// an Integer instead of a path.
			return (position < Bimp.tempSelectBitmap.size()) ? Bimp.tempSelectBitmap
					.get(position) : Integer.valueOf(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		private int selectedPosition = -1;

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_published_grida, null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (position < Bimp.tempSelectBitmap.size()) {

				ImageDisplayUtil.disPlayImage("file://"
						+ Bimp.tempSelectBitmap.get(position), holder.image);

			}
			// Only the slot just after the last picture shows the add icon. getCount leaves that
			// slot out once the limit is reached.
			if (position == Bimp.tempSelectBitmap.size()) {
				ImageDisplayUtil.disPlayImage("drawable://" + R.drawable.icon_addpic, holder.image);
			}
			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the grid from the shared list each time the screen comes back to the front.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the one passed to startActivityForResult in the photo click, and
		// a cancelled pick leaves the earlier photo in place.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// The picker returns the chosen file path under the image_path extra. A null path
			// changes neither the preview nor image_list.
			String pic_path = data.getStringExtra("image_path");
			if (pic_path != null) {
				ImageDisplayUtil.disPlayImage("file://" + pic_path, pic_iv);
				image_list.clear();
				image_list.add(pic_path);
			}
		}

	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Code 0 means the feedback was accepted, so the screen closes once the thank-you
			// toast has been shown.
			case 0:
				stopProgressDialog();
				Toast.makeText(MyFeedBackActivity.this, "谢谢您的建议",
						Toast.LENGTH_SHORT).show();

				finish();
				MobclickAgent.onEvent(context, "ue305");

				break;
			// Code 3 shows a fixed failure toast and keeps the text, so the user can send it
			// again.
			case 3:
				stopProgressDialog();
				String error = (String) msg.obj;
				Toast.makeText(MyFeedBackActivity.this, "提交失败",
						Toast.LENGTH_SHORT).show();
				break;
			// Code 404 is the network failure reply, and it also leaves the screen open.
			case 404:
				stopProgressDialog();
				CommonUtils.showShortToast(baseContext, "网络出错,请重新连接");
				break;

			}
		}

	};

}
