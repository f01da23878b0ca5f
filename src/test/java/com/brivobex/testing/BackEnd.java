/*
 * Test helper around one BackEndServer shared by all tests in the process. start and fresh point
 * the app at the server through system properties and reset the UserInfo and InvitationInfo
 * singletons. The step helpers call the app's own actions with a Messages handler and wait for
 * each reply with next, which idles the main looper until the message arrives. Replies are read
 * strictly in order, so every helper that sends a request also reads its reply; otherwise the next
 * read would get the wrong one.
 */
package com.brivobex.testing;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brivobex.action.CreateInvitationAction;
import com.brivobex.action.GetInvitationAction;
import com.brivobex.action.LoginAction;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.entity.InvitationDetail;

import org.robolectric.shadows.ShadowLog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import backend.BackEndServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the back-end stand-in on 127.0.0.1 once, points the app at it, and idles the main
 * looper until the app's replies have arrived; and the steps through the app's own actions that
 * the tests take again and again (logging in, a host's invitation, joining one by its code).
 */
public final class BackEnd {
	private static final long TIME_LIMIT_MS = 10000;
	private static BackEndServer server;

	private BackEnd() {
	}

	/**
	 * Synchronized so that concurrent callers share one server; port 0 lets the system pick a free
	 * port. The properties are set again on every call, which is what undoes offline.
	 */
	public static synchronized BackEndServer start() {
		if (server == null) {
			server = BackEndServer.start(0);
		}
		System.setProperty("invitations.api", server.getApiBase());
		System.setProperty("invitations.upyun", server.getUploadBase());
		System.setProperty("invitations.images", server.getImageBase());
		return server;
	}

	/** A fresh start of the app: the back end started, no user logged in, no invitation held; a new Messages. */
	public static Messages fresh() {
		start();
		// Both singletons are static, so they are cleared here to keep one test's user and
		// invitation out of the next.
		UserInfo.getInstance().clearUserInfo();
		InvitationInfo.getInstance().ClearInvitationInfo();
		return new Messages();
	}

	/** Points the app at a port where nothing listens, so that its requests fail until start() or fresh(). */
	public static void offline() {
		System.setProperty("invitations.api", "http://127.0.0.1:1/v2.2/index.php/");
	}

	/** Logs the phone in on the device "device-" + phone, as the app does after the SMS check; the user id. */
	public static int login(Messages m, String phone) {
		return login(m, phone, "device-" + phone);
	}

	/** Logs the phone in on that device through the app's LoginAction; the user id. */
	public static int login(Messages m, String phone, String device) {
		new LoginAction(m).Login(phone, device);
		// Blocks until LoginAction replies and fails the test unless the reply is what 0, so the
		// user id read next is the one the login stored.
		assertEquals(0, m.next().what);
		return UserInfo.getInstance().getUserId();
	}

	/** Logs the phone in and makes a new wedding invitation of it, far ahead, the current one. */
	public static InvitationDetail host(Messages m, String phone) {
		return host(m, phone, 1900000000L);
	}

	/** Logs the phone in and makes a new wedding invitation of it at that time the current one. */
	public static InvitationDetail host(Messages m, String phone, long begintime) {
		login(m, phone);
		return invitation(m, begintime);
	}

	/** The logged-in user's new wedding invitation at that time (CreateInvitationAction), made current. */
	public static InvitationDetail invitation(Messages m, long begintime) {
		new CreateInvitationAction(m).CreateInvitation("婚礼", "欢迎", begintime, "花园酒店", "/p/1.jpg", 2, "0", 1, 2,
				"中山路 1 号", "", "");
		return current((InvitationDetail) m.next().obj);
	}

	/** Puts the invitation first in the user's list and makes it current, as the creation wizard leaves it. */
	public static InvitationDetail current(InvitationDetail d) {
		InvitationInfo.getInstance().getInvitationDetails().add(0, d);
		InvitationInfo.getInstance().setCurrentInvitation(d);
		return d;
	}

	/** A guest logs in with the host's invitation current, not their own, as joining it by code leaves it. */
	public static void guest(Messages m, String phone) {
		login(m, phone);
		// Needs an invitation to be current already, such as after host or join; the flag is
		// changed on that shared object after the login.
		InvitationInfo.getInstance().getCurrentInvitation().setIsMy(false);
	}

	/** The logged-in user joins the invitation by its code (GetInvitationAction); the invitation. */
	public static InvitationDetail join(Messages m, String code) {
		new GetInvitationAction(m).GetInvitationByCode(code);
		Message joined = m.next();
		// A join is answered with what 2, unlike the 0 the other actions send on success.
		assertEquals(2, joined.what);
		return (InvitationDetail) joined.obj;
	}

	/** The user's invitations from the back end, loaded into InvitationInfo as the login screens do. */
	@SuppressWarnings("unchecked")
	public static List<InvitationDetail> load(Messages m) {
		new GetInvitationAction(m).GetInvitations();
		List<InvitationDetail> list = (List<InvitationDetail>) m.next().obj;
		InvitationInfo.getInstance().setInvitationDetails(list);
		return list;
	}

	/** The code of the last SMS that the SMSSDK stand-in sent to the phone, read from the log. */
	public static String smsCode(String phone) {
		String code = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SMSSDK")) {
			if (item.msg.contains(phone)) {
				// Takes the last four characters of each matching line, so the code must end the
				// message; a later match overwrites an earlier one, so the latest code wins, and
				// no match gives null.
				code = item.msg.substring(item.msg.length() - 4);
			}
		}
		return code;
	}

	/** Calls the back end straight, as an outside server does (Alipay's notify), posting the form if any; the answer. */
	public static String call(String pathAndQuery, String form) throws Exception {
		// With a form, setDoOutput turns the request into a POST; without one it is a GET.
		HttpURLConnection c = (HttpURLConnection) new URL(start().getApiBase() + pathAndQuery).openConnection();
		if (form != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(form.getBytes("UTF-8"));
		}
		// The \A delimiter makes next return the whole body as one token; an empty body throws
		// NoSuchElementException.
		return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
	}

	/** Idles the main looper until the condition holds, failing after the time limit. */
	public static void idleUntil(Condition condition) {
		long end = System.currentTimeMillis() + TIME_LIMIT_MS;
		while (!condition.holds()) {
			// Checked before each idle, so the limit is ten seconds of wall time however many
			// rounds run.
			assertTrue("no reply within the time limit", System.currentTimeMillis() < end);
			// Idling runs the messages already posted to the main looper from other threads; the
			// short sleep gives those threads time to post the next one.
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
			// The incoming Message is copied because the looper recycles it once handleMessage
			// returns; the copy keeps what and obj for later reads.
			Message copy = Message.obtain();
			copy.copyFrom(msg);
			received.add(copy);
		}

		/** Waits for the next message not handed back yet, and hands it back. */
		public Message next() {
			// read counts the messages already handed back, so waiting until received holds read +
			// 1 entries makes each call return the next message in arrival order.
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
