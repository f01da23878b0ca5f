package com.brivobex.gallery;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralderex.invitations.R;
import com.brivobex.gallery.util.LocalImages;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择一张本机图片：点中即返回 RESULT_OK，"image_path" 为图片的绝对路径
 */
public class GalleryChooseActivity extends Activity {
	private static final int PERMISSION_REQUEST = 1;

	private ImageView commontitle_it_im;
	private TextView commontitle_it_tv;
	private Button next_ci_btn;
	private GridView gallery_gv;
	private TextView gallery_empty_tv;

	private List<String> images = new ArrayList<String>();
	private ImageAdapter adapter;
	private int thumbSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery_choose);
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
		commontitle_it_tv.setText("选择图片");
		next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
		next_ci_btn.setVisibility(View.GONE);
		gallery_empty_tv = (TextView) findViewById(R.id.gallery_empty_tv);
		gallery_gv = (GridView) findViewById(R.id.gallery_gv);
		thumbSize = getResources().getDisplayMetrics().widthPixels / 3;
		adapter = new ImageAdapter();
		gallery_gv.setAdapter(adapter);
		gallery_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("image_path", images.get(position));
				setResult(RESULT_OK, data);
				finish();
			}
		});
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
		gallery_empty_tv.setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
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
				convertView = View.inflate(GalleryChooseActivity.this,
						R.layout.item_gallery_choose, null);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.item_gallery_iv);
			LocalImages.showThumbnail(images.get(position), image, thumbSize);
			return convertView;
		}
	}
}
