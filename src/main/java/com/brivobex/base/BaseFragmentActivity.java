/*
 * FragmentActivity base that registers with AppManager for its whole lifetime and offers the same
 * loading dialog helpers as BaseActivity, without the preferences or the abstract hooks.
 */
package com.brivobex.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.brivobex.widget.CustomProgressDialog;

/**
 * 带 support Fragment 的页面基类
 */
public class BaseFragmentActivity extends FragmentActivity {
	private CustomProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before the activity unregisters and before super.onDestroy, the
		// same order BaseActivity uses.
		stopProgressDialog();
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * Unlike in BaseActivity, the cancelable flag is never set here, so the dialog keeps its
	 * default.
	 */
	protected void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}

	protected void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
