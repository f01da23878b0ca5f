/*
 * Composes a moments post from text and images. The chosen images are held as paths in the shared
 * list Bimp.tempSelectBitmap, which is cleared on entry and on the back arrow. The grid shows one
 * tile per path plus an add tile that opens AlbumActivity. When the grid comes back into view,
 * onRestart refreshes it from that list. Send calls PublishPicAction and at once inserts a
 * placeholder post at the top of MomentsFragment's shared response, then finishes. handler later
 * shows the result and, on success, sends the "com.fragment.moments" broadcast.
 */
package com.brivobex.view.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralderex.invitations.R;
import com.brivobex.action.PublishPicAction;
import com.brivobex.base.AppConfig;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.bean.FriendGroupBean;
import com.brivobex.bean.FriendGroupResponse;
import com.brivobex.gallery.main.AlbumActivity;
import com.brivobex.gallery.util.Bimp;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.ImageDisplayUtil;
import com.brivobex.view.fragment.MomentsFragment;

import java.util.ArrayList;

public class PublishPicActivity extends BaseActivity implements
		View.OnClickListener {
	private GridView noScrollgridview;
	private GridAdapter adapter;
	private EditText et_text_app;
	private int userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	protected void init() {
		setContentView(R.layout.activity_publish_pic);

		ImageView goback = (ImageView) findViewById(R.id.commontitle_it_im);
		TextView title = (TextView) findViewById(R.id.commontitle_it_tv);
		Button send = (Button) findViewById(R.id.next_ci_btn);
		et_text_app = (EditText) findViewById(R.id.et_text_app);

		goback.setOnClickListener(this);
		send.setOnClickListener(this);

		title.setText("发表圈子");
		send.setText("发送");
		// Cleared before the adapter is attached, so the grid first shows only the add tile.
		Bimp.tempSelectBitmap.clear();
		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter();
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Only the trailing add tile, whose index equals the selection size, reacts;
				// tapping a chosen image does nothing.
				if (arg2 == Bimp.tempSelectBitmap.size()) {
					Intent intent = new Intent(PublishPicActivity.this,
							AlbumActivity.class);
					intent.putExtra("position", "1");
					intent.putExtra("ID", arg2);
					startActivity(intent);
				}
			}
		});
		userId = UserInfo.getInstance().getUserId();
	}

	@Override
	protected void onRestart() {
		// The album screen may have changed the shared selection, so the grid rebuilds from it.
		adapter.notifyDataSetChanged();
		adapter.notifyDataSetInvalidated();
		super.onRestart();
	}

	@Override
	protected void RequestData() {
	}

	public class GridAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// With n images chosen, fewer than picSum, there are n + 1 tiles, the last being the
			// add tile. Once n reaches picSum there are picSum tiles and no add tile.
			return (Bimp.tempSelectBitmap.size() == AppConfig.picSum) ? AppConfig.picSum
					: (Bimp.tempSelectBitmap.size() + 1);
		}

		@Override
		public Object getItem(int arg0) {

			return null;
		}

		@Override
		public long getItemId(int arg0) {

			return 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(PublishPicActivity.this,
						R.layout.item_published_grida, null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			System.out.println("这里的数据" + position);
			if (position == Bimp.tempSelectBitmap.size()) {
				ImageDisplayUtil.disPlayImage("drawable://" + R.drawable.icon_addpic, holder.image);
				if (position == AppConfig.picSum) {
					holder.image.setVisibility(View.GONE);
				}
			} else {
				ImageDisplayUtil.disPlayImage(
						"file://" + Bimp.tempSelectBitmap.get(position),
						holder.image);
			}
			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}
	}

	/**
	 * Code 0 carries an error-code string, where "1" means success and triggers the moments
	 * broadcast. Code 3 shows msg.obj as the toast text.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				final String errcode = (String) msg.obj;
				if ("1".equals(errcode)) {
					Toast.makeText(PublishPicActivity.this, "发表成功", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent("com.fragment.moments");
					sendBroadcast(intent);
				} else {
					Toast.makeText(PublishPicActivity.this, "发表失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case 3:

				Toast.makeText(PublishPicActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commontitle_it_im:
			if (Bimp.tempSelectBitmap != null) {
				Bimp.tempSelectBitmap.clear();
			}
			finish();
			break;
		case R.id.next_ci_btn:
			// Sending needs either non-empty text or at least one chosen image; otherwise a prompt
			// toast is shown.
			if (!TextUtils.isEmpty(et_text_app.getText().toString())
					|| Bimp.tempSelectBitmap.size() != 0) {
				startProgressDialog();
				final String circleContent = et_text_app.getText().toString()
						.trim();
				final PublishPicAction publishPicAction = new PublishPicAction(
						handler);
				publishPicAction.PublishPic(userId, circleContent, InvitationInfo.getInstance().getCurrentInvitation().getQj_id());
				CommonUtils.hideKb(this);
				CommonUtils.showShortToast(this, "正在发送,请稍后...");

				// 刷新UI
				FriendGroupBean newbean = new FriendGroupBean();
				newbean.circle_content = circleContent;
				// A copy of the shared selection, which the next visit clears on entry.
				newbean.circle_photo = new ArrayList<String>(Bimp.tempSelectBitmap);
				newbean.circle_time = String
						.valueOf(System.currentTimeMillis() / 1000);
				newbean.setUser_id(String.valueOf(UserInfo.getInstance()
						.getUserId()));
				newbean.setCircle_id(String.valueOf(-1));
				FriendGroupResponse newGroupResponse = MomentsFragment.GetBean();
				// If the shared response has no list yet, a new one is created so the placeholder
				// can still go first.
				if (MomentsFragment.GetBean().list != null) {
					newGroupResponse.list.add(0, newbean);
				} else {
					newGroupResponse.list = new ArrayList<FriendGroupBean>();
					newGroupResponse.list.add(0, newbean);
				}
				MomentsFragment.setBean(newGroupResponse);

				finish();
			} else {
				CommonUtils.showShortToast(getApplicationContext(), "请输入内容或选择图片");
			}
			break;
		}
	}

}
