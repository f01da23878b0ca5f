/*
 * Uploads wedding photos picked in AlbumActivity with a caption. The shared Bimp.tempSelectBitmap
 * list is cleared on entry, filled by the album screen and shown here again on each resume. The
 * upload button starts a progress dialog and a WeddingPhotoAction whose result arrives through
 * mHandler. A success code closes the screen.
 */
package com.brivobex.view.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.ralderex.invitations.R;
import com.brivobex.action.WeddingPhotoAction;
import com.brivobex.base.AppConfig;
import com.brivobex.base.BaseActivity;
import com.brivobex.gallery.main.AlbumActivity;
import com.brivobex.gallery.util.Bimp;
import com.brivobex.utils.Common;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.ImageDisplayUtil;

import org.json.JSONObject;

/**
 * 上传婚纱照：从相册选图（Bimp.tempSelectBitmap），配一句话，传到当前请柬的婚纱照里。
 * 上传成功后关闭，婚纱照页面回来时自己刷新
 */
public class AddWeddingPicActivity extends BaseActivity {
	private EditText wedding_pic_content_et;
	private GridView wedding_pic_gv;
	private GridAdapter adapter;

	/**
	 * Created on the main thread, so results run on the UI. what 0 carries the server's JSON text
	 * and 3 a failure; the progress dialog closes for any message.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			stopProgressDialog();
			switch (msg.what) {
			case 0:
				JSONObject js = Common.StringToJson((String) msg.obj);
				CommonUtils.showShortToast(AddWeddingPicActivity.this, js.optString("msg", "上传失败"));
				// Only error_code 1 closes the screen; any other code shows the server message and
				// keeps the screen open for another try.
				if ("1".equals(js.optString("error_code"))) {
					finish();
				}
				break;
			case 3:
				CommonUtils.showShortToast(AddWeddingPicActivity.this, "上传失败");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_wedding_pic);
		init();
	}

	@Override
	protected void init() {
		Button next_ci_btn = initTitle(this, "上传婚纱照");
		wedding_pic_content_et = (EditText) findViewById(R.id.wedding_pic_content_et);
		// 选图结果是共用的静态列表，进来时清掉上次留下的
		Bimp.tempSelectBitmap.clear();
		wedding_pic_gv = (GridView) findViewById(R.id.wedding_pic_gv);
		adapter = new GridAdapter();
		wedding_pic_gv.setAdapter(adapter);
		wedding_pic_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the trailing add cell opens the album; taps on chosen photos do nothing,
				// and once the grid is full there is no add cell.
				if (position == Bimp.tempSelectBitmap.size()) {
					startActivity(new Intent(AddWeddingPicActivity.this, AlbumActivity.class));
				}
			}
		});
		next_ci_btn.setText("上传");
		next_ci_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uploading with nothing chosen is refused before any request or dialog starts.
				if (Bimp.tempSelectBitmap.isEmpty()) {
					CommonUtils.showShortToast(AddWeddingPicActivity.this, "请选择图片");
				} else {
					startProgressDialog();
					// The caption is trimmed; the dialog stays up until mHandler receives a
					// result.
					new WeddingPhotoAction(mHandler).AddWeddingPhoto(wedding_pic_content_et.getText().toString().trim());
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从相册回来时显示新选的图片
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void RequestData() {

	}

	/** 已选的图片，未满 AppConfig.picSum 张时最后一格是添加 */
	private class GridAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// For example, with picSum 9, three chosen photos give four cells with the last for
			// adding, and nine give nine cells with no add cell.
			return Math.min(Bimp.tempSelectBitmap.size() + 1, AppConfig.picSum);
		}

		@Override
		public Object getItem(int position) {
			// The add cell has no item, so it returns null.
			return position < Bimp.tempSelectBitmap.size() ? Bimp.tempSelectBitmap.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(AddWeddingPicActivity.this, R.layout.item_published_grida, null);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.item_grida_image);
			if (position < Bimp.tempSelectBitmap.size()) {
				// Each entry's string form is used as a local file path for the loader.
				ImageDisplayUtil.disPlayImage("file://" + Bimp.tempSelectBitmap.get(position), image);
			} else {
				image.setImageResource(R.drawable.add_photo_box);
			}
			return convertView;
		}
	}
}
