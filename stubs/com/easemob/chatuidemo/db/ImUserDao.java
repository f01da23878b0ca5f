// Stand-in for the EaseMob chat demo's contact table (ImUserDao; own code, written from the app's callers).
package com.easemob.chatuidemo.db;

import android.content.Context;

import com.easemob.chatuidemo.domain.ImUser;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Saves the contacts by user name in a store that lives as long as the process. */
public class ImUserDao {
	private static final Map<String, ImUser> contacts = new LinkedHashMap<String, ImUser>();

	public ImUserDao(Context context) {
	}

	public void saveContactList(List<ImUser> users) {
		synchronized (contacts) {
			contacts.clear();
			for (ImUser user : users) {
				contacts.put(user.getUsername(), user);
			}
		}
	}
}
