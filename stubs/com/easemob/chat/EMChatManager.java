// Stand-in for EaseMob SDK's EMChatManager (own code, written from the app's callers).
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The IM server and this device's session in one, kept in the process. Logging in needs no
 * account beforehand. A one-to-one message lands in both accounts' conversations with each
 * other; a group's messages are one list that every account viewing the group shares.
 */
public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();

	/** Each account's conversations by the other account's name or by group id. */
	private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
	/** The messages of each group by its id. */
	private final Map<String, List<EMMessage>> groups = new HashMap<String, List<EMMessage>>();
	private String current;

	private EMChatManager() {
	}

	public static EMChatManager getInstance() {
		return instance;
	}

	/** Signs this device in as the user; the callback runs at once. */
	public void login(String user, String password, EMCallBack callBack) {
		synchronized (this) {
			// The password is never checked and any name signs in, whereas EaseMob's login checks
			// both with its server and calls back on another thread.
			current = user;
		}
		callBack.onSuccess();
	}

	/** Signs this device out, as a new start of the app would find it; only tests call it. */
	public synchronized void logout() {
		current = null;
	}

	public synchronized boolean isConnected() {
		return current != null;
	}

	/** The signed-in account; null when signed out. */
	public synchronized String getCurrentUser() {
		return current;
	}

	/** The conversations live in this process, so there is nothing to load. */
	public void loadAllConversations() {
	}

	/** The signed-in account's conversation with a user or group; null if none and not create. */
	public synchronized EMConversation getConversation(String id, boolean create) {
		return current == null ? null : conversation(current, id, create);
	}

	/** The signed-in account's conversation in a group, which it joins by opening it. */
	public synchronized EMConversation getGroupConversation(String groupId) {
		if (current == null) {
			return null;
		}
		if (!groups.containsKey(groupId)) {
			groups.put(groupId, new ArrayList<EMMessage>());
		}
		return conversation(current, groupId, true);
	}

	/** Sends text from the signed-in account; false when signed out. */
	public synchronized boolean sendMessage(String to, boolean group, String text) {
		if (current == null) {
			return false;
		}
		EMMessage message = new EMMessage(current, text);
		if (group) {
			getGroupConversation(to).add(message);
		} else {
			conversation(current, to, true).add(message);
			// Both accounts' conversations get the same message object within this process, and
			// nothing reaches another device.
			conversation(to, current, true).add(message);
		}
		return true;
	}

	private EMConversation conversation(String account, String id, boolean create) {
		Map<String, EMConversation> mine = conversations.get(account);
		if (mine == null) {
			mine = new HashMap<String, EMConversation>();
			conversations.put(account, mine);
		}
		EMConversation c = mine.get(id);
		List<EMMessage> shared = groups.get(id);
		if (c == null && (create || shared != null)) {
			c = new EMConversation(account, shared != null ? shared : new ArrayList<EMMessage>());
			mine.put(id, c);
		}
		return c;
	}
}
