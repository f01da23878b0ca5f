/*
 * Displays an invitation's image and offers a reply. The invitation comes from the "info"
 * serializable extra when present, which also sets state to true; otherwise it is the current
 * invitation from InvitationInfo. When state is true, the reply row is hidden and tapping the
 * image does nothing. The top-right button passes the same invitation to ReplyInvitationActivity
 * in both cases. Image loading callbacks show and hide the progress bar.
 */
package com.brivobex.view.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralderex.invitations.R;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.entity.InvitationDetail;
import com.brivobex.utils.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 查收请柬
 */
public class ShowInvitedActivity extends BaseActivity {
	private TextView commontitle_it_tv;// 显示标题
	private ImageView commontitle_it_im;// 回退按钮
	private RelativeLayout reply;
	private Button next_ci_btn;// 右上角按钮
	private ImageView invitation_sf_iv;
	private InvitationDetail info;
	/**
	 * Set to true only when the invitation arrived through the intent extra.
	 */
	private Boolean state = false;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_invited);
		Intent intent = getIntent();
		if (intent.getSerializableExtra("info") != null) {
			info = (InvitationDetail) intent.getSerializableExtra("info");
			state = true;
		} else {
			info = InvitationInfo.getInstance().getCurrentInvitation();
		}
		init();
	}

	private void initData() {
		// RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha. The image is cached in
		// memory and on disk, and EXIF orientation is applied.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheOnDisk(true).considerExifParams(true).cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// The URL is the image host plus the invitation's photo path. The progress bar appears
		// when loading starts and is hidden on failure or completion.
		ImageLoader.getInstance().displayImage(
				"http://images.example/" + info.getQj_photo(), invitation_sf_iv,
				options, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						progressBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						progressBar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						progressBar.setVisibility(View.GONE);
					}
				});

	}

	@Override
	protected void RequestData() {

	}

	@Override
	protected void init() {

		// The shared title bar's right button is reused here as the reply button.
		next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
		next_ci_btn.setText("立即回复");
		// 立即回复按钮
		next_ci_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳到回复函的页面
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", info);
				CommonUtils.turnTo(ShowInvitedActivity.this,
						ReplyInvitationActivity.class, bundle);
				// Finishing here means going back from the reply screen does not return to this
				// one.
				finish();
			}
		});
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		commontitle_it_im = (ImageView) findViewById(R.id.commontitle_it_im);
		commontitle_it_tv = (TextView) findViewById(R.id.commontitle_it_tv);
		commontitle_it_tv.setText("查收请柬");
		invitation_sf_iv = (ImageView) findViewById(R.id.invitation_sf_iv);

		reply = (RelativeLayout) findViewById(R.id.reply);
		// Only the row's visibility changes; its click listener is still attached below.
		if (state)
			reply.setVisibility(View.GONE);
		// 点击回复按钮
		reply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Bundle bundle = new Bundle();
				bundle.putSerializable("info", info);
				CommonUtils.turnTo(ShowInvitedActivity.this,
						ReplyInvitationActivity.class, bundle);
				finish();

			}
		});

		commontitle_it_im.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		invitation_sf_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 查看邀请函页面
				if (!state) {
					CommonUtils.turnTo(ShowInvitedActivity.this,
							InvitationDetailActivity.class);
					finish();
				}
			}
		});
		// Called last because the load needs both progressBar and invitation_sf_iv already bound.
		initData();
	}

}
