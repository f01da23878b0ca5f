/*
 * Static helpers for screens: deleting temporary files, starting activities, toasts, hiding the
 * keyboard, a stable device key, webpage sharing through ShareSDK, a seconds-based time label and
 * the Easemob chat login. Each call stands alone. Only getDeviceKey keeps state, in its own
 * preferences file.
 */
package com.brivobex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.brivobex.base.BaseApplication;
import com.brivobex.base.UserInfo;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;

import java.io.File;
import java.util.List;
import java.util.UUID;

public final class CommonUtils {
	/** 拿不到 ANDROID_ID 时保存自生成设备标识的配置文件 */
	private static final String DEVICE_PREFERENCES = "device";
	private static final String DEVICE_KEY = "device_key";

	private CommonUtils() {
	}

	/**
	 * 删除上传后不再需要的临时图片
	 */
	public static void delFile(List<String> paths) {
		// A null list or null entries are skipped, and delete results are ignored, so missing
		// files pass silently.
		if (paths == null) {
			return;
		}
		for (String path : paths) {
			if (path != null) {
				new File(path).delete();
			}
		}
	}

	public static void turnTo(Context context, Class<?> cls) {
		turnTo(context, cls, null);
	}

	/**
	 * 跳转页面，bundle 里的值平铺成 Intent 的 extras
	 */
	public static void turnTo(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// No intent flags are added, so context should be an Activity.
		context.startActivity(intent);
	}

	public static void showShortToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showLongToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	/**
	 * 隐藏软键盘，没有焦点控件时什么也不做
	 */
	public static void hideKb(Activity activity) {
		View focus = activity.getCurrentFocus();
		// Without a focused view there is no window token to pass.
		if (focus == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/**
	 * 设备标识（服务器用它判断是否换过手机），同一台设备上不变
	 */
	public static String getDeviceKey(Context context) {
		// ANDROID_ID is used when available; the preferences fallback applies only when it is null
		// or empty.
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (!TextUtils.isEmpty(id)) {
			return id;
		}
		SharedPreferences sp = context.getSharedPreferences(DEVICE_PREFERENCES, Context.MODE_PRIVATE);
		id = sp.getString(DEVICE_KEY, null);
		if (id == null) {
			// A random UUID without dashes, 32 hex characters, generated once so later calls
			// return the same value.
			id = UUID.randomUUID().toString().replace("-", "");
			// commit writes synchronously, so the key is on disk before the method returns.
			sp.edit().putString(DEVICE_KEY, id).commit();
		}
		return id;
	}

	/**
	 * 以网页形式分享到 platformName 指定的平台
	 */
	public static void shareWeChat(String title, String text, String imageUrl, String url, String platformName,
			PlatformActionListener listener) {
		// platformName goes straight to ShareSDK, so any platform it knows can be used, not only
		// WeChat.
		Platform platform = ShareSDK.getPlatform(BaseApplication.getApplication(), platformName);
		platform.setPlatformActionListener(listener);
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(title);
		sp.setText(text);
		sp.setImageUrl(imageUrl);
		sp.setUrl(url);
		sp.setShareType(Platform.SHARE_WEBPAGE);
		// The outcome is reported through listener, not returned.
		platform.share(sp);
	}

	/**
	 * 圈子的发表时间，参数是 Unix 秒，如 05-01 18:30
	 */
	public static String FormatTime(long seconds) {
		// No year is shown; DateUtil.format turns the seconds into milliseconds and uses the
		// device time zone.
		return DateUtil.format(seconds, "MM-dd HH:mm");
	}

	/**
	 * 环信没有连接时登录：用户名是当前用户的 id，密码 123456
	 */
	public static void imLogin(Context context) {
		// Returns early while already connected, so calling this repeatedly does not start another
		// login.
		if (EMChatManager.getInstance().isConnected()) {
			return;
		}
		EMChatManager.getInstance().login("" + UserInfo.getInstance().getUserId(), "123456", new EMCallBack() {
			@Override
			public void onSuccess() {
				// Groups and conversations are loaded only after login succeeds.
				EMGroupManager.getInstance().loadAllGroups();
				EMChatManager.getInstance().loadAllConversations();
			}

			@Override
			public void onError(int code, String message) {
				// A failure is only logged, and the caller gets no signal.
				LogUtil.log("imLogin", "登陆聊天服务器失败：" + message);
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}
}
