// Stand-in for Umeng Push's TagManager (own code, written from the app's callers).
package com.umeng.message;

import java.util.ArrayList;
import java.util.List;

/** The device's push tags, kept in memory. */
public class TagManager {
	private final List<String> tags = new ArrayList<String>();

	public synchronized void add(String... newTags) {
		for (String tag : newTags) {
			if (tag != null && !tags.contains(tag)) {
				tags.add(tag);
			}
		}
	}

	public synchronized List<String> list() {
		return new ArrayList<String>(tags);
	}
}
