// Stand-in for ShareSDK's Platform (own code, written from the app's callers).
package cn.sharesdk.framework;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

/**
 * A sign-in and share platform without the vendor's app or servers. showUser signs in a local
 * account whose user id is derived from the device (hashed ANDROID_ID) and whose token is derived
 * from the device and the sign-in time; share completes when online with a title or text.
 */
public abstract class Platform {
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;
	public static final int SHARE_WEBPAGE = 4;

	private final Context context;
	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	protected Platform(Context context, String name) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.name = name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public PlatformDb getDb() {
		return db;
	}

	/**
	 * Signs in the device's account (the account argument is not needed for that) and reports
	 * onComplete, with the user id under "openid", on a background thread.
	 */
	public void showUser(String account) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String device = deviceId();
				// The user id is "o" plus the first 27 hex digits of SHA-256 over "name:device",
				// 28 characters in all, the same on every sign-in on this device; in ShareSDK the
				// openid comes from WeChat after the user authorizes in the WeChat app.
				String userId = "o" + hash(name + ":" + device).substring(0, 27);
				// The time goes into the hash, so every sign-in gives a new token, even on the
				// same device.
				String token = hash(device + ":" + System.nanoTime() + ":" + System.currentTimeMillis());
				db.setAccount(userId, token);
				HashMap<String, Object> res = new HashMap<String, Object>();
				res.put("openid", userId);
				PlatformActionListener l = listener;
				if (l != null) {
					l.onComplete(Platform.this, ACTION_USER_INFOR, res);
				}
			}
		}, name).start();
	}

	/**
	 * Shares a message. The result is reported on the main thread, because the app's listeners
	 * show toasts from it: onComplete when a title or text is given and the device is online (the
	 * message is then written to the log, tag "ShareSDK", as the friends would see it), else
	 * onError.
	 */
	public void share(final ShareParams sp) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				PlatformActionListener l = listener;
				if (l == null) {
					return;
				}
				ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo net = cm == null ? null : cm.getActiveNetworkInfo();
				if (net == null || !net.isConnected()) {
					l.onError(Platform.this, ACTION_SHARE, new IOException("network unavailable"));
				} else if (sp != null && (!TextUtils.isEmpty(sp.title) || !TextUtils.isEmpty(sp.text))) {
					Log.i("ShareSDK", name + ": " + sp.title + "\n" + sp.text + "\n" + sp.url + "\n" + sp.imageUrl);
					l.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
				} else {
					l.onError(Platform.this, ACTION_SHARE, new IllegalArgumentException("nothing to share"));
				}
			}
		});
	}

	private String deviceId() {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (TextUtils.isEmpty(id)) {
			id = Build.FINGERPRINT + "/" + Build.MODEL;
		}
		return id;
	}

	private static String hash(String s) {
		try {
			byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** What a share sends: a web page with a title, text, picture and link. */
	public static class ShareParams {
		String title;
		String text;
		String imageUrl;
		String url;
		int shareType;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}
	}
}
