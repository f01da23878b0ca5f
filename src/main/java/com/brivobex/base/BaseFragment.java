/*
 * Fragment base that keeps one loading dialog, which is created on first show and set to null on
 * stop, so the next show builds a new one.
 */
package com.brivobex.base;

import android.support.v4.app.Fragment;

import com.brivobex.widget.CustomProgressDialog;

/**
 * Fragment 基类，只提供加载对话框
 */
public class BaseFragment extends Fragment {
	private CustomProgressDialog progressDialog;

	protected void startProgressDialog() {
		if (progressDialog == null) {
			// getActivity returns null while the fragment is not attached, so the dialog can only
			// be created while the fragment is attached.
			progressDialog = CustomProgressDialog.createDialog(getActivity());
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
