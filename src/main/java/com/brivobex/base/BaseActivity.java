/*
 * Base for screens that provides shared setup, a loading dialog and a title bar helper. onCreate
 * stores the context, opens the shared preferences file named by PREFERENCES with one editor, and
 * registers the activity with AppManager. onDestroy dismisses any dialog and unregisters the
 * activity. The dialog is created on first start and set to null on stop, so the first start after
 * a stop builds a new one.
 */
package com.brivobex.base;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralderex.invitations.R;
import com.brivobex.widget.CustomProgressDialog;

/**
 * 页面基类：子类在 setContentView 之后自己调用 init()，需要时自己调用 RequestData()
 */
public abstract class BaseActivity extends Activity {
	/** 所有页面共用的配置文件 */
	public static final String PREFERENCES = "Base";

	protected Context baseContext;
	protected SharedPreferences baseSharedPreferences;
	/**
	 * There is one Editor per activity, and changes made through it persist only after the
	 * subclass calls commit or apply.
	 */
	protected SharedPreferences.Editor baseEditor;
	protected View.OnClickListener finishClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	private CustomProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseContext = this;
		baseSharedPreferences = getSharedPreferences(PREFERENCES, MODE_PRIVATE);
		baseEditor = baseSharedPreferences.edit();
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before super.onDestroy so that a dialog still showing does not
		// outlive the activity's window.
		stopProgressDialog();
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}

	protected abstract void init();

	protected abstract void RequestData();

	protected void startProgressDialog() {
		startProgressDialog(true);
	}

	protected void startProgressDialog(boolean cancelable) {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("正在加载中...");
		}
		// The cancelable flag is set again on every call, so a reused dialog takes the most recent
		// setting.
		progressDialog.setCancelable(cancelable);
		progressDialog.show();
	}

	protected void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/** 屏幕宽高（像素） */
	protected int[] getScreenSize() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		return new int[] { metrics.widthPixels, metrics.heightPixels };
	}

	/**
	 * 通用标题栏（commontitle）：返回键关闭 activity，标题写 title；返回右边的按钮
	 */
	public static Button initTitle(final Activity activity, String title) {
		// All three views must exist in the activity's current layout. If one is missing,
		// findViewById returns null and this method throws.
		activity.findViewById(R.id.commontitle_it_im).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		((TextView) activity.findViewById(R.id.commontitle_it_tv)).setText(title);
		return (Button) activity.findViewById(R.id.next_ci_btn);
	}
}
