/*
 * Creates a live entry from a short text and three photos. The chosen photo paths live in the
 * shared static list Bimp.tempSelectBitmap. init clears that list, AlbumActivity fills it, and
 * GridAdapter reads it to draw the thumbnails plus one add tile. Submitting sends the text first.
 * Handler message 0 carries a TimeAxisBean whose live id starts the photo upload, and message 1
 * returns a "refresh" result and closes the screen. The action object and handler are wired in
 * init before any click can use them.
 */
package com.brivobex.view.ui;

import android.content.Context;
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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralderex.invitations.R;
import com.brivobex.action.TimeAxisAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.bean.TimeAxisBean;
import com.brivobex.gallery.main.AlbumActivity;
import com.brivobex.gallery.util.Bimp;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.ImageDisplayUtil;

public class AddTimeAxisActivity extends BaseActivity {
	private ImageView comm_title_back;
	private ImageView comm_title_right_image;
	private TextView comm_title_title;
	private TextView comm_title_right;
	private GridView time_gv;
	private GridAdapter adapter;
	private TimeAxisAction timeAxisAction;
	private EditText text_time_ed;
	/**
	 * The result code the caller must match to see the "add_time_axis" extra.
	 */
	private int add_time_axis = 0x0601;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_time_axis);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The adapter is rebuilt on every resume so the grid shows photos that AlbumActivity added
		// to the shared list while this screen was paused.
		adapter = new GridAdapter(this);
		time_gv.setAdapter(adapter);
	}

	@Override
	protected void RequestData() {

	}

	@Override
	protected void init() {
		comm_title_back = (ImageView) findViewById(R.id.comm_title_back);
		comm_title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		comm_title_right_image = (ImageView) findViewById(R.id.comm_title_right_image);
		comm_title_right_image.setVisibility(View.GONE);
		comm_title_right_image.setImageResource(R.drawable.comm_add);
		comm_title_title = (TextView) findViewById(R.id.comm_title_title);
		comm_title_title.setText("创建直播");
		comm_title_right = (TextView) findViewById(R.id.comm_title_right);
		comm_title_right.setVisibility(View.VISIBLE);
		comm_title_right.setText("提交");
		comm_title_right.setTextColor(getResources().getColor(
				R.color.standard_yellow));
		comm_title_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(text_time_ed.getText().toString())) {
					CommonUtils.showShortToast(getApplicationContext(),
							"请输入幸福时刻简介。");
				} else if (Bimp.tempSelectBitmap.size() < 3) {
					CommonUtils.showShortToast(getApplicationContext(),
							"请选择三张图片。");
				} else {
					timeAxisAction.AddTimeAxis(
							String.valueOf(System.currentTimeMillis() / 1000),
							text_time_ed.getText().toString(), "address");
					startProgressDialog();
				}
			}
		});
		text_time_ed = (EditText) findViewById(R.id.text_time_ed);
		time_gv = (GridView) findViewById(R.id.time_gv);
		time_gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this);
		// Clearing the shared list before the first adapter is set drops selections left over from
		// an earlier screen.
		Bimp.tempSelectBitmap.clear();
		time_gv.setAdapter(adapter);
		time_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the trailing add tile opens the album, and thumbnail taps are ignored. With
				// three photos selected the count is 3, so no tile sits at index 3 and the album
				// cannot be opened again.
				if (position == Bimp.tempSelectBitmap.size()) {
					Intent intent = new Intent(AddTimeAxisActivity.this,
							AlbumActivity.class);
					// These extras are read by AlbumActivity, and the position passed is the index
					// of the next free slot.
					intent.putExtra("position", "1");
					intent.putExtra("ID", position);
					intent.putExtra("add_time", "add_time");
					startActivity(intent);
				}
			}
		});
		// Created last in init, which is fine because the submit listener above only uses it on a
		// click.
		timeAxisAction = new TimeAxisAction(handler);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				stopProgressDialog();
				Intent intent = new Intent();
				Bundle mBundle = new Bundle();
				mBundle.putString("add_time_axis", "refresh");
				intent.putExtras(mBundle);
				setResult(add_time_axis, intent);
				finish();
				break;
			case 0:
				// Two steps run in order. The text entry is created first, then its returned live
				// id is used to upload the photos. Message 1 is taken as the end of the whole
				// submit.
				TimeAxisBean timeAxisBean = (TimeAxisBean) msg.obj;
				timeAxisAction.AddTimeAxisPhoto(timeAxisBean.getLive_id());
				break;
			// A failed request only stops the progress dialog; the screen stays open so the user can
			// submit again.
			case 3:
			case 404:
				stopProgressDialog();
				break;

			}
		}
	};

	public class GridAdapter extends BaseAdapter {
		private Context context;
		private int selectedPosition = -1;

		public GridAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// One add tile follows the photos until three are chosen. For example, 0 photos give 1
			// cell, 2 give 3 cells, and 3 give 3 cells with no add tile.
			return (Bimp.tempSelectBitmap.size() < 3) ? Bimp.tempSelectBitmap
					.size() + 1 : 3;
		}

		@Override
		public Object getItem(int position) {
			// Returns the stored path entry for photo cells, or the boxed position itself for the
			// add tile.
			return (position < Bimp.tempSelectBitmap.size()) ? Bimp.tempSelectBitmap
					.get(position) : position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views keep their ViewHolder in the tag, so findViewById runs only when a
			// cell is first inflated.
			ViewHolder holder = null;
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

			// The entry is turned into a file URI by string concatenation before being handed to
			// the image loader.
			if (position < Bimp.tempSelectBitmap.size()) {
				ImageDisplayUtil.disPlayImage(
						"file://" + Bimp.tempSelectBitmap.get(position),
						holder.image);
			}

			// Every cell below getCount falls into one of the two branches, so a recycled view
			// always has its image replaced.
			if (position == Bimp.tempSelectBitmap.size()) {
				holder.image.setImageResource(R.drawable.icon_addpic_unfocused);
			}

			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}
	}

}
