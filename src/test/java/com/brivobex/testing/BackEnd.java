package com.brivobex.testing;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import backend.BackEndServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the back-end stand-in on 127.0.0.1 once, points the app at it, and idles the main
 * looper until the app's replies have arrived.
 */
public final class BackEnd {
	private static final long TIME_LIMIT_MS = 10000;
	private static BackEndServer server;

	private BackEnd() {
	}

	public static synchronized BackEndServer start() {
		if (server == null) {
			server = BackEndServer.start(0);
		}
		System.setProperty("invitations.api", server.getApiBase());
		System.setProperty("invitations.upyun", server.getUploadBase());
		return server;
	}

	/** Idles the main looper until the condition holds, failing after the time limit. */
	public static void idleUntil(Condition condition) {
		long end = System.currentTimeMillis() + TIME_LIMIT_MS;
		while (!condition.holds()) {
			assertTrue("no reply within the time limit", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	public interface Condition {
		boolean holds();
	}

	/** A main-looper Handler that keeps the messages an action sends. */
	public static class Messages extends Handler {
		public final List<Message> received = new ArrayList<Message>();
		private int read;

		public Messages() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			Message copy = Message.obtain();
			copy.copyFrom(msg);
			received.add(copy);
		}

		/** Waits for the next message not handed back yet, and hands it back. */
		public Message next() {
			final int wanted = read + 1;
			idleUntil(new Condition() {
				@Override
				public boolean holds() {
					return received.size() >= wanted;
				}
			});
			return received.get(read++);
		}

	}
}
