// Part of the back-end stand-in (BackEndServer): the paths of the profile.
package backend;

final class ProfilePaths {
	private ProfilePaths() {
	}

	static void register(BackEndServer s) {
	}
}
