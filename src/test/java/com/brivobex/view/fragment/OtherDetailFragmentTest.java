/*
 * Robolectric tests of the wedding page, the second page of InvitationDetailActivity's pager, run
 * against the BackEnd helpers. Each test first sets up users and invitations through BackEnd and
 * the app's own actions. It then calls weddingPage, which loads the invitations, clicks the home
 * card, flips the pager and stores the controller and activity in fields that opened and the
 * lifecycle steps rely on. Results are read from the page's views, from the Intents it starts and
 * from the UserInfo singleton that its loads fill in.
 */
package com.brivobex.view.fragment;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.brivobex.action.InvitePartnerAction;
import com.brivobex.action.LoginAction;
import com.brivobex.action.ReplyInvitationAction;
import com.brivobex.base.UserInfo;
import com.brivobex.bean.WeddingPageBean;
import com.brivobex.entity.InvitationDetail;
import com.brivobex.testing.BackEnd;
import com.brivobex.view.ui.AddWishListActivity;
import com.brivobex.view.ui.InvitationDetailActivity;
import com.brivobex.view.ui.LiveShowActivity;
import com.brivobex.view.ui.LoveStoryActivity;
import com.brivobex.view.ui.RegistActivity;
import com.brivobex.view.ui.SettingsActivity;
import com.brivobex.view.ui.WeddingPhotoActivity;
import com.brivobex.view.ui.WishListActivity;
import com.brivobex.view.ui.WriteLoveStoryActivityOne;
import com.ralderex.invitations.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.brivobex.testing.BackEnd.host;
import static com.brivobex.testing.BackEnd.invitation;
import static com.brivobex.testing.BackEnd.join;
import static com.brivobex.testing.BackEnd.load;
import static com.brivobex.testing.BackEnd.login;
import static com.brivobex.testing.Screens.cardPictureClicked;
import static com.brivobex.testing.Screens.idleFor;
import static com.brivobex.testing.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The wedding page: the second of the invitation's pages, opened from the home card's picture. */
@RunWith(RobolectricTestRunner.class)
public class OtherDetailFragmentTest {
	/**
	 * The actions post their replies here and next() returns the oldest one, so every action call
	 * is followed by exactly one next().
	 */
	private BackEnd.Messages messages;
	private ActivityController<InvitationDetailActivity> screen;
	private InvitationDetailActivity a;

	@Before
	public void setUp() {
		messages = BackEnd.fresh();
	}

	/** Loads the user's invitations, opens the first card's pages and turns to the second; its view. */
	private View weddingPage() {
		// The home card comes from the loaded invitations, so loading must happen before the card
		// is clicked.
		load(messages);
		screen = Robolectric.buildActivity(InvitationDetailActivity.class, cardPictureClicked()).setup();
		a = screen.get();
		ViewPager vp = (ViewPager) a.findViewById(R.id.invitation_detail_vp);
		// Passing false skips the smooth scroll, so page 1 becomes current at once.
		vp.setCurrentItem(1, false);
		return ((FragmentPagerAdapter) vp.getAdapter()).getItem(1).getView();
	}

	private String opened(View page, int entry) {
		page.findViewById(entry).performClick();
		// Each call takes the started Intent off the activity's list, so successive calls see only
		// the screen that their own entry opened.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void hostsPageCountsDownShowsItsDataAndOpensTheHostsScreens() {
		int host = login(messages, "13716000011");
		new InvitePartnerAction(messages).InvitePartner("13716000012");
		// Takes the invite's reply off the queue, so later next() calls line up with their own
		// actions.
		messages.next();
		// The begin time is in seconds. (2*24+3)*60+4 = 3064 minutes, which is 183840 s; adding 30
		// s keeps the countdown at 2 days 3 hours 4 minutes plus some seconds even if the test
		// takes a few seconds.
		long begin = System.currentTimeMillis() / 1000 + ((2 * 24 + 3) * 60 + 4) * 60 + 30;
		invitation(messages, begin);
		View page = weddingPage();
		assertEquals("婚礼和欢迎", text(page, R.id.tv_nickname_mh));
		TextView countdown = (TextView) page.findViewById(R.id.dtime_mdf_tv);
		// startsWith leaves the ticking seconds out of the check.
		BackEnd.idleUntil(() -> countdown.getText().toString().startsWith("距离婚礼开始还有：2天3小时4分"));
		// Before the wedding the live wall is hidden.
		assertEquals(View.GONE, page.findViewById(R.id.live_layout).getVisibility());
		// The partner's phone reaches UserInfo only after the page's load returns, so the test
		// waits for it.
		BackEnd.idleUntil(() -> "13716000012".equals(UserInfo.getInstance().getOtherPhone()));
		assertEquals(String.valueOf(begin), UserInfo.getInstance().getMyD_begintime());

		assertEquals(WriteLoveStoryActivityOne.class.getName(), opened(page, R.id.lovestory_la));
		assertEquals(WeddingPhotoActivity.class.getName(), opened(page, R.id.wedding_ly));
		assertEquals(AddWishListActivity.class.getName(), opened(page, R.id.wish_ly));
		page.findViewById(R.id.road_ly).performClick();
		// This entry opens no screen; it only shows a toast.
		assertEquals("此功能暂未对您开放", ShadowToast.getTextOfLatestToast());
		page.findViewById(R.id.iv_qr_codescan).performClick();
		Intent settings = shadowOf(a).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
		SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
		s.findViewById(R.id.password_rl).performClick();
		Intent password = shadowOf(s).getNextStartedActivity();
		// The class name and the findPw extra are joined so one assertion checks both; 3 is the
		// change-password mode that AccountsTest also opens.
		assertEquals(RegistActivity.class.getName() + " 3", password.getComponent().getClassName() + " " + password.getStringExtra("findPw"));
		// the page's code is the owner's watch code: it signs the owner in
		String code = ((WeddingPageBean) settings.getSerializableExtra("DataBean")).theonecode;
		// The user is cleared first, so the code login alone has to bring back the host's id.
		UserInfo.getInstance().clearUserInfo();
		new LoginAction(messages).CodeLogin(code);
		assertEquals(0, messages.next().what);
		assertEquals(host, UserInfo.getInstance().getUserId());
	}

	@Test
	public void countdownStopsWhenThePageIsLeft() {
		login(messages, "13716000015");
		// The wedding is one hour ahead, so the countdown shows 0 days 0 hours 59 minutes.
		invitation(messages, System.currentTimeMillis() / 1000 + 3600);
		View page = weddingPage();
		TextView countdown = (TextView) page.findViewById(R.id.dtime_mdf_tv);
		BackEnd.idleUntil(() -> countdown.getText().toString().startsWith("距离婚礼开始还有：0天0小时59分"));
		page.findViewById(R.id.iv_goback_fm).performClick();
		screen.pause().stop().destroy();
		// The first pause lets any tick already posted run out. If the countdown were still
		// running, the text sampled next would change during the second pause.
		idleFor(1500);
		String left = countdown.getText().toString();
		idleFor(1500);
		assertEquals(left, countdown.getText().toString());
	}

	@Test
	public void pageThatCannotReachTheBackEndWhenShownAgainSaysSo() {
		login(messages, "13716000016");
		invitation(messages, System.currentTimeMillis() / 1000 + 3600);
		weddingPage();
		// Only later calls fail. The first load has already succeeded, so the failure comes from
		// the reload on resume.
		BackEnd.offline();
		screen.pause().resume();
		BackEnd.idleUntil(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void guestsPageAfterTheWeddingShowsTheLiveWallAndOpensTheGuestsScreens() {
		// The host's invitation gets a begin time earlier than the current time, so the page shows
		// the after-wedding layout.
		InvitationDetail made = host(messages, "13716000013", 1500000000L);
		login(messages, "13716000014");
		join(messages, made.getQj_code());
		new ReplyInvitationAction(messages).submit("" + made.getQj_id(), 1, "", "李雷", "0", "1", "1");
		// Takes the reply's message off the queue so the load inside weddingPage lines up.
		messages.next();
		View page = weddingPage();
		// After the wedding the live wall shows and the middle bar is gone.
		assertEquals(View.VISIBLE, page.findViewById(R.id.live_layout).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.middle_bar).getVisibility());
		assertEquals(LoveStoryActivity.class.getName(), opened(page, R.id.lovestory_la));
		assertEquals(WishListActivity.class.getName(), opened(page, R.id.wish_ly));
		assertEquals(LiveShowActivity.class.getName(), opened(page, R.id.live_layout));
	}

	@Test
	public void countdownFiguresForAFutureAndAPastTime() {
		// 90061 s = 86400 + 3600 + 60 + 1, one of each unit. 0 gives all zeros, and a negative
		// interval gives null.
		assertEquals("距离婚礼开始还有：1天1小时1分1秒", OtherDetailFragment.getInterval(90061));
		assertEquals("距离婚礼开始还有：0天0小时0分0秒", OtherDetailFragment.getInterval(0));
		assertNull(OtherDetailFragment.getInterval(-1));
		// The argument is a time in milliseconds and the result is whole seconds from now. The
		// extra 500 ms covers the time that passes before the call, so 90 is not cut to 89.
		assertEquals(90, OtherDetailFragment.getTimeInterval(System.currentTimeMillis() + 90500));
		assertEquals(-5, OtherDetailFragment.getTimeInterval(System.currentTimeMillis() - 5000));
	}
}
