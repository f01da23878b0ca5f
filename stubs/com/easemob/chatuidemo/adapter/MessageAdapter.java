// Stand-in for the EaseMob chat demo's MessageAdapter (own code, written from the app's callers).
package com.easemob.chatuidemo.adapter;

/** Only the row holder, whose sender name the app's GroupFriendsAction fills in. */
public class MessageAdapter {
	public static class ViewHolder {
		public String name;
	}
}
