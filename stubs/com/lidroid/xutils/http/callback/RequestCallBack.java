// Stand-in for xUtils 2's RequestCallBack (own code).
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/** Callbacks of HttpUtils.send, all run on the main looper. */
public abstract class RequestCallBack<T> {
	public RequestCallBack() {
	}

	public void onStart() {
	}

	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
