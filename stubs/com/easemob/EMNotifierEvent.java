// Stand-in for EaseMob SDK's EMNotifierEvent (own code, written from the app's callers).
package com.easemob;

/** An IM event and its kind. */
public class EMNotifierEvent {
	/** The kinds of event the app handles. */
	public enum Event {
		/**
		 * EaseMob's enum has more kinds.
		 */
		EventNewMessage, EventOfflineMessage, EventConversationListChanged
	}

	private Event event;

	public Event getEvent() {
		return event;
	}
}
