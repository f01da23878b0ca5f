// Part of the back-end stand-in (BackEndServer): the paths of sending invitations.
package backend;

final class SendPaths {
	private SendPaths() {
	}

	static void register(BackEndServer s) {
	}
}
