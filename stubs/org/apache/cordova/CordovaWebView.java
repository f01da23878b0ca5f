// Stand-in for Cordova 2.x's CordovaWebView (org.apache.cordova, own code written from the app's callers): a WebView that loads only whitelisted pages.
package org.apache.cordova;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * JavaScript is on and links stay in the view. A page that Config has not whitelisted is not
 * loaded (written to the log, tag CordovaWebView).
 */
public class CordovaWebView extends WebView {
	private static final String TAG = "CordovaWebView";

	public CordovaWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				loadUrl(url);
				return true;
			}
		});
	}

	@Override
	public void loadUrl(String url) {
		// A javascript: URL has no host, so it is refused here, where Cordova runs it.
		if (Config.isUrlWhiteListed(url)) {
			super.loadUrl(url);
		} else {
			Log.w(TAG, "not whitelisted: " + url);
		}
	}
}
