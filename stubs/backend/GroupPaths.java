// Part of the back-end stand-in (BackEndServer): the paths of guests and chat groups.
package backend;

final class GroupPaths {
	private GroupPaths() {
	}

	static void register(BackEndServer s) {
	}
}
