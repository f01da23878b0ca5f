// Stand-in for Cordova 2.x's Config (org.apache.cordova, own code written from the app's callers): the whitelist of pages a CordovaWebView may load.
package org.apache.cordova;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * init() starts an empty whitelist (no config.xml here); addWhiteListEntry allows an origin
 * ("scheme://host"), with subdomains its host's subdomains as well.
 */
public class Config {
	private static final List<String[]> entries = new ArrayList<String[]>();

	public static synchronized void init() {
		entries.clear();
	}

	/**
	 * An origin of "*" has no host, so it is dropped here; Cordova's Config lets "*" allow every
	 * URL.
	 */
	public static synchronized void addWhiteListEntry(String origin, boolean subdomains) {
		Uri u = Uri.parse(origin);
		if (u.getScheme() != null && u.getHost() != null) {
			entries.add(new String[] { u.getScheme().toLowerCase(), u.getHost().toLowerCase(), subdomains ? "1" : "" });
		}
	}

	static synchronized boolean isUrlWhiteListed(String url) {
		Uri u = Uri.parse(url);
		if (u.getScheme() == null || u.getHost() == null) {
			return false;
		}
		String scheme = u.getScheme().toLowerCase(), host = u.getHost().toLowerCase();
		for (String[] e : entries) {
			if (e[0].equals(scheme) && (e[1].equals(host) || (e[2].length() > 0 && host.endsWith("." + e[1])))) {
				return true;
			}
		}
		return false;
	}
}
