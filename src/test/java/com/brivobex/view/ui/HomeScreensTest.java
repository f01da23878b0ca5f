/*
 * Robolectric tests cover the home pager of invitation cards and what its card taps, action sheet
 * and popup menu open. They also cover hiding and restoring cards, joining by typed code or
 * scanned QR, logging out and exiting with back. Each test logs in new phones from a rising
 * counter, creates invitations through CreateInvitationAction, joins them through BackEnd, and
 * reloads them into InvitationInfo before building SlideManageInvitationActivity. Helpers read the
 * pager's fragment views, consume launched intents and fetch popup items, so each assertion
 * follows a user's taps.
 */
package com.brivobex.view.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.brivobex.action.CreateInvitationAction;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.entity.InvitationDetail;
import com.brivobex.testing.BackEnd;
import com.brivobex.view.adapter.VerticalPagerAdapter;
import com.brivobex.view.myview.VerticalViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralderex.invitations.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import qr_codescan.mian.MipcaActivityCapture;

import static com.brivobex.testing.BackEnd.load;
import static com.brivobex.testing.Screens.nextStarted;
import static com.brivobex.testing.Screens.qrText;
import static com.brivobex.testing.Screens.text;
import static com.brivobex.testing.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {
	/**
	 * Static, so numbers keep rising across tests in one run: the first call gives "13655500001",
	 * the next "13655500002". Past 9999 the field widens to five digits.
	 */
	private static int phones;
	private BackEnd.Messages messages;

	@Before
	public void setUp() {
		messages = BackEnd.fresh();
	}

	private String login() {
		return login(String.format("1365550%04d", ++phones));
	}

	private String login(String phone) {
		// Only UserInfo is cleared here; InvitationInfo is replaced only where a test calls load
		// or clears it.
		UserInfo.getInstance().clearUserInfo();
		BackEnd.login(messages, phone);
		return phone;
	}

	private String create(String type) {
		// The type doubles as title, place suffix and image name, so cards can be checked by "X",
		// "placeX" and "X.jpg".
		new CreateInvitationAction(messages).CreateInvitation(type, "remark", 1900000000L, "place" + type, type + ".jpg",
				1, "0", 1, 1, "address", "", "");
		// Returns the invitation code that other users join with.
		return ((InvitationDetail) messages.next().obj).getQj_code();
	}

	/** A user with a received invitation ("Z") and, newer, an own one ("X") that one guest joined. */
	private String ownAndReceived() {
		// A first user creates Z; the owner joins Z, then creates X; a third user joins X; the
		// owner logs back in and load fills InvitationInfo. The pager then shows X (own, one
		// guest), Z (received) and the add page.
		login();
		String z = create("Z");
		String owner = login();
		BackEnd.join(messages, z);
		String x = create("X");
		login();
		BackEnd.join(messages, x);
		login(owner);
		load(messages);
		return owner;
	}

	private static SlideManageInvitationActivity home() {
		return Robolectric.buildActivity(SlideManageInvitationActivity.class).setup().get();
	}

	private static VerticalViewPager pager(Activity home) {
		return (VerticalViewPager) home.findViewById(R.id.invitation_fsi_vp);
	}

	private static View page(Activity home, int i) {
		VerticalViewPager pager = pager(home);
		// Selects the page as a swipe would, then reads the view of the fragment the adapter holds
		// for it.
		pager.setCurrentItem(i);
		return ((VerticalPagerAdapter) pager.getAdapter()).getItem(i).getView();
	}

	private static String cover(View card) {
		// The URI ImageLoader was asked to show in the cover; compared by prefix because more may
		// follow the file name.
		return ImageLoader.getInstance().getLoadingUriForView((ImageView) card.findViewById(R.id.invitation_sf_iv));
	}

	private static String started(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		// Consumes the next launch and returns its class name. An intent with no component returns
		// its package instead (as for the map app), and null means nothing was started.
		return next == null ? null : next.getComponent() == null ? next.getPackage() : next.getComponent().getClassName();
	}

	private static View menu(Activity home, int item) {
		// next_ci_btn opens the popup menu; the item is looked up in the latest popup's content.
		home.findViewById(R.id.next_ci_btn).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item);
	}

	@Test
	public void homePagesOwnAndReceivedCardsThenTheAddPage() {
		ownAndReceived();
		SlideManageInvitationActivity home = home();
		// Three pages: the own card, the received card and the add page.
		assertEquals(3, pager(home).getAdapter().getCount());

		View mine = page(home, 0);
		assertEquals("我创建的请柬", text(mine, R.id.lable_tv));
		// The own card counts one invitation sent and no replies yet.
		assertEquals("1", text(mine, R.id.send_iv));
		assertEquals("0", text(mine, R.id.all_re_iv));
		assertTrue(cover(mine).startsWith("http://images.example/X.jpg"));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.invitation_bottom_bar).getVisibility());
		assertEquals(View.GONE, mine.findViewById(R.id.other_in_ly).getVisibility());

		View received = page(home, 1);
		assertEquals("我收到的请柬", text(received, R.id.lable_tv));
		assertEquals("回复 ", text(received, R.id.replay_text_tv));
		assertTrue(cover(received).startsWith("http://images.example/Z.jpg"));
		assertEquals(View.VISIBLE, received.findViewById(R.id.other_in_ly).getVisibility());

		((View) page(home, 2).findViewById(R.id.add_fai_iv).getParent()).performClick();
		assertEquals(CreateInvitationActivity.class.getName(), started(home));
	}

	@Test
	public void ownCardsActionSheetOpensTheScreensItNames() {
		ownAndReceived();
		SlideManageInvitationActivity home = home();
		View mine = page(home, 0);
		int[] items = { R.id.scan_code_ly, R.id.live_List_ly, R.id.manage_in_ly, R.id.send_code_ly, R.id.wish_List_ly };
		Class<?>[] screens = { ShowQrcodeActivity.class, CreateInvitationActivity.class, InvitationStateActivity.class,
				SelectSendModeActivity.class, AddWishListActivity.class };
		for (int i = 0; i < items.length; i++) {
			// The sheet is reopened on every pass because tapping an item dismisses it.
			mine.findViewById(R.id.invitation_bottom_bar).performClick();
			Dialog sheet = ShadowDialog.getLatestDialog();
			assertTrue(sheet.isShowing());
			assertEquals("再次发送", text(sheet.findViewById(R.id.all_layout), R.id.send_tv));
			sheet.findViewById(items[i]).performClick();
			assertFalse(sheet.isShowing());
			assertEquals(screens[i].getName(), started(home));
		}
		// All sheet items acted on the own card X, which stays current.
		assertEquals("X", InvitationInfo.getInstance().getCurrentInvitation().getType());
	}

	@Test
	public void receivedCardRepliesOpensTheMapAndTapsToReplyFirst() {
		ownAndReceived();
		SlideManageInvitationActivity home = home();
		View received = page(home, 1);
		received.findViewById(R.id.reply_lable_iv).performClick();
		Intent reply = shadowOf(home).getNextStartedActivity();
		assertEquals(ReplyInvitationActivity.class.getName(), reply.getComponent().getClassName());
		assertEquals("Z", ((InvitationDetail) reply.getSerializableExtra("info")).getType());

		received.findViewById(R.id.map_lable_iv).performClick();
		// The map is opened by package name, so started returns the package.
		assertEquals("com.baidu.BaiduMap", started(home));

		// Before a reply, tapping the cover also leads to the reply screen and explains why with a
		// toast.
		received.findViewById(R.id.invitation_sf_iv).performClick();
		assertEquals(ReplyInvitationActivity.class.getName(), started(home));
		assertEquals("需回复完请柬才能查看其余功能", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void repliedCardsOpenTheDetailAndDemoCardsAreLabelled() {
		ownAndReceived();
		List<InvitationDetail> list = InvitationInfo.getInstance().getInvitationDetails();
		// Index 0 is the own card X and index 1 the received Z; confirm_reply "1" counts as
		// replied.
		list.get(0).setIsDemo(true);
		list.get(1).setConfirm_reply("1");
		SlideManageInvitationActivity home = home();
		assertEquals("DEMO", text(page(home, 0), R.id.lable_tv));

		View replied = page(home, 1);
		assertEquals("参加", text(replied, R.id.replay_text_tv));
		replied.findViewById(R.id.reply_lable_iv).performClick();
		assertEquals("请柬已回复", ShadowToast.getTextOfLatestToast());
		// An already replied card shows a toast and starts nothing.
		assertNull(started(home));
		replied.findViewById(R.id.invitation_sf_iv).performClick();
		assertEquals(InvitationDetailActivity.class.getName(), started(home));
	}

	@Test
	public void hiddenCardsLeaveThePagerAndTheHiddenListShowsThemAgain() {
		ownAndReceived();
		SlideManageInvitationActivity home = home();
		// Hiding the received card removes its page at once.
		page(home, 1).findViewById(R.id.hide_lable_iv).performClick();
		toast("请柬已隐藏，请在请柬管理中查看");
		assertEquals(2, pager(home).getAdapter().getCount());

		page(home, 0).findViewById(R.id.invitation_bottom_bar).performClick();
		ShadowToast.reset();
		// The sheet's hide_List_ly hides the own card, leaving only the add page.
		ShadowDialog.getLatestDialog().findViewById(R.id.hide_List_ly).performClick();
		toast("请柬已隐藏，请在请柬管理中查看");
		assertEquals(1, pager(home).getAdapter().getCount());

		List<InvitationDetail> stored = load(messages);
		// The two hides are stored in different fields: self_status on the own invitation, status
		// on the received one.
		assertEquals(1, stored.get(0).getSelf_status());
		assertEquals(1, stored.get(1).getStatus());

		menu(home, R.id.mani_pop_btn).performClick();
		HideInvitationActivity hidden = Robolectric.buildActivity(HideInvitationActivity.class, nextStarted(home)).setup().get();
		ListView list = (ListView) hidden.findViewById(R.id.hide_in_list);
		assertEquals(2, list.getAdapter().getCount());
		// Position 1 is Z, named with its publisher followed by "发布的Z".
		View row = list.getAdapter().getView(1, null, list);
		assertTrue(text(row, R.id.name_tv).endsWith("发布的Z"));
		row.findViewById(R.id.re_show_tv).performClick();
		toast("恢复成功");
		// Each restore removes its row from the hidden list right away.
		assertEquals(1, list.getAdapter().getCount());
		ShadowToast.reset();
		list.getAdapter().getView(0, null, list).findViewById(R.id.re_show_tv).performClick();
		assertEquals(0, list.getAdapter().getCount());
		toast("恢复成功");

		stored = load(messages);
		// Both flags are back to 0 after the two restores.
		assertEquals(0, stored.get(0).getSelf_status() + stored.get(1).getStatus());
	}

	@Test
	public void ownCardHiddenWithTheSheetsHideAndRestoredIsInThePagerAfterTheNextLogin() {
		String owner = ownAndReceived();
		SlideManageInvitationActivity home = home();
		page(home, 0).findViewById(R.id.invitation_bottom_bar).performClick();
		// hide_in_ly is a second hide item in the sheet, checked here on its own.
		ShadowDialog.getLatestDialog().findViewById(R.id.hide_in_ly).performClick();
		toast("请柬已隐藏，请在请柬管理中查看");
		menu(home, R.id.mani_pop_btn).performClick();
		HideInvitationActivity hidden = Robolectric.buildActivity(HideInvitationActivity.class, nextStarted(home)).setup().get();
		ListView list = (ListView) hidden.findViewById(R.id.hide_in_list);
		list.getAdapter().getView(0, null, list).findViewById(R.id.re_show_tv).performClick();
		toast("恢复成功");

		login(owner);
		load(messages);
		// A fresh login and load restore the full three pages, so the restore was stored, not just
		// shown.
		assertEquals(3, pager(home()).getAdapter().getCount());
	}

	@Test
	public void codeTypedAfterTheFirstLoginJoinsAndOpensHome() {
		login();
		String code = create("Party");
		login();
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		// get_ai_btn on the index screen opens the code entry screen.
		index.findViewById(R.id.get_ai_btn).performClick();
		CheckInvitiationActivity check = Robolectric.buildActivity(CheckInvitiationActivity.class,
				shadowOf(index).getNextStartedActivity()).setup().get();
		((EditText) check.findViewById(R.id.check_ci_ed)).setText(code);
		check.findViewById(R.id.check_ci_btn).performClick();

		// A valid code starts home, finishes the entry screen and makes the joined invitation
		// current.
		assertEquals(SlideManageInvitationActivity.class.getName(), nextStarted(check).getComponent().getClassName());
		assertTrue(check.isFinishing());
		assertEquals(code, InvitationInfo.getInstance().getCurrentInvitation().getQj_code());
		InvitationDetail joined = load(messages).get(0);
		assertEquals(code, joined.getQj_code());
		// The joined invitation is stored as not the user's own.
		assertFalse(joined.getIsMy());
	}

	@Test
	public void emptyAndUnknownCodesAreRefused() {
		login();
		CheckInvitiationActivity check = Robolectric.buildActivity(CheckInvitiationActivity.class).setup().get();
		// An empty field is refused with a local toast.
		check.findViewById(R.id.check_ci_btn).performClick();
		assertEquals("请输入邀请码！", ShadowToast.getTextOfLatestToast());

		((EditText) check.findViewById(R.id.check_ci_ed)).setText("000000");
		check.findViewById(R.id.check_ci_btn).performClick();
		toast("邀请码错误");
		assertFalse(check.isFinishing());
		assertTrue(InvitationInfo.getInstance().getInvitationDetails().isEmpty());
	}

	/** What the user scans: the QR that ShowQrcodeActivity draws for the current invitation. */
	private static String qrOf(InvitationDetail invitation) throws Exception {
		// The QR shows whatever invitation is current, so it is set first and qrText reads the
		// drawn text back.
		InvitationInfo.getInstance().setCurrentInvitation(invitation);
		return qrText(Robolectric.buildActivity(ShowQrcodeActivity.class).setup().get());
	}

	private static MipcaActivityCapture scan(Intent intent, String text) {
		return scan(null, intent, text);
	}

	/** The scanner started by the screen for its result (a null screen: started without). */
	private static MipcaActivityCapture scan(Activity screen, Intent intent, String text) {
		MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class, intent).setup().get();
		// With a calling activity set, the scanner's result can be handed back to that screen;
		// without one it is started on its own.
		if (screen != null)
			shadowOf(capture).setCallingActivity(screen.getComponentName());
		((EditText) capture.findViewById(MipcaActivityCapture.FIELD_ID)).setText(text);
		capture.findViewById(MipcaActivityCapture.BUTTON_ID).performClick();
		BackEnd.idleUntil(capture::isFinishing);
		return capture;
	}

	@Test
	public void scanningAnInvitationsQrJoinsItFromTheMenuAndFromIndex() throws Exception {
		login();
		create("Party");
		create("Dinner");
		List<InvitationDetail> owned = load(messages);
		// load lists newest first, so index 1 is Party, created first.
		String party = qrOf(owned.get(1)), dinner = qrOf(owned.get(0));
		// Cleared so the next user starts with no invitations held.
		InvitationInfo.getInstance().ClearInvitationInfo();

		login();
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		index.findViewById(R.id.check_ai_btn).performClick();
		Intent fromIndex = shadowOf(index).getNextStartedActivity();
		// From the index screen the scanner is told it is the first show, and after a scan it
		// opens home itself.
		assertEquals("yes", fromIndex.getStringExtra("isfirstshow"));
		assertEquals(SlideManageInvitationActivity.class.getName(), started(scan(fromIndex, party)));
		assertEquals("已添加请柬", ShadowToast.getTextOfLatestToast());

		SlideManageInvitationActivity home = home();
		assertEquals(2, pager(home).getAdapter().getCount());
		// the menu's scan joins Dinner; Party, already held, only becomes the current one
		String[][] scans = { { dinner, "Dinner" }, { party, "Party" } };
		for (String[] scanned : scans) {
			menu(home, R.id.scan_pop_btn).performClick();
			// The menu scan is a result launch; its result is delivered back to home, which joins
			// or selects the scanned invitation asynchronously.
			ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
			MipcaActivityCapture capture = scan(home, request.intent, scanned[0]);
			shadowOf(home).receiveResult(request.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
			BackEnd.idleUntil(() -> scanned[1].equals(InvitationInfo.getInstance().getCurrentInvitation().getType()));
			// Three pages both times: Dinner brings the cards to two plus the add page, and
			// rescanning Party adds nothing.
			assertEquals(3, pager(home).getAdapter().getCount());
		}
		// Neither the local list nor the stored one gains a duplicate.
		assertEquals(2, InvitationInfo.getInstance().getInvitationDetails().size());
		assertEquals(2, load(messages).size());
	}

	@Test
	public void menuOpensFeedbackAboutAndHiddenAndLogsOut() {
		ownAndReceived();
		SlideManageInvitationActivity home = home();
		menu(home, R.id.feedback_pop_btn).performClick();
		assertEquals(MyFeedBackActivity.class.getName(), started(home));
		menu(home, R.id.version_pop_btn).performClick();
		assertEquals(AboutUsActivity.class.getName(), started(home));
		menu(home, R.id.mani_pop_btn).performClick();
		assertEquals(HideInvitationActivity.class.getName(), started(home));

		// Exit starts MainActivity, finishes home, and leaves user id 0 with no invitations held.
		menu(home, R.id.exit_pop).performClick();
		assertEquals(MainActivity.class.getName(), started(home));
		assertTrue(home.isFinishing());
		assertEquals(0, UserInfo.getInstance().getUserId());
		assertTrue(InvitationInfo.getInstance().getInvitationDetails().isEmpty());
	}

	@Test
	public void backTwiceLeavesTheApp() {
		ownAndReceived();
		SlideManageInvitationActivity home = home();
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first back press only warns, leaving home open.
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		// Robolectric's Process.killProcess only records the pid
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(home.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void olderManageAndMoreScreensWorkWhenStarted() {
		ownAndReceived();
		InvitationDetail own = InvitationInfo.getInstance().getInvitationDetails().get(0);
		// Marks the own invitation hidden and empties the hidden list before the older manage
		// screen builds its rows.
		own.setSelf_status(1);
		InvitationInfo.getInstance().setCurrentInvitation(own);
		InvitationInfo.getInstance().setHideInvitationDetails(null);
		ManageInvitationActivity manage = Robolectric.buildActivity(ManageInvitationActivity.class).setup().get();
		ListView list = (ListView) manage.findViewById(R.id.manage_mi_lv);
		// Position 1, after the header row, shows the invitation as type&remark with its own
		// place.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("X&remark", text(row, R.id.name_tv));
		assertEquals("placeX", text(row, R.id.adress_tv));
		manage.findViewById(R.id.next_ci_btn).performClick();
		// next_ci_btn on the manage screen starts invitation creation.
		assertEquals(CreateInvitationActivity.class.getName(), started(manage));

		InvitationMoreActivity more = Robolectric.buildActivity(InvitationMoreActivity.class).setup().get();
		assertEquals("再次发送", text(more, R.id.send_tv));
		// send_code_ly opens the send mode screen and finishes the more screen.
		more.findViewById(R.id.send_code_ly).performClick();
		assertEquals(SelectSendModeActivity.class.getName(), started(more));
		assertTrue(more.isFinishing());
	}

	@Test
	public void olderManageScreenListsEachHiddenInvitationWithItsOwnPlaceOrNone() {
		ownAndReceived();
		ListView none = (ListView) Robolectric.buildActivity(ManageInvitationActivity.class).setup().get().findViewById(R.id.manage_mi_lv);
		// Before anything is hidden, no data rows remain after removing the header and footer.
		assertEquals(0, none.getCount() - none.getHeaderViewsCount() - none.getFooterViewsCount());

		SlideManageInvitationActivity home = home();
		page(home, 1).findViewById(R.id.hide_lable_iv).performClick();
		toast("请柬已隐藏，请在请柬管理中查看");
		page(home, 0).findViewById(R.id.invitation_bottom_bar).performClick();
		ShadowToast.reset();
		ShadowDialog.getLatestDialog().findViewById(R.id.hide_List_ly).performClick();
		toast("请柬已隐藏，请在请柬管理中查看");
		// The first stored invitation is made current before the manage screen is built.
		InvitationInfo.getInstance().setCurrentInvitation(load(messages).get(0));
		ListView list = (ListView) Robolectric.buildActivity(ManageInvitationActivity.class).setup().get().findViewById(R.id.manage_mi_lv);
		assertEquals(2, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// Position 2 is the second data row, the received Z, with its own place.
		View received = list.getAdapter().getView(2, null, list);
		assertEquals("Z&remark", text(received, R.id.name_tv));
		assertEquals("placeZ", text(received, R.id.adress_tv));
	}
}
