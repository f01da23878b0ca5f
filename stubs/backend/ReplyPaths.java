// Part of the back-end stand-in (BackEndServer): the paths of replies, statistics and signing in.
package backend;

final class ReplyPaths {
	private ReplyPaths() {
	}

	static void register(BackEndServer s) {
	}
}
