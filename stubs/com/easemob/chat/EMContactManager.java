// Stand-in for EaseMob SDK's EMContactManager (own code, written from the app's callers).
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

/**
 * The contacts and the blacklist of the IM account, kept in this process instead of on the IM
 * server: "from server" reads the in-process store.
 */
public class EMContactManager {
	private static final EMContactManager instance = new EMContactManager();

	private final List<String> contacts = new ArrayList<String>();
	private final List<String> blackList = new ArrayList<String>();

	private EMContactManager() {
	}

	public static EMContactManager getInstance() {
		return instance;
	}

	public synchronized List<String> getContactUserNames() throws EaseMobException {
		// This list is always empty, since nothing in this stub adds to contacts, whereas
		// EaseMob's reads the contacts kept on its server.
		return new ArrayList<String>(contacts);
	}

	public synchronized List<String> getBlackListUsernamesFromServer() throws EaseMobException {
		return new ArrayList<String>(blackList);
	}

	public synchronized void saveBlackList(List<String> names) {
		blackList.clear();
		blackList.addAll(names);
	}
}
