// Stand-in for EaseMob SDK's EMCallBack (own code, written from the app's callers).
package com.easemob;

/** The outcome of an IM call. */
public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
