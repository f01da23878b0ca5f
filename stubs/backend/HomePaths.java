// Part of the back-end stand-in (BackEndServer): the paths of hiding, restoring and joining invitations.
package backend;

final class HomePaths {
	private HomePaths() {
	}

	static void register(BackEndServer s) {
	}
}
