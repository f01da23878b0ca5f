/*
 * Shows the personal settings list. Every row's tap goes through the single onClick switch on view
 * id, except the guide row, which has its own listener. init fills in the wedding date, the
 * partner phone and a cache size figure. Clearing the cache deletes the app's files and cache
 * directories recursively. Logging out evicts a cached image, finishes tracked activities, clears
 * the user and invitation singletons and starts MainActivity.
 */
package com.brivobex.view.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralderex.invitations.R;
import com.brivobex.base.AppManager;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.DateUtil;
import com.brivobex.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 个人设置
 */
public class SettingsActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout loveStory; // 个人爱情故事
	private RelativeLayout weddingDate; // 设置婚期
	private RelativeLayout password_rl;
	private RelativeLayout clearCache_rl;
	private RelativeLayout guide_rl;
	private RelativeLayout version_rl;
	private TextView clearCache_tv;
	private TextView name_tv;
	private RelativeLayout invite_rl;
	Context context;
	private String picPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		context = this;
		init();
	}

	protected void init() {
		TextView titleText = (TextView) findViewById(R.id.commontitle_it_tv);
		ImageView titleImage = (ImageView) findViewById(R.id.commontitle_it_im);
		Button next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
		next_ci_btn.setVisibility(View.GONE);
		titleText.setText("个人设置");
		titleImage.setOnClickListener(this);
		findViewById(R.id.next_ci_btn).setVisibility(View.GONE);
		loveStory = (RelativeLayout) findViewById(R.id.rl_lovestory_amd);
		weddingDate = (RelativeLayout) findViewById(R.id.rl_weddingdate_amd);
		password_rl = (RelativeLayout) findViewById(R.id.password_rl);
		clearCache_rl = (RelativeLayout) findViewById(R.id.clearCache_rl);
		version_rl = (RelativeLayout) findViewById(R.id.version_rl);
		invite_rl = (RelativeLayout) findViewById(R.id.invite_rl);
		clearCache_tv = (TextView) findViewById(R.id.clearCache_tv);
		guide_rl = (RelativeLayout) findViewById(R.id.guide_rl);
		guide_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.turnTo(SettingsActivity.this, GuideActivity.class);

			}
		});

		// files 与 cache 目录的大小，以 KB 显示
		String cacheSize = Long.toString((this.getApplication().getFilesDir()
				.length() + this.getApplication().getCacheDir().length()) / 1024);
		clearCache_tv.setText(cacheSize + "KB");
		invite_rl.setOnClickListener(this);
		password_rl.setOnClickListener(this);
		clearCache_rl.setOnClickListener(this);
		version_rl.setOnClickListener(this);
		TextView loginOut = (TextView) findViewById(R.id.tv_loginout_amd);
		loveStory.setOnClickListener(this);
		weddingDate.setOnClickListener(this);
		loginOut.setOnClickListener(this);

		TextView wedding_amd_tv = (TextView) findViewById(R.id.wedding_amd_tv);
		// The stored start time must be a numeric string, or Long.parseLong throws
		// NumberFormatException. When it is empty, a placeholder is shown instead.
		if (!TextUtils.isEmpty(UserInfo.getInstance().getMyD_begintime())) {
			wedding_amd_tv.setText(DateUtil
					.getDateTimeyyyyMMddHHmmss(Long.parseLong(UserInfo
							.getInstance().getMyD_begintime())));
		} else {
			wedding_amd_tv.setText("暂无 ");
		}

		name_tv = (TextView) findViewById(R.id.name_tv);

		// If no partner phone is stored, name_tv keeps its layout text.
		if (!TextUtils.isEmpty(UserInfo.getInstance().getOtherPhone())) {
			name_tv.setText(UserInfo.getInstance().getOtherPhone());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs right after onCreate, so a phone number set in init is immediately
		// replaced by "已邀请" whenever one exists.
		if (!TextUtils.isEmpty(UserInfo.getInstance().getOtherPhone())) {
			name_tv.setText("已邀请");
		}
	}

	/**
	 * 处理点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commontitle_it_im:
			CommonUtils.hideKb(this);
			this.finish();
			break;
		case R.id.invite_rl:
			CommonUtils.turnTo(this, InvitePartnerActivity.class);
			MobclickAgent.onEvent(context,"ue25");
			break;
		case R.id.password_rl:
			// The password row reuses the registration screen and tells it the mode through the
			// "findPw" extra set to "3".
			Intent intent = new Intent(this, RegistActivity.class);
			intent.putExtra("findPw", "3");
			startActivity(intent);
			break;
		case R.id.clearCache_rl:
			delete(this.getApplication().getFilesDir());
			delete(this.getApplication().getCacheDir());
			ToastUtils.show(getApplicationContext(), "清理完毕！");
			// The label is set to "0 KB" directly rather than measured again after deletion.
			clearCache_tv.setText("0 KB");
			break;

		case R.id.version_rl:
			ToastUtils.show(getApplicationContext(), "已经最新版本！");
			break;

		case R.id.tv_loginout_amd:
			myExit();
			break;

		default:
			break;
		}
	}

	protected void RequestData() {

	}

	/** Deletes the file, or the folder with everything in it. */
	private static void delete(File file) {
		// Children are deleted before their folder, because File.delete fails on a non-empty
		// directory. listFiles returns null for a plain file, which ends the recursion. Delete
		// failures go unnoticed because the boolean result is dropped.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	private void myExit() {
		// Cached images are evicted and tracked activities finished before the singletons are
		// cleared, so MainActivity starts with no user or invitation data left.
		ImageLoader.getInstance().getMemoryCache()
				.remove("http://images.example/" + picPath);
		ImageLoader.getInstance().getDiskCache()
				.remove("http://images.example/" + picPath);
		AppManager.getAppManager().finishAllActivity();
		InvitationInfo.getInstance().ClearInvitationInfo();
		UserInfo.getInstance().clearUserInfo();
		Intent intent = new Intent(this, MainActivity.class);
		InvitationInfo.getInstance().getInvitationDetails().clear();
		startActivity(intent);
	}

}
