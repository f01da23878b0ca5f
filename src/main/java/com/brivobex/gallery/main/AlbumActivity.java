package com.brivobex.gallery.main;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralderex.invitations.R;
import com.brivobex.base.AppConfig;
import com.brivobex.gallery.util.Bimp;
import com.brivobex.gallery.util.LocalImages;

import java.util.ArrayList;
import java.util.List;

/**
 * 多选本机图片。已选的路径放在 Bimp.tempSelectBitmap 里：进入时已有的显示为选中，
 * 点"完成"才写回（同一个列表对象），返回键不改动。总数最多 AppConfig.picSum 张，
 * 带 "add_time" 时（幸福时刻，正好三张）最多 3 张。调用方传的 "position"、"ID"（已选张数）不影响选择。
 */
public class AlbumActivity extends Activity {
	private static final int PERMISSION_REQUEST = 1;
	private static final int TIME_AXIS_SUM = 3;

	private ImageView commontitle_it_im;
	private TextView commontitle_it_tv;
	private Button next_ci_btn;
	private GridView album_gv;
	private TextView album_empty_tv;

	private List<String> images = new ArrayList<String>();
	private ArrayList<String> selected;
	private int maxSum;
	private ImageAdapter adapter;
	private int thumbSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album);
		maxSum = getIntent().getStringExtra("add_time") != null ? TIME_AXIS_SUM : AppConfig.picSum;
		selected = new ArrayList<String>(Bimp.tempSelectBitmap);
		init();
		if (Build.VERSION.SDK_INT >= 23
				&& checkSelfPermission(LocalImages.readPermission()) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { LocalImages.readPermission() }, PERMISSION_REQUEST);
		} else {
			loadImages();
		}
	}

	private void init() {
		commontitle_it_im = (ImageView) findViewById(R.id.commontitle_it_im);
		commontitle_it_im.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		commontitle_it_tv = (TextView) findViewById(R.id.commontitle_it_tv);
		next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
		next_ci_btn.setText("完成");
		next_ci_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Refilled in place: callers keep references to this list.
				Bimp.tempSelectBitmap.clear();
				Bimp.tempSelectBitmap.addAll(selected);
				setResult(RESULT_OK);
				finish();
			}
		});
		showCount();
		album_empty_tv = (TextView) findViewById(R.id.album_empty_tv);
		album_gv = (GridView) findViewById(R.id.album_gv);
		thumbSize = getResources().getDisplayMetrics().widthPixels / 3;
		adapter = new ImageAdapter();
		album_gv.setAdapter(adapter);
		album_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = images.get(position);
				if (selected.contains(path)) {
					selected.remove(path);
				} else if (selected.size() >= maxSum) {
					Toast.makeText(AlbumActivity.this, "最多选择" + maxSum + "张图片",
							Toast.LENGTH_SHORT).show();
					return;
				} else {
					selected.add(path);
				}
				((CheckBox) view.findViewById(R.id.item_album_cb)).setChecked(selected.contains(path));
				showCount();
			}
		});
	}

	private void showCount() {
		commontitle_it_tv.setText("选择图片(" + selected.size() + "/" + maxSum + ")");
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Without the permission the list stays empty and the empty hint shows.
		if (requestCode == PERMISSION_REQUEST && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			loadImages();
		} else {
			showImages(new ArrayList<String>());
		}
	}

	private void loadImages() {
		showImages(LocalImages.queryImages(this));
	}

	private void showImages(List<String> paths) {
		images = paths;
		adapter.notifyDataSetChanged();
		album_empty_tv.setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
	}

	class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(AlbumActivity.this, R.layout.item_album, null);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.item_album_iv);
			CheckBox check = (CheckBox) convertView.findViewById(R.id.item_album_cb);
			String path = images.get(position);
			LocalImages.showThumbnail(path, image, thumbSize);
			check.setChecked(selected.contains(path));
			return convertView;
		}
	}
}
