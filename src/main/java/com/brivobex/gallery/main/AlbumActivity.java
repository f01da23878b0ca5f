/*
 * Multi-select image grid on top of LocalImagesActivity. It edits a private copy of the shared
 * selection, toggles paths on tap, keeps the title count in step through showCount, and copies the
 * result back into Bimp only from the done button. bindItem draws checkboxes from that copy, so
 * recycled cells always show the current selection.
 */
package com.brivobex.gallery.main;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralderex.invitations.R;
import com.brivobex.base.AppConfig;
import com.brivobex.base.BaseActivity;
import com.brivobex.gallery.util.Bimp;
import com.brivobex.gallery.util.LocalImagesActivity;

import java.util.ArrayList;

/**
 * 多选本机图片。已选的路径放在 Bimp.tempSelectBitmap 里：进入时已有的显示为选中，
 * 点"完成"才写回（同一个列表对象），返回键不改动。总数最多 AppConfig.picSum 张，
 * 带 "add_time" 时（幸福时刻，正好三张）最多 3 张。调用方传的 "position"、"ID"（已选张数）不影响选择。
 */
public class AlbumActivity extends LocalImagesActivity {
	private static final int TIME_AXIS_SUM = 3;

	private TextView commontitle_it_tv;

	private ArrayList<String> selected;
	private int maxSum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album);
		// Only the presence of the add_time extra matters, not its value.
		maxSum = getIntent().getStringExtra("add_time") != null ? TIME_AXIS_SUM : AppConfig.picSum;
		// Working copy: taps change only this list, so leaving without pressing done keeps the
		// shared selection unchanged.
		selected = new ArrayList<String>(Bimp.tempSelectBitmap);
		init();
	}

	private void init() {
		// 标题由 showCount() 写
		Button next_ci_btn = BaseActivity.initTitle(this, null);
		commontitle_it_tv = (TextView) findViewById(R.id.commontitle_it_tv);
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
		// Called only after commontitle_it_tv has been found, because showCount writes into it.
		showCount();
		GridView album_gv = (GridView) findViewById(R.id.album_gv);
		album_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = images.get(position);
				// Deselecting is always allowed, but adding is refused once size reaches maxSum:
				// with maxSum 3 and three selected, a fourth new tap only shows the toast. An
				// incoming selection that is already larger than maxSum allows only removals until
				// it drops below the limit.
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
		initGrid(album_gv, (TextView) findViewById(R.id.album_empty_tv), R.layout.item_album, R.id.item_album_iv);
	}

	private void showCount() {
		// For example, two selected in timeline mode reads (2/3).
		commontitle_it_tv.setText("选择图片(" + selected.size() + "/" + maxSum + ")");
	}

	/**
	 * Runs for every cell the adapter binds, so the checkbox follows selected rather than whatever
	 * the recycled view last showed.
	 */
	@Override
	protected void bindItem(View item, String path) {
		((CheckBox) item.findViewById(R.id.item_album_cb)).setChecked(selected.contains(path));
	}
}
