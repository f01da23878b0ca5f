// Stand-in for EaseMob SDK's EMMessage (own code, written for the ChatActivity stand-in).
package com.easemob.chat;

/** A text message and the account that sent it. */
public class EMMessage {
	private final String from;
	private final String text;

	EMMessage(String from, String text) {
		this.from = from;
		this.text = text;
	}

	public String getFrom() {
		return from;
	}

	public String getText() {
		return text;
	}
}
