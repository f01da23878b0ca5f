// Part of the back-end stand-in (BackEndServer): the paths of the friend circle.
package backend;

final class CirclePaths {
	private CirclePaths() {
	}

	static void register(BackEndServer s) {
	}
}
