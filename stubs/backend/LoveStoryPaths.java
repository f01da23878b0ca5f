// Part of the back-end stand-in (BackEndServer): the paths of the love story.
package backend;

final class LoveStoryPaths {
	private LoveStoryPaths() {
	}

	static void register(BackEndServer s) {
	}
}
