/*
 * Shows a static guide layout under the shared title bar; the button initTitle returns is hidden
 * because the screen offers no action, and RequestData loads nothing.
 */
package com.brivobex.view.ui;

import android.os.Bundle;
import android.view.View;

import com.ralderex.invitations.R;
import com.brivobex.base.BaseActivity;

/**
 * 功能引导：设置页打开，说明各项功能
 */
public class GuideActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		init();
	}

	@Override
	protected void init() {
		initTitle(this, "功能引导").setVisibility(View.GONE);
	}

	@Override
	protected void RequestData() {

	}
}
