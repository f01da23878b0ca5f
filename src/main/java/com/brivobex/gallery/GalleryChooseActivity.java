/*
 * Single-pick image screen built on LocalImagesActivity. The base class loads paths into images
 * and draws the grid, and a tap returns that cell's path at once and closes the screen.
 */
package com.brivobex.gallery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.ralderex.invitations.R;
import com.brivobex.base.BaseActivity;
import com.brivobex.gallery.util.LocalImagesActivity;

/**
 * 选择一张本机图片：点中即返回 RESULT_OK，"image_path" 为图片的绝对路径
 */
public class GalleryChooseActivity extends LocalImagesActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init(), because init looks up the grid and the empty hint
		// by id.
		setContentView(R.layout.activity_gallery_choose);
		init();
	}

	private void init() {
		// The shared title bar is hidden, so the grid has no title or done button.
		BaseActivity.initTitle(this, "选择图片").setVisibility(View.GONE);
		GridView gallery_gv = (GridView) findViewById(R.id.gallery_gv);
		gallery_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// images is the list the base class loaded, so the tapped position indexes the
				// same list the adapter draws.
				data.putExtra("image_path", images.get(position));
				setResult(RESULT_OK, data);
				finish();
			}
		});
		initGrid(gallery_gv, (TextView) findViewById(R.id.gallery_empty_tv), R.layout.item_gallery_choose,
				R.id.item_gallery_iv);
	}
}
