/*
 * Drives LoginAction and GetInvitationAction against the local back end and checks both the
 * message each sends to the Messages handler and what each leaves in UserInfo. setUp gives every
 * test a logged-out app and a new message queue. In these replies what 0 means success and 3 means
 * failure.
 */
package com.brivobex.action;

import android.os.Message;

import com.brivobex.base.UserInfo;
import com.brivobex.entity.InvitationDetail;
import com.brivobex.testing.BackEnd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginActionTest {
	private BackEnd.Messages messages;

	@Before
	public void setUp() {
		messages = BackEnd.fresh();
	}

	@Test
	public void phoneLoggedInAfterSmsIsRecognisedOnlyOnItsDevice() {
		int uid = BackEnd.login(messages, "13900000001", "device-a");
		// Cleared so that the user id and account checked next can only have come from isRegBound.
		UserInfo.getInstance().clearUserInfo();

		new LoginAction(messages).isRegBound("13900000001", "device-a");
		assertEquals(0, messages.next().what);
		assertEquals(uid, UserInfo.getInstance().getUserId());
		assertEquals("13900000001", UserInfo.getInstance().getUserAccount());

		UserInfo.getInstance().clearUserInfo();
		// The same phone on another device: the test expects a refusal and no stored user id.
		new LoginAction(messages).isRegBound("13900000001", "device-b");
		Message refused = messages.next();
		assertEquals(3, refused.what);
		assertEquals("登录失败", refused.obj);
		assertEquals(0, UserInfo.getInstance().getUserId());
	}

	@Test
	public void wrongWatchCodeIsRefused() {
		new LoginAction(messages).CodeLogin("x9z!");
		assertEquals(3, messages.next().what);
		assertEquals(0, UserInfo.getInstance().getUserId());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void invitationsOfTheUserAreHandedBack() {
		// host logs in and creates one invitation, so the user's list should hold exactly that
		// one, marked as their own.
		InvitationDetail created = BackEnd.host(messages, "13900000002");

		new GetInvitationAction(messages).GetInvitations();
		Message reply = messages.next();
		assertEquals(0, reply.what);
		List<InvitationDetail> list = (List<InvitationDetail>) reply.obj;
		assertEquals(1, list.size());
		assertEquals(created.getQj_id(), list.get(0).getQj_id());
		assertEquals("花园酒店", list.get(0).getQj_place());
		assertTrue(list.get(0).getIsMy());
	}

	@Test
	public void unknownUserGetsNoInvitations() {
		// An id that no login created, so the back end has no invitations for it.
		UserInfo.getInstance().setUserId(987654);
		new GetInvitationAction(messages).GetInvitations();
		assertEquals(3, messages.next().what);
	}

	@Test
	public void refusedConnectionReachesTheFailurePath() {
		// Only the API address is moved; the next test's setUp calls fresh, which points it back.
		BackEnd.offline();
		new LoginAction(messages).Login("13900000003", "device-a");
		Message failed = messages.next();
		assertEquals(3, failed.what);
		assertEquals("验证失败。", failed.obj);
	}
}
