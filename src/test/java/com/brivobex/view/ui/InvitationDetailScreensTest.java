/*
 * Drives the invitation detail page and the ticket, payment and withdrawal screens reached from
 * it, under Robolectric with the BackEnd helpers. ticketedInvitation builds the shared state: a
 * guest and a host log in, the host creates an invitation with a 50 ticket, and the guest joins it
 * and replies. After that, as logs one of them back in and makes the first loaded invitation
 * current, and open builds the screen and keeps the pager's first page. clock creates host
 * invitations timed relative to now to check the countdown and count-up wheels.
 * PayTask.answerForTests sets the payment answer, and tearDown clears it after every test.
 */
package com.brivobex.view.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alipay.sdk.app.PayTask;
import com.brivobex.action.CreateInvitationAction;
import com.brivobex.action.EntrancePriceAction;
import com.brivobex.action.ReplyInvitationAction;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.entity.InvitationDetail;
import com.brivobex.testing.BackEnd;
import com.ralderex.invitations.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.brivobex.testing.Screens.cardPictureClicked;
import static com.brivobex.testing.Screens.idleFor;
import static com.brivobex.testing.Screens.press;
import static com.brivobex.testing.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InvitationDetailScreensTest {
	/**
	 * Static and only ever incremented, so every host and guest created during the run gets a
	 * phone number not used before, even though m is renewed for each test.
	 */
	private static long phones = 13577700000L;
	private BackEnd.Messages m;
	private String hostPhone, guestPhone;
	/**
	 * qj is the created invitation's id, used by orders and by the reply. guest is the guest's
	 * uid, used when querying orders.
	 */
	private int guest, qj;
	private InvitationDetailActivity a;
	private View page;

	@Before
	public void setUp() {
		m = BackEnd.fresh();
	}

	@After
	public void tearDown() {
		// Setting null after each test keeps one test's payment answer out of the next.
		PayTask.answerForTests(null);
	}

	private int login(String phone) {
		// Empties the UserInfo singleton first, so that each login starts from a cleared user
		// rather than the previous one.
		UserInfo.getInstance().clearUserInfo();
		return BackEnd.login(m, phone);
	}

	/** The host's invitation with a 50 yuan ticket, 2 days 5.5 hours ahead, that the guest joined and replied to. */
	private void ticketedInvitation() {
		// The guest logs in first and the host last, because the invitation is created as whoever
		// logged in most recently.
		guestPhone = String.valueOf(++phones);
		guest = login(guestPhone);
		hostPhone = String.valueOf(++phones);
		login(hostPhone);
		// The begin time is now, in seconds, plus 2*86400 + 5*3600 + 1800 = 192600 seconds, which
		// is 2 days 5 hours 30 minutes ahead. That is why the hour wheel shows 05 in the first
		// test.
		new CreateInvitationAction(m).CreateInvitation("婚礼", "欢迎光临", System.currentTimeMillis() / 1000 + 2 * 86400 + 5 * 3600 + 1800,
				"花园酒店", "", 1, "0", 1, 2, "中山路 1 号", "50", "含晚宴");
		// The action posts its result on m. The created invitation carries both the id and the
		// join code used below.
		InvitationDetail created = (InvitationDetail) m.next().obj;
		qj = created.getQj_id();
		login(guestPhone);
		// join returns the joined invitation, which is made current so that the reply goes to it.
		InvitationInfo.getInstance().setCurrentInvitation(BackEnd.join(m, created.getQj_code()));
		new ReplyInvitationAction(m).submit("" + qj, 1, "", "李雷", "0", "1", "1");
		// Takes the reply's message off the queue and drops it, so later m.next calls see only
		// their own results.
		m.next();
	}

	/** Logs in and loads the invitations as the login screens do; the invitation is current, as its card leaves it. */
	private void as(String phone) {
		login(phone);
		// Each phone from ticketedInvitation holds just that one invitation, so index 0 is the one
		// the tests mean.
		InvitationInfo.getInstance().setCurrentInvitation(BackEnd.load(m).get(0));
	}

	/** The detail page, the first of the invitation's pages. */
	private void open(Intent intent) {
		a = Robolectric.buildActivity(InvitationDetailActivity.class, intent).setup().get();
		// The detail page is the pager's first item. Every later lookup runs on that fragment's
		// view.
		page = ((FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.invitation_detail_vp)).getAdapter()).getItem(0).getView();
	}

	/**
	 * The host's invitation beginning that many seconds from now, its detail page open; the
	 * screen's controller. The screen is opened once before, on another invitation, so that the
	 * clock starts within a second of the invitation.
	 */
	private ActivityController<InvitationDetailActivity> clock(long fromNow) {
		BackEnd.host(m, String.valueOf(++phones));
		// The throwaway screen runs through its whole lifecycle, so it is gone before the timed
		// invitation is created.
		Robolectric.buildActivity(InvitationDetailActivity.class).setup().pause().stop().destroy();
		// A negative fromNow puts the begin time in the past, which the count-up test relies on.
		BackEnd.invitation(m, System.currentTimeMillis() / 1000 + fromNow);
		ActivityController<InvitationDetailActivity> c = Robolectric.buildActivity(InvitationDetailActivity.class).setup();
		a = c.get();
		page = ((FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.invitation_detail_vp)).getAdapter()).getItem(0).getView();
		return c;
	}

	/** What the clock's wheels show, day first: "000 23 59 55". */
	private String wheels() {
		// Joins the text of each flip view's first child with single spaces. The day reads three
		// digits, so substring(0, 9) keeps day, hour and minute.
		StringBuilder sb = new StringBuilder();
		for (int id : new int[] { R.id.day_flip_view, R.id.hour_flip_view, R.id.minute_flip_view, R.id.second_flip_view })
			sb.append(sb.length() > 0 ? " " : "").append(((TextView) ((ViewGroup) page.findViewById(id)).getChildAt(0)).getText());
		return sb.toString();
	}

	private String texts(View v, int... ids) {
		StringBuilder sb = new StringBuilder();
		for (int id : ids)
			sb.append(sb.length() > 0 ? " " : "").append(((TextView) v.findViewById(id)).getText());
		return sb.toString();
	}

	/** Clicks a view of the page; the screen it starts (class and sign_in), or null. */
	private String click(int id) {
		page.findViewById(id).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		// The greedy regex drops everything up to the last dot of the class name. The sign_in
		// extra is appended only when present, for example "InvitationStateActivity true".
		return next == null ? null : next.getComponent().getShortClassName().replaceAll(".*\\.", "")
				+ (next.hasExtra("sign_in") ? " " + next.getBooleanExtra("sign_in", false) : "");
	}

	/** The payment screen's pay button (android:onClick="play"): the last view of its layout. */
	private static String pay(EntrancePriceActivity e) {
		// The first child of the content view is the inflated layout root. The pay button is taken
		// as its last child, so this depends on the layout's child order.
		ViewGroup root = (ViewGroup) ((ViewGroup) e.findViewById(android.R.id.content)).getChildAt(0);
		root.getChildAt(root.getChildCount() - 1).performClick();
		// Waits for the screen to finish after paying, then returns the latest toast, which
		// carries the outcome.
		BackEnd.idleUntil(e::isFinishing);
		return ShadowToast.getTextOfLatestToast();
	}

	/** The invitation's ticket orders as the back end holds them. */
	private JSONArray orders() throws Exception {
		// Calls the order endpoint directly for qj and the guest, and returns the list array from
		// its JSON.
		return JSON.parseObject(BackEnd.call("ticket/ticketorder?qj_id=" + qj + "&uid=" + guest, null)).getJSONArray("list");
	}

	/** Alipay's server reports the order paid to the back end's notify URL. */
	private static void alipayNotifies(String orderNumber) throws Exception {
		// Posts a success status for the order and requires the reply to contain "success". This
		// marks the order paid without going through the app.
		assertTrue(BackEnd.call("alipa/notify_url.php", "out_trade_no=" + orderNumber + "&trade_status=TRADE_SUCCESS").contains("success"));
	}

	@Test
	public void repliedCardOpensTheDetailWithTheFieldsAndTheCountdownAndBackFinishesIt() {
		ticketedInvitation();
		as(guestPhone);
		open(cardPictureClicked());
		// Nine text views joined in the order their ids are listed, so each word of the expected
		// string matches the id in the same place.
		assertEquals("花园酒店 中山路 1 号 可携带亲友 休闲 欢迎光临 50元/人 含晚宴 支付详情 签到二维码", texts(page, R.id.theme_tv,
				R.id.address_tv, R.id.people_tv, R.id.yifu_tv, R.id.miaosu_tv, R.id.yifu_ticket, R.id.money_tv, R.id.play_status,
				R.id.mange_qr_tv));
		// the hour wheel shows the page it was flipped to
		assertEquals("倒计时 05", texts(page, R.id.time_count_tv) + " "
				+ ((TextView) ((ViewGroup) page.findViewById(R.id.hour_flip_view)).getChildAt(0)).getText());
		// With no survey switched on, the questionnaire row stays hidden.
		assertEquals(View.GONE, page.findViewById(R.id.question_naire_ll).getVisibility());
		page.findViewById(R.id.iv_goback_fm).performClick();
		// The back button only finishes the screen; no other screen is started.
		assertTrue(a.isFinishing());
	}

	@Test
	public void clockCountingUpCarriesIntoTheHourAndTheDayAndStopsWhenTheScreenGoes() {
		// The begin time was 23:59:55 ago. The wheels start at 000 23 59 and, within about five
		// seconds, carry into 001 00.
		ActivityController<InvitationDetailActivity> c = clock(-(23 * 3600 + 59 * 60 + 55));
		// Only the first nine characters are compared, so the exact value of the seconds wheel
		// does not matter.
		assertEquals("进行时 000 23 59", texts(page, R.id.time_count_tv) + " " + wheels().substring(0, 9));
		BackEnd.idleUntil(() -> wheels().startsWith("001 00"));
		page.findViewById(R.id.iv_goback_fm).performClick();
		// The controller is destroyed after the back click, so any clock still running would have
		// to outlive the screen.
		c.pause().stop().destroy();
		// The first idle lets any already queued tick run. Two readings taken 1.5 seconds apart
		// must then be equal, showing that nothing ticks after the screen is gone.
		idleFor(1500);
		String left = wheels();
		idleFor(1500);
		assertEquals(left, wheels());
	}

	@Test
	public void countdownTurnsTheDayDownAsTheHourWrapsAndCountsUpFromTheBeginTime() {
		// 30 days and 66 seconds ahead shows about 030 00 01 06. Once 66 seconds pass, the hour
		// wraps to 23 and the day must read one less.
		clock(30 * 86400 + 60 + 6);
		String day = wheels().substring(0, 3);
		// startsWith(" 23", 3) checks the space and hour digits that follow the three-digit day.
		BackEnd.idleUntil(() -> wheels().startsWith(" 23", 3));
		assertEquals(String.format("%03d", Integer.parseInt(day) - 1), wheels().substring(0, 3));

		// Five seconds ahead, the label starts as the countdown label and must switch to the
		// count-up label once the begin time passes. The wheels must then keep changing.
		clock(5);
		assertEquals("倒计时", texts(page, R.id.time_count_tv));
		BackEnd.idleUntil(() -> "进行时".equals(texts(page, R.id.time_count_tv)));
		String counted = wheels();
		BackEnd.idleUntil(() -> !counted.equals(wheels()));
	}

	@Test
	public void entriesOpenTheHostsOrTheGuestsScreensAndTheSurveyWhenItIsOn() {
		ticketedInvitation();
		as(hostPhone);
		open(null);
		// The host sees the sign-in management label and zero income on the ticket button.
		assertEquals("签到管理 ￥0-去提现", texts(page, R.id.mange_qr_tv, R.id.play_status));
		assertEquals("AddWishListActivity", click(R.id.tv_wishlist_mh));
		assertEquals("InvitationStateActivity true", click(R.id.qr_code_ll));
		assertEquals("CreateQRCodeActivity", click(R.id.iv_img_mh));
		// With no ticket paid yet, the host's click only toasts and starts nothing.
		click(R.id.play_status);
		assertEquals("还没有人支付门票了,可以重新打开app刷新状态。", ShadowToast.getTextOfLatestToast());

		as(guestPhone);
		// the back end's questionnaire switch, which no path of the app sets
		InvitationInfo.getInstance().getCurrentInvitation().setIs_survey("1");
		open(null);
		assertEquals("WishListActivity", click(R.id.tv_wishlist_mh));
		assertEquals("ShowQrcodeActivity true", click(R.id.qr_code_ll));
		// A guest's avatar click starts no screen and only toasts.
		assertEquals(null, click(R.id.iv_img_mh));
		assertEquals("只有自己的请柬内头像才能点击。", ShadowToast.getTextOfLatestToast());
		page.findViewById(R.id.question_naire_ll).performClick();
		// The survey row starts the questionnaire screen, which is built from that intent to read
		// the URL its web view loaded.
		QuestionNaireActivity q = Robolectric.buildActivity(QuestionNaireActivity.class, shadowOf(a).getNextStartedActivity())
				.setup().get();
		assertEquals("https://www.sojump.com/m/6324443.aspx?from=singlemessage&isappinstalled=0",
				shadowOf((WebView) q.findViewById(R.id.bussiness_webview)).getLastLoadedUrl());
	}

	@Test
	public void guestsTicketDialogOpensThePaymentWhichOrdersAndTakesAlipaysUnpaidAnswer() throws Exception {
		ticketedInvitation();
		as(guestPhone);
		open(null);
		page.findViewById(R.id.play_status).performClick();
		// The dialog appears only after the back end answers, so the wait checks both that a
		// dialog exists and that it holds the ticket button.
		BackEnd.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.titcket_good) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.titcket_good).performClick();
		EntrancePriceActivity e = Robolectric.buildActivity(EntrancePriceActivity.class, shadowOf(a).getNextStartedActivity())
				.setup().get();
		assertEquals("50元/人 含晚宴", texts(e.findViewById(android.R.id.content), R.id.entrance_price, R.id.entrance_remark));
		// No payment answer was set in this test, and paying ends with the failure toast.
		assertEquals("支付失败", pay(e));
		// The failed payment still leaves one order: the guest's, at 50, with order_start 0.
		assertEquals(1, orders().size());
		assertEquals(guest + " 50 0", orders().getJSONObject(0).getString("user_id") + " "
				+ orders().getJSONObject(0).getString("price") + " " + orders().getJSONObject(0).getString("order_start"));
	}

	@Test
	public void alipaysWaitingAndPaidAnswersAndThePaidTicketOnceAlipayNotifiesTheBackEnd() throws Exception {
		ticketedInvitation();
		as(guestPhone);
		// Each pay makes a new order. The first attempt gets the pending answer, and the second,
		// at index 1, gets the success answer and is the one notified.
		PayTask.answerForTests("8000");
		assertEquals("支付结果确认中", pay(Robolectric.buildActivity(EntrancePriceActivity.class).setup().get()));
		PayTask.answerForTests("9000");
		assertEquals("支付成功", pay(Robolectric.buildActivity(EntrancePriceActivity.class).setup().get()));
		alipayNotifies(orders().getJSONObject(1).getString("order_number"));
		// After the notify, the guest's ticket button reports that the ticket is already paid.
		open(null);
		page.findViewById(R.id.play_status).performClick();
		toast("您已经支付了");
	}

	@Test
	public void hostBindsAnAlipayAccountAndWithdrawsTheWholeTicketIncome() throws Exception {
		ticketedInvitation();
		as(guestPhone);
		// Orders through the action directly and notifies with the order number it posts, giving
		// the host 50 of income without the payment screen.
		new EntrancePriceAction(m).getorder("" + qj, "" + guest, "50", "含晚宴");
		alipayNotifies((String) m.next().obj);
		as(hostPhone);
		open(null);
		assertEquals("￥50-去提现", texts(page, R.id.play_status));
		// With no account bound, the income button goes to the binding screen.
		assertEquals("BundPayActivity", click(R.id.play_status));
		// Clicked again because click already consumed the started intent, and the binding screen
		// is built from this second one.
		page.findViewById(R.id.play_status).performClick();
		BundPayActivity b = Robolectric.buildActivity(BundPayActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		((EditText) b.findViewById(R.id.et_account1_ab)).setText("pay@example.com");
		((EditText) b.findViewById(R.id.et_account2_ab)).setText("pay@example.com");
		((EditText) b.findViewById(R.id.et_truename_ab)).setText("韩梅梅");
		b.findViewById(R.id.btn_sure_ab).performClick();
		// press pushes the dialog's negative button after confirming the account fields.
		press(AlertDialog.BUTTON_NEGATIVE);
		// with the account stored, the income goes straight to the cash screen
		assertEquals("WithDrawCashActivity", click(R.id.play_status));

		// The cash screen is started by the binding screen, so its intent is read from b's shadow,
		// not from the detail screen's.
		WithDrawCashActivity c = Robolectric.buildActivity(WithDrawCashActivity.class, shadowOf(b).getNextStartedActivity())
				.setup().get();
		assertEquals("￥50 pay@example.com 韩梅梅", texts(c.findViewById(android.R.id.content), R.id.withdrawcase_sum,
				R.id.withdrawcase_zhifubao, R.id.withdrawcase_name));
		c.findViewById(R.id.withdrawcase_commit).performClick();
		BackEnd.idleUntil(c::isFinishing);
		assertEquals("提取成功", ShadowToast.getTextOfLatestToast());
		// After withdrawing, the current invitation's ticket total reads "0".
		assertEquals("0", InvitationInfo.getInstance().getCurrentInvitation().getTicket_total());

		as(guestPhone);
		open(null);
		page.findViewById(R.id.play_status).performClick();
		// The guest's ticket button now reports that the host has already withdrawn.
		toast("主人已经提现");
	}
}
