// Part of the back-end stand-in (BackEndServer): the paths of wedding photos and the wedding page.
package backend;

final class WeddingPaths {
	private WeddingPaths() {
	}

	static void register(BackEndServer s) {
	}
}
