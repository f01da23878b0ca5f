// Part of the back-end stand-in (BackEndServer): the paths of feedback.
package backend;

final class FeedbackPaths {
	private FeedbackPaths() {
	}

	static void register(BackEndServer s) {
	}
}
