/*
 * Drives the honey diary screens under Robolectric against the BackEndServer that BackEnd.start
 * returns. Each test logs users in through BackEnd.login, opens the writing screen from the diary
 * list's header, fills in a title and content and sends. It then reopens the diary list and reads
 * rows off its adapter. The order of the login calls decides whose diary is written and whose list
 * is read.
 */
package com.brivobex.view.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.brivobex.testing.BackEnd;
import com.brivobex.utils.XListView;
import com.ralderex.invitations.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import backend.BackEndServer;

import static com.brivobex.testing.BackEnd.login;
import static com.brivobex.testing.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HoneyDiaryScreensTest {
	/**
	 * Kept so that bind can reach the server's private users map by reflection.
	 */
	private BackEndServer server;
	private BackEnd.Messages messages;

	@Before
	public void setUp() {
		// setUp runs before every test, so each test gets its own Messages and its own server from
		// these two calls.
		messages = BackEnd.fresh();
		server = BackEnd.start();
	}

	/** Binds the partner in the stand-in's user record, as the partner binding (user/invitation) does. */
	private void bind(int uid, int partnerUid) throws Exception {
		// Reads the private users map, takes the record for uid and sets its partnerUid field.
		// Only this one direction is set: the test binds partner to mine and leaves mine's record
		// as it is.
		Field users = BackEndServer.class.getDeclaredField("users");
		users.setAccessible(true);
		Object user = ((Map<?, ?>) users.get(server)).get(uid);
		Field partner = user.getClass().getDeclaredField("partnerUid");
		partner.setAccessible(true);
		partner.setInt(user, partnerUid);
	}

	/**
	 * Counts diary rows only. The adapter's count includes the list's header and footer views, so
	 * both are subtracted. For example, one header, one footer and a count of 4 give 2 rows.
	 */
	private static int rows(HoneyDiaryActivity d) {
		XListView list = (XListView) d.findViewById(R.id.xlv_honeydiary_ah);
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Opens the writing screen from the diary's header and sends; the screen, finished or not. */
	private static AddHoneyDiaryActivity write(String title, String content) {
		// The list is built only to reach the header's edit button. The click records an intent,
		// which the shadow hands back instead of starting a screen.
		HoneyDiaryActivity d = Robolectric.buildActivity(HoneyDiaryActivity.class).setup().get();
		d.findViewById(R.id.iv_editpic_hh).performClick();
		Intent started = shadowOf(d).getNextStartedActivity();
		// Robolectric does not start the next screen by itself, so the writing screen is built
		// from the recorded intent to carry the same extras.
		AddHoneyDiaryActivity add = Robolectric.buildActivity(AddHoneyDiaryActivity.class, started).setup().get();
		((TextView) add.findViewById(R.id.et_title_ah)).setText(title);
		((TextView) add.findViewById(R.id.et_content_ah)).setText(content);
		// Returns right after the click while sending may still be in flight. Callers wait on
		// isFinishing when they expect success, or read the toast when they expect a refusal.
		add.findViewById(R.id.next_ci_btn).performClick();
		return add;
	}

	@Test
	public void partnersWriteAndEachSeesMineAndTheirs() throws Exception {
		int mine = login(messages, "13717000011");
		int partner = login(messages, "13717000012");
		// The third user is logged in last, so the diary written next is theirs. It is bound to
		// nobody and must not appear in the couple's list.
		login(messages, "13717000013");
		bind(partner, mine);
		BackEnd.idleUntil(write("路人", "不相干")::isFinishing);
		// Clears the toasts from the third user's send, so the success check below sees only
		// mine's.
		ShadowToast.reset();
		login(messages, "13717000011");
		AddHoneyDiaryActivity add = write("见家长", "紧张又开心");
		BackEnd.idleUntil(add::isFinishing);
		assertTrue(ShadowToast.showedToast("发送成功")); // the diary screen behind may toast its empty list after it
		login(messages, "13717000012");
		BackEnd.idleUntil(write("试婚纱", "她穿哪件都好看")::isFinishing);

		login(messages, "13717000011");
		HoneyDiaryActivity d = Robolectric.buildActivity(HoneyDiaryActivity.class).setup().get();
		// The list loads asynchronously, so the test idles until a row appears before counting.
		BackEnd.idleUntil(() -> rows(d) > 0);
		XListView list = (XListView) d.findViewById(R.id.xlv_honeydiary_ah);
		ListAdapter adapter = list.getAdapter();
		// Exactly two rows: the couple's diaries, without the third user's.
		assertEquals(2, rows(d));
		// The partner's later diary comes first and is labelled as theirs; mine's comes next, one
		// position further on.
		View theirs = adapter.getView(list.getHeaderViewsCount(), null, list);
		assertEquals("试婚纱", text(theirs, R.id.tv_title_hi));
		assertEquals("(Ta的)", text(theirs, R.id.tv_title_name));
		View own = adapter.getView(list.getHeaderViewsCount() + 1, null, list);
		assertEquals("紧张又开心", text(own, R.id.tv_content_hi));
		assertEquals("(我的)", text(own, R.id.tv_title_name));
	}

	@Test
	public void emptyTitleOrContentIsRefusedAndNoDiaryIsShown() {
		login(messages, "13717000014");
		// The title is checked before the content. With the title empty and the content filled in,
		// the title toast shows.
		AddHoneyDiaryActivity add = write("", "内容");
		assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
		((TextView) add.findViewById(R.id.et_title_ah)).setText("标题");
		((TextView) add.findViewById(R.id.et_content_ah)).setText("");
		add.findViewById(R.id.next_ci_btn).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		// Neither refusal finishes the screen, so the user can correct the fields.
		assertFalse(add.isFinishing());

		// The toasts are reset so that the wait below ends on the list's own toast, which it shows
		// when there are no diaries.
		ShadowToast.reset();
		HoneyDiaryActivity d = Robolectric.buildActivity(HoneyDiaryActivity.class).setup().get();
		BackEnd.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("您还没有写过甜蜜日记！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows(d));
	}
}
