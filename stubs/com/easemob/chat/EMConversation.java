// Stand-in for EaseMob SDK's EMConversation (own code, written from the app's callers).
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * One account's view of a chat: the messages (a group's are shared by all its viewers) and how
 * many of them the account has read. Messages the account sent itself are never unread.
 */
public class EMConversation {
	private final String owner;
	private final List<EMMessage> messages;
	private int read;

	EMConversation(String owner, List<EMMessage> messages) {
		this.owner = owner;
		this.messages = messages;
	}

	public int getUnreadMsgCount() {
		synchronized (messages) {
			int unread = 0;
			for (int i = read; i < messages.size(); i++) {
				if (!owner.equals(messages.get(i).getFrom())) {
					unread++;
				}
			}
			return unread;
		}
	}

	public void resetUnreadMsgCount() {
		synchronized (messages) {
			read = messages.size();
		}
	}

	public List<EMMessage> getAllMessages() {
		synchronized (messages) {
			return new ArrayList<EMMessage>(messages);
		}
	}

	void add(EMMessage message) {
		synchronized (messages) {
			messages.add(message);
		}
	}
}
