// Part of the back-end stand-in (BackEndServer): the paths of the seating plan and its mail.
package backend;

final class SeatingPaths {
	private SeatingPaths() {
	}

	static void register(BackEndServer s) {
	}
}
