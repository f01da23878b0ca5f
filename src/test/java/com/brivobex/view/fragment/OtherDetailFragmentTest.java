package com.brivobex.view.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.brivobex.action.InvitePartnerAction;
import com.brivobex.action.LoginAction;
import com.brivobex.base.UserInfo;
import com.brivobex.bean.WeddingPageBean;
import com.brivobex.testing.BackEnd;
import com.brivobex.view.ui.AddWishListActivity;
import com.brivobex.view.ui.CreateInvitationActivity;
import com.brivobex.view.ui.LiveShowActivity;
import com.brivobex.view.ui.LoveStoryActivity;
import com.brivobex.view.ui.SettingsActivity;
import com.brivobex.view.ui.WeddingPhotoActivity;
import com.brivobex.view.ui.WishListActivity;
import com.brivobex.view.ui.WriteLoveStoryActivityOne;
import com.ralderex.invitations.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.brivobex.testing.BackEnd.guest;
import static com.brivobex.testing.BackEnd.host;
import static com.brivobex.testing.BackEnd.invitation;
import static com.brivobex.testing.BackEnd.login;
import static com.brivobex.testing.Screens.hosted;
import static com.brivobex.testing.Screens.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OtherDetailFragmentTest {
	private BackEnd.Messages messages;

	@Before
	public void setUp() {
		messages = BackEnd.fresh();
	}

	private static String opened(FragmentActivity a, int entry) {
		a.findViewById(entry).performClick();
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void ownPageCountsDownShowsItsDataAndOpensTheHostsScreens() {
		int host = login(messages, "13716000011");
		new InvitePartnerAction(messages).InvitePartner("13716000012");
		messages.next();
		long begin = System.currentTimeMillis() / 1000 + ((2 * 24 + 3) * 60 + 4) * 60 + 30;
		invitation(messages, begin);
		FragmentActivity a = hosted(new OtherDetailFragment());
		TextView countdown = (TextView) a.findViewById(R.id.dtime_mdf_tv);
		BackEnd.idleUntil(() -> countdown.getText().toString().startsWith("距离婚礼开始还有：2天3小时4分"));
		assertEquals(View.GONE, a.findViewById(R.id.live_layout).getVisibility());
		assertEquals("婚礼和欢迎", ((TextView) a.findViewById(R.id.tv_nickname_mh)).getText().toString());
		BackEnd.idleUntil(() -> "13716000012".equals(UserInfo.getInstance().getOthePhone()));
		assertEquals(String.valueOf(begin), UserInfo.getInstance().getMyD_begintime());

		assertEquals(WriteLoveStoryActivityOne.class.getName(), opened(a, R.id.lovestory_la));
		assertEquals(WeddingPhotoActivity.class.getName(), opened(a, R.id.wedding_ly));
		assertEquals(AddWishListActivity.class.getName(), opened(a, R.id.wish_ly));
		a.findViewById(R.id.road_ly).performClick();
		assertEquals("此功能暂未对您开放", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.iv_qr_codescan).performClick();
		Intent settings = shadowOf(a).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
		// the page's code is the owner's watch code: it signs the owner in
		String code = ((WeddingPageBean) settings.getSerializableExtra("DataBean")).theonecode;
		UserInfo.getInstance().clearUserInfo();
		new LoginAction(messages).CodeLogin(code);
		assertEquals(0, messages.next().what);
		assertEquals(host, UserInfo.getInstance().getUserId());
	}

	@Test
	public void guestsPageAfterTheWeddingShowsTheLiveWallAndOpensTheGuestsScreens() {
		host(messages, "13716000013", 1500000000L);
		guest(messages, "13716000014");
		FragmentActivity a = hosted(new OtherDetailFragment());
		assertEquals(View.VISIBLE, a.findViewById(R.id.live_layout).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.middle_bar).getVisibility());
		assertEquals(LoveStoryActivity.class.getName(), opened(a, R.id.lovestory_la));
		assertEquals(WishListActivity.class.getName(), opened(a, R.id.wish_ly));
		assertEquals(LiveShowActivity.class.getName(), opened(a, R.id.live_layout));
	}

	@Test
	public void demoPageOffersToCreateOnesOwn() {
		login(messages, "13716000015");
		hosted(new DemoFragment());
		FragmentActivity a = hosted(new OtherDetailFragment());
		a.findViewById(R.id.wedding_ly).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(CreateInvitationActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void countdownFiguresForAFutureAndAPastTime() {
		assertEquals("距离婚礼开始还有：1天1小时1分1秒", OtherDetailFragment.getInterval(90061));
		assertEquals("距离婚礼开始还有：0天0小时0分0秒", OtherDetailFragment.getInterval(0));
		assertNull(OtherDetailFragment.getInterval(-1));
		assertEquals(90, OtherDetailFragment.getTimeInterval(System.currentTimeMillis() + 90500));
		assertEquals(-5, OtherDetailFragment.getTimeInterval(System.currentTimeMillis() - 5000));
	}
}
