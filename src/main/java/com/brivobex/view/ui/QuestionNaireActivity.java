/*
 * Shows a fixed questionnaire web page inside a Cordova web view. init wires the back image to
 * close the page, turns on hardware acceleration for the window, initialises Cordova's Config,
 * whitelists the page's host and then loads the page. The CordovaInterface methods give plugins
 * this activity and nothing else: no thread pool, no message handling and no activity results.
 */
package com.brivobex.view.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ralderex.invitations.R;
import com.brivobex.base.BaseActivity;

import java.util.concurrent.ExecutorService;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;

public class QuestionNaireActivity extends BaseActivity implements
		CordovaInterface {

	private ImageView commontitle_it_im;
	private CordovaWebView bussiness_webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_question_naire);

		init();
	}

	@Override
	protected void init() {
		commontitle_it_im = (ImageView) findViewById(R.id.commontitle_it_im);
		commontitle_it_im.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		bussiness_webview = (CordovaWebView) findViewById(R.id.bussiness_webview);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		// Config is set up and the host added before loadUrl, so the whitelist is in place when
		// the page loads; the true flag also admits that host's subdomains.
		Config.init();
		Config.addWhiteListEntry("https://www.sojump.com", true);
		bussiness_webview
				.loadUrl("https://www.sojump.com/m/6324443.aspx?from=singlemessage&isappinstalled=0");

	}

	@Override
	protected void RequestData() {

	}

	@Override
	public void setActivityResultCallback(CordovaPlugin plugin) {

	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public Object onMessage(String id, Object data) {
		return null;
	}

	/**
	 * Returns null, so a plugin asking for a thread pool receives none.
	 */
	@Override
	public ExecutorService getThreadPool() {
		return null;
	}

	/**
	 * Empty, so a plugin's request never starts an activity and never gets a result back.
	 */
	@Override
	public void startActivityForResult(CordovaPlugin command, Intent intent,
			int requestCode) {
		
	}

}
