/*
 * Application entry point that keeps a static reference to itself, sets up the global image loader
 * and holds the in-memory contact map. getApplication returns null until onCreate has run. exitApp
 * finishes the activities tracked by AppManager and can end the process.
 */
package com.brivobex.base;

import android.app.Application;

import com.easemob.chatuidemo.domain.ImUser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class BaseApplication extends Application {
	private static BaseApplication application;
	/** 内存中的环信好友，用户名 -> 好友 */
	private Map<String, ImUser> contactList = new HashMap<String, ImUser>();

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).imageDownloader(new BaseImageDownloader(this) {
			/** 设置了 invitations.images 时，网络图片的协议和主机换成它（图片服务器的替身） */
			@Override
			protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
				String images = System.getProperty("invitations.images");
				// The property is read for each connection. The regex matches http or https plus
				// everything up to the first slash after the host, so only the scheme and host are
				// swapped while the path and query stay. A URL with any other scheme is left
				// unchanged.
				return super.createConnection(images == null ? url : url.replaceFirst("^https?://[^/]*", images), extra);
			}
		}).build());
	}

	public static BaseApplication getApplication() {
		return application;
	}

	/**
	 * 退出应用：关闭所有页面，killProcess 为 true 时结束进程
	 */
	public void exitApp(boolean killProcess) {
		AppManager.getAppManager().finishAllActivity();
		if (killProcess) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	public Map<String, ImUser> getContactList() {
		return contactList;
	}

	public void setContactList(Map<String, ImUser> contactList) {
		// The map passed in is stored as it is, not copied, so anyone still holding the old map no
		// longer sees what this class holds.
		this.contactList = contactList;
	}
}
