/*
 * Builds and sends one HTTP call with xUtils: callers set url, add params and a callback, then
 * call exactly one do* method. The signed variants add client_os and a double MD5 of SignKey as
 * auth, in the body for POST and appended to the URL for GET. doUpyunPost goes to the upyun base
 * with neither field.
 */
package com.brivobex.action;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brivobex.utils.Common;
import com.brivobex.utils.LogUtil;

public class BaseRequest {
	public String SignKey = "YOUR_SIGN_KEY";
	public String url;
	/**
	 * Per-request body fields. doSignPost appends client_os and auth to them, so calling it twice
	 * on one instance sends those fields twice.
	 */
	protected RequestParams params = new RequestParams();
	protected RequestCallBack callBack;

	// The base URLs come from a setting, with the back end's own URLs as defaults
	static String apiBase() {
		return System.getProperty("invitations.api", "http://api.example/v2.2/index.php/");
	}

	static String upyunBase() {
		return System.getProperty("invitations.upyun", "http://v0.api.upyun.com/");
	}

	public void SetcallBack(RequestCallBack call) {
		callBack = call;
	}

	public void doSignPost() {
		String url_s = apiBase() + url;
		params.addBodyParameter("client_os", "android");
		params.addBodyParameter("auth", Common.MD5(Common.MD5(SignKey)));
		HttpUtils http = new HttpUtils();
		LogUtil.log("TAG", url_s);
		http.send(HttpRequest.HttpMethod.POST, url_s, params, callBack);
	}

	public void doSignGet() {
		// url must already carry a query string, because the extra parameters start with "&". The
		// GET methods don't send params.
		String url_s = apiBase() + url
				+ "&client_os=android&auth=" + Common.MD5(Common.MD5(SignKey));
		HttpUtils http = new HttpUtils();
		// A zero expiry stops xUtils from serving this GET from its cache, so repeated list calls
		// fetch fresh data.
		http.configCurrentHttpCacheExpiry(0);
		// the auth token is left out of the log
		LogUtil.log("TAG", apiBase() + url);
		http.send(HttpRequest.HttpMethod.GET, url_s, callBack);

	}

	public void doIosSignGet() {
		String url_s = apiBase() + url
				+ "&client_os=ios&auth=" + Common.MD5(Common.MD5(SignKey));
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		// the auth token is left out of the log
		LogUtil.log("TAG", apiBase() + url);
		http.send(HttpRequest.HttpMethod.GET, url_s, callBack);

	}

	public void doUpyunPost() {
		String url_s = upyunBase() + url;
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.POST, url_s, params, callBack);
	}

}
