// Stand-in for Umeng Push's PushAgent (own code, written from the app's callers).
package com.umeng.message;

import android.content.Context;

import com.umeng.message.local.UmengLocalNotification;

/** Push without a push service: calls succeed and nothing is delivered. */
public class PushAgent {
	private static PushAgent instance;

	private final TagManager tagManager = new TagManager();

	private PushAgent() {
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void enable() {
	}

	public void onAppStart() {
	}

	/** Accepted; no push message will be sent to the alias. */
	public boolean addAlias(String alias, String aliasType) {
		return true;
	}

	public TagManager getTagManager() {
		return tagManager;
	}

	/** Accepted; nothing is scheduled. */
	public void addLocalNotification(UmengLocalNotification notification) {
	}
}
