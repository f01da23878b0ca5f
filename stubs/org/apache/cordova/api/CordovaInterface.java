// Stand-in for Cordova 2.x's CordovaInterface (org.apache.cordova.api, own code written from the app's callers): what the hosting activity offers to plugins.
package org.apache.cordova.api;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.ExecutorService;

public interface CordovaInterface {
	void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode);

	void setActivityResultCallback(CordovaPlugin plugin);

	Activity getActivity();

	Object onMessage(String id, Object data);

	ExecutorService getThreadPool();
}
