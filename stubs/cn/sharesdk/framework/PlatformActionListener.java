// Stand-in for ShareSDK's PlatformActionListener (own code, written from the app's callers).
package cn.sharesdk.framework;

import java.util.HashMap;

/** Outcome of a {@link Platform} sign-in or share. */
public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable throwable);

	/**
	 * The Platform stub never calls this.
	 */
	void onCancel(Platform platform, int action);
}
