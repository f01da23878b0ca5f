// Part of the back-end stand-in (BackEndServer): the paths of the time axis, live photo wall and barrage.
package backend;

final class LivePaths {
	private LivePaths() {
	}

	static void register(BackEndServer s) {
	}
}
