/*
 * Robolectric tests for replying to an invitation, the host's reply statistics, sign-in by QR code
 * and the older reply and success screens. Each test builds its data through the actions, in a set
 * order: log in, create or join, then reply. It then opens the real activities and checks their
 * toasts, texts and started intents. The `UserInfo` and `InvitationInfo` singletons carry the
 * session and the current invitation between screens. Because every `login` clears both, the host
 * must call `current(inv)` again before opening a screen that reads the current invitation.
 */
package com.brivobex.view.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivobex.action.CreateInvitationAction;
import com.brivobex.action.GroupFriendAction;
import com.brivobex.action.ReplyInvitationAction;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.bean.UserBean;
import com.brivobex.entity.InvitationDetail;
import com.brivobex.testing.BackEnd;
import com.ralderex.invitations.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import qr_codescan.mian.MipcaActivityCapture;

import static com.brivobex.testing.BackEnd.current;
import static com.brivobex.testing.Screens.nextStarted;
import static com.brivobex.testing.Screens.qrText;
import static com.brivobex.testing.Screens.text;
import static com.brivobex.testing.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReplyScreensTest {
	/**
	 * Each action here posts its result to this queue and is followed by one `messages.next()`
	 * that takes that result. The next read then sees the following action's reply, not a leftover
	 * one.
	 */
	private BackEnd.Messages messages;

	@Before
	public void setUp() {
		// A new queue from `BackEnd.fresh()` before every test, so nothing queued by an earlier
		// test is read.
		messages = BackEnd.fresh();
	}

	/** Logs in as a fresh session, as the app does after a logout. */
	private void login(String phone) {
		// Both singletons are cleared before the new login, so the previous phone's user and
		// current invitation do not leak into the next session.
		UserInfo.getInstance().clearUserInfo();
		InvitationInfo.getInstance().ClearInvitationInfo();
		BackEnd.login(messages, phone);
	}

	/** The host creates an invitation, which becomes the current one. */
	private InvitationDetail hostCreates(String phone) {
		login(phone);
		// The arguments are fixed test data; the "20" here is what `EntrancePriceActivity` later
		// shows as the price per person.
		new CreateInvitationAction(messages).CreateInvitation("婚礼", "欢迎", 1900000000L, "花园酒店", "/public/upload/qj_photo/1.jpg",
				2, "0", 1, 2, "中山路 1 号", "20", "门票");
		// The created detail is taken from the queue and made current, so `reply` and the screens
		// opened next act on it.
		return current((InvitationDetail) messages.next().obj);
	}

	/** A guest joins by code; the joined invitation becomes the current one. */
	private InvitationDetail guestJoins(String phone, String code) {
		login(phone);
		return current(BackEnd.join(messages, code));
	}

	private void reply(int state, String name, String blessing) {
		// Reads the id from the current invitation, so a guest must have joined first; without a
		// current invitation `getCurrentInvitation()` is null here. In the counts test, states 1,
		// 2 and 3 appear in the list as attend, undecided and sorry.
		new ReplyInvitationAction(messages).submit("" + InvitationInfo.getInstance().getCurrentInvitation().getQj_id(), state,
				blessing, name, "0", "1", "2");
		// Drops the reply's result so it is not read as the answer to a later action.
		messages.next();
	}

	private static void waitForText(final View root, final int id, final String wanted) {
		// Polls instead of asserting at once, because the screens fill their counts after the
		// activity is set up.
		BackEnd.idleUntil(new BackEnd.Condition() {
			@Override
			public boolean holds() {
				return wanted.equals(((TextView) root.findViewById(id)).getText().toString());
			}
		});
	}

	/** Name, state and blessing of each row of the statistics list. */
	private static String rows(InvitationStateActivity state) {
		ListView list = (ListView) state.findViewById(R.id.invitation_state_list);
		StringBuilder all = new StringBuilder();
		// The adapter is checked on every pass, so a list without an adapter gives an empty string
		// instead of throwing.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView blessing = (TextView) row.findViewById(R.id.sentiment_tv);
			// A blessing is appended only while its view is visible; a guest who left none reads
			// as "name state;" with no trailing space, for example "乙 待定;".
			all.append(((TextView) row.findViewById(R.id.name_item_tv)).getText()).append(' ')
					.append(((TextView) row.findViewById(R.id.state_item_tv)).getText())
					.append(blessing.getVisibility() == View.VISIBLE ? " " + blessing.getText() : "").append(';');
		}
		return all.toString();
	}

	@Test
	public void guestRepliesFromTheCardWithATemplateBlessing() {
		InvitationDetail inv = hostCreates("13800008001");
		guestJoins("13800008002", inv.getQj_code());
		// The home screen is built after the join, so it shows the new invitation with the reply
		// label still unreplied.
		ActivityController<SlideManageInvitationActivity> home = Robolectric.buildActivity(SlideManageInvitationActivity.class).setup();
		assertEquals("回复 ", text(home.get(), R.id.replay_text_tv));
		home.get().findViewById(R.id.reply_lable_iv).performClick();

		// The intent the card started is passed on, so the form receives whatever extras the home
		// screen put in it.
		ReplyInvitationActivity form = Robolectric.buildActivity(ReplyInvitationActivity.class,
				nextStarted(home.get())).setup().get();
		form.findViewById(R.id.reply_women).performClick();
		form.findViewById(R.id.reply_unmarried).performClick();
		form.findViewById(R.id.reply_pep_rl).performClick();
		// One companion is added after the companion row is chosen; a submit without that choice
		// is refused (see the next test).
		form.findViewById(R.id.reply_add).performClick();
		((EditText) form.findViewById(R.id.reply_name)).setText("王芳");
		form.findViewById(R.id.reply_blessing).performClick();
		View templates = shadowOf(form.getApplication()).getLatestPopupWindow().getContentView();
		ListView list = (ListView) templates.findViewById(R.id.sentiment_listview);
		// Picks the third template (index 2); its text is the blessing expected in the host's list
		// at the end.
		list.getAdapter().getView(2, null, list).findViewById(R.id.item_sentiment_select).performClick();
		templates.findViewById(R.id.sentiment_save).performClick();
		form.findViewById(R.id.comm_title_right).performClick();

		assertEquals(InvitationDetailActivity.class.getName(), nextStarted(form).getComponent().getClassName());
		assertEquals("成功回复请柬", ShadowToast.getTextOfLatestToast());
		// Choosing the women option is expected to store sex "1" on the user.
		assertEquals("1", UserInfo.getInstance().getSex());
		// A full stop and restart makes the home screen reload, so the label now reads "attend".
		home.pause().stop().restart().start().resume();
		assertEquals("参加", text(home.get(), R.id.replay_text_tv));

		// Switching back to the host clears the current invitation, so it is set again before the
		// statistics screen reads it.
		login("13800008001");
		current(inv);
		InvitationStateActivity state = Robolectric.buildActivity(InvitationStateActivity.class).setup().get();
		waitForText(state.getWindow().getDecorView(), R.id.all_re_tv, "1人");
		assertEquals("王芳 参加 祝愿你俩生活幸福美满.;", rows(state));
	}

	@Test
	public void replyFormRefusesAMissingChoiceCompanionsOutOfRangeAndAnEmptyName() {
		// Built without any invitation, because every submit below must be refused before a
		// request is made.
		ReplyInvitationActivity form = Robolectric.buildActivity(ReplyInvitationActivity.class).setup().get();
		((EditText) form.findViewById(R.id.reply_message)).setText("恭喜");
		// The name is checked before the companion choice: with only a message typed, the name
		// toast comes first.
		form.findViewById(R.id.comm_title_right).performClick();
		assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.reply_name)).setText("李雷");
		form.findViewById(R.id.comm_title_right).performClick();
		assertEquals("请选择是否有同伴", ShadowToast.getTextOfLatestToast());

		form.findViewById(R.id.reply_pep_rl).performClick();
		// Tapping minus at the lowest count is refused with the lower-bound toast.
		form.findViewById(R.id.reply_min).performClick();
		assertEquals("同伴数不能小于1", ShadowToast.getTextOfLatestToast());
		// Ten adds overrun the upper bound; the count stays at 10 and the last tap shows the
		// upper-bound toast.
		for (int i = 0; i < 10; i++)
			form.findViewById(R.id.reply_add).performClick();
		assertEquals("同伴数不能大于10", ShadowToast.getTextOfLatestToast());
		assertEquals("10", text(form, R.id.reply_pep_count));
		// No screen was started, proving that none of the refused submits went through.
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void hostSeesSentAndRepliedCountsAndEachGuestsState() {
		InvitationDetail inv = hostCreates("13800008011");
		String[] names = { "甲", "乙", "丙" };
		for (int i = 0; i < 3; i++) {
			// Guests get the phones ending 0, 1 and 2, and reply with states 1 to 3; only the
			// first leaves a blessing.
			guestJoins("1380000802" + i, inv.getQj_code());
			reply(i + 1, names[i], i == 0 ? "恭喜" : "");
		}
		// A fourth guest joins but never replies, and is listed by phone number as not replied.
		guestJoins("13800008029", inv.getQj_code());

		login("13800008011");
		current(inv);
		InvitationStateActivity state = Robolectric.buildActivity(InvitationStateActivity.class).setup().get();
		// "Sent" counts all four joined guests, while "replied" counts only the three who
		// answered.
		waitForText(state.getWindow().getDecorView(), R.id.all_send_tv, "4人");
		assertEquals("3人", text(state, R.id.all_re_tv));
		assertEquals("甲 参加 恭喜;乙 待定;丙 抱歉;13800008029 未回复;", rows(state));
		// Without the `sign_in` extra, the scan button stays hidden.
		assertEquals(View.GONE, state.findViewById(R.id.next_ci_btn).getVisibility());
	}

	@Test
	public void hostScansTheGuestsSignInCode() throws Exception {
		InvitationDetail inv = hostCreates("13800008031");
		guestJoins("13800008032", inv.getQj_code());
		reply(1, "韩梅梅", "恭喜");
		// Still logged in as the guest, so the sign-in code is made for this guest and the current
		// invitation.
		ShowQrcodeActivity qr = Robolectric.buildActivity(ShowQrcodeActivity.class,
				new Intent().putExtra("sign_in", true)).setup().get();
		assertEquals("签到二维码", text(qr, R.id.commontitle_it_tv));
		String scanned = qrText(qr);

		login("13800008031");
		current(inv);
		// The `sign_in` extra makes the statistics screen offer the scan button pressed next.
		ActivityController<InvitationStateActivity> state = Robolectric.buildActivity(InvitationStateActivity.class,
				new Intent().putExtra("sign_in", true)).setup();
		state.get().findViewById(R.id.next_ci_btn).performClick();
		Intent scan = nextStarted(state.get());
		assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());
		MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class, scan).setup().get();
		((EditText) capture.findViewById(MipcaActivityCapture.FIELD_ID)).setText(scanned);
		capture.findViewById(MipcaActivityCapture.BUTTON_ID).performClick();
		toast("签到成功");

		// Pause and resume make the list reload, then the test polls until the guest shows as
		// signed in.
		state.pause().resume();
		BackEnd.idleUntil(new BackEnd.Condition() {
			@Override
			public boolean holds() {
				return rows(state.get()).equals("韩梅梅 已签到 恭喜;");
			}
		});
	}

	@Test
	public void hostSeesWhoHeInvitedOnTheOlderSuccessScreens() {
		InvitationDetail inv = hostCreates("13800008041");
		guestJoins("13800008042", inv.getQj_code());
		reply(1, "张伟", "恭喜");

		login("13800008041");
		current(inv);
		MyInvitationDetailActivity totals = Robolectric.buildActivity(MyInvitationDetailActivity.class).setup().get();
		// Waits for the total invited count before reading the other totals, which load with it.
		waitForText(totals.getWindow().getDecorView(), R.id.all_tv, "1人");
		assertEquals("0人", text(totals, R.id.ta_tv));
		// With nobody invited by the other side, the tap only shows a toast and starts no screen.
		totals.findViewById(R.id.ta_layout).performClick();
		assertEquals("还没有邀请成功", ShadowToast.getTextOfLatestToast());
		totals.findViewById(R.id.my_layout).performClick();
		HasInvitedDetailActivity mine = Robolectric.buildActivity(HasInvitedDetailActivity.class,
				nextStarted(totals)).setup().get();
		assertEquals("自己邀请了1人", text(mine, R.id.hint_tv));
		ListView list = (ListView) mine.findViewById(R.id.has_list);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("张伟", ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
		assertEquals("13800008042", ((TextView) row.findViewById(R.id.phone_tv)).getText().toString());

		InviteSucessListActivity old = Robolectric.buildActivity(InviteSucessListActivity.class).setup().get();
		assertEquals("邀请成功名单", text(old, R.id.commontitle_it_tv));
	}

	@Test
	public void guestOpensTheOlderReceivedAndAfterReplyScreens() {
		InvitationDetail inv = hostCreates("13800008051");
		guestJoins("13800008052", inv.getQj_code());
		ShowInvitedActivity received = Robolectric.buildActivity(ShowInvitedActivity.class).setup().get();
		received.findViewById(R.id.reply).performClick();
		Intent toReply = shadowOf(received).getNextStartedActivity();
		assertEquals(ReplyInvitationActivity.class.getName(), toReply.getComponent().getClassName());
		// The reply form is started with the current invitation serialized under `"info"`, matched
		// here by id.
		assertEquals(inv.getQj_id(), ((InvitationDetail) toReply.getSerializableExtra("info")).getQj_id());

		ReplayInLaterActivity later = Robolectric.buildActivity(ReplayInLaterActivity.class).setup().get();
		later.findViewById(R.id.wish_tv).performClick();
		assertEquals(WishListActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
		later.findViewById(R.id.tickets_pay_tv).performClick();
		Intent ticket = shadowOf(later).getNextStartedActivity();
		assertEquals(EntrancePriceActivity.class.getName(), ticket.getComponent().getClassName());
		EntrancePriceActivity price = Robolectric.buildActivity(EntrancePriceActivity.class, ticket).setup().get();
		// The price shown per person comes from the "20" passed when the host created the
		// invitation.
		assertEquals("20元/人", text(price, R.id.entrance_price));
	}

	@Test
	public void companionRowTappedAgainStillSendsTheCompanions() {
		InvitationDetail inv = hostCreates("13800008061");
		guestJoins("13800008062", inv.getQj_code());
		ReplyInvitationActivity form = Robolectric.buildActivity(ReplyInvitationActivity.class).setup().get();
		form.findViewById(R.id.reply_pep_rl).performClick();
		// The companion row is tapped twice; the companions must still be sent after the second
		// tap.
		form.findViewById(R.id.reply_pep_rl).performClick();
		form.findViewById(R.id.reply_add).performClick();
		((EditText) form.findViewById(R.id.reply_name)).setText("韩梅梅");
		((EditText) form.findViewById(R.id.reply_message)).setText("恭喜");
		form.findViewById(R.id.comm_title_right).performClick();
		toast("成功回复请柬");
		new GroupFriendAction(messages).getGroupFriend("" + UserInfo.getInstance().getUserId(), "" + inv.getQj_id(), inv.getUser_id());
		// The companion count is read back through `GroupFriendAction`; the expected 2 is the
		// count after the single add.
		assertEquals("2", ((UserBean) messages.next().obj).list.get(0).companion_num);
	}
}
