// Stand-in for EaseMob SDK's EMGroupManager (own code, written from the app's callers).
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

/** The IM groups, kept in this process; there is no IM server to load them from. */
public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();

	private EMGroupManager() {
	}

	public static EMGroupManager getInstance() {
		return instance;
	}

	/** The groups already live in this process, so there is nothing to load. */
	public void getGroupsFromServer() throws EaseMobException {
	}

	/** The groups already live in this process, so there is nothing to load. */
	public void loadAllGroups() {
	}
}
