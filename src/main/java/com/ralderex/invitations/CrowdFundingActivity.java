/*
 * Sets up the wish-list screen: a title bar whose back arrow closes the activity, plus a total
 * text, a percentage text and their layout, above an XListView that receives item clicks. The list
 * has both pull-to-refresh and load-more turned off, and no data request or list content is set up
 * here.
 */
package com.ralderex.invitations;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivobex.base.BaseActivity;
import com.brivobex.utils.XListView;

public class CrowdFundingActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private XListView xListView;
	private TextView sumText,pctText;
	private LinearLayout sumLayout;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crowd_funding);
		init();
	}

	@Override
	protected void RequestData() {

	}

	@Override
	protected void init() {
		final TextView title = (TextView) findViewById(R.id.commontitle_it_tv);
		final ImageView back = (ImageView) findViewById(R.id.commontitle_it_im);
		final ImageView left = (ImageView) findViewById(R.id.commontitle_it_left_iv);
		title.setText("心愿单列表");
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});

		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

			}
		});

		sumText = (TextView) findViewById(R.id.wishlist_sum);
		pctText = (TextView) findViewById(R.id.wishlist_pct);
		sumLayout = (LinearLayout) findViewById(R.id.wishlist_sum_layout);
		// With both pull gestures disabled, the list can only change through code that sets its
		// content.
		xListView = (XListView) findViewById(R.id.xlv_wishlist_aa);
		xListView.setOnItemClickListener(this);
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}
}
