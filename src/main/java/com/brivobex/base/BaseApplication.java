package com.brivobex.base;

import android.app.Application;

import com.easemob.chatuidemo.domain.ImUser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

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
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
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
		this.contactList = contactList;
	}
}
