/*
 * Shows a list of image paths full screen, one per pager page, with a counter such as 3/7. The
 * caller passes the serialized list as "imageList" and the start index as "positon". init reads
 * both, builds the adapter on the list, and keeps the counter in step through the page-change
 * listener.
 */
package com.brivobex.view.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralderex.invitations.R;
import com.brivobex.base.BaseActivity;
import com.brivobex.utils.ImageDisplayUtil;

import java.util.List;

/**
 * 圈子图片全屏浏览：extras "imageList"（图片路径）和 "positon"（先显示第几张）
 */
public class MyViewPageActivity extends BaseActivity {
	private ViewPager view_page_vp;
	private TextView view_page_tv;
	private List<String> imageList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_view_page);
		init();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void init() {
		// The list must be present, because both the counter and the adapter's count call its
		// size.
		imageList = (List<String>) getIntent().getSerializableExtra("imageList");
		view_page_vp = (ViewPager) findViewById(R.id.view_page_vp);
		view_page_tv = (TextView) findViewById(R.id.view_page_tv);
		view_page_vp.setAdapter(new ImagePagerAdapter());
		view_page_vp.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		// showIndex is also called directly so the counter is filled even when the listener does
		// not fire, as when the start index is already the current page 0.
		int position = getIntent().getIntExtra("positon", 0);
		view_page_vp.setCurrentItem(position);
		showIndex(position);
	}

	private void showIndex(int position) {
		// The position is shown one-based: index 2 of a five-image list reads 3/5.
		view_page_tv.setText((position + 1) + "/" + imageList.size());
	}

	@Override
	protected void RequestData() {
	}

	class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(MyViewPageActivity.this);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Each entry is appended to a fixed base address before loading, so imageList holds
			// paths relative to that host rather than full addresses.
			ImageDisplayUtil.disPlayImage("http://photos.example/" + imageList.get(position), image);
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
