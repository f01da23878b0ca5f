/*
 * Shows the app name from resources and the version name read from this app's own package info.
 */
package com.brivobex.view.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralderex.invitations.R;
import com.brivobex.base.BaseActivity;

/**
 * 关于我们：应用名称和版本号
 */
public class AboutUsActivity extends BaseActivity {
	private TextView about_name_tv;
	private TextView about_version_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		init();
	}

	@Override
	protected void init() {
		// The button returned by initTitle is hidden, so this screen has only its title.
		initTitle(this, "关于我们").setVisibility(View.GONE);
		about_name_tv = (TextView) findViewById(R.id.about_name_tv);
		about_name_tv.setText(R.string.app_name);
		about_version_tv = (TextView) findViewById(R.id.about_version_tv);
		String version = "";
		try {
			// Looks up this app's own package; if the lookup fails the version stays empty and the
			// label shows only its prefix.
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		about_version_tv.setText("版本号：" + version);
	}

	@Override
	protected void RequestData() {

	}
}
