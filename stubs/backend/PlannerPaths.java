// Part of the back-end stand-in (BackEndServer): the paths of budget, to-do list and honey diary.
package backend;

final class PlannerPaths {
	private PlannerPaths() {
	}

	static void register(BackEndServer s) {
	}
}
