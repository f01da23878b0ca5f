// Part of the back-end stand-in (BackEndServer): the paths of the wish list.
package backend;

final class WishPaths {
	private WishPaths() {
	}

	static void register(BackEndServer s) {
	}
}
