// Part of the back-end stand-in (BackEndServer): the paths of editing invitations and the image cloud's uploads.
package backend;

final class CreatePaths {
	private CreatePaths() {
	}

	static void register(BackEndServer s) {
	}
}
