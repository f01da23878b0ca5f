// Part of the back-end stand-in (BackEndServer): the paths of tickets and their money.
package backend;

final class TicketPaths {
	private TicketPaths() {
	}

	static void register(BackEndServer s) {
	}
}
