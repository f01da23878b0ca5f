package com.brivobex.view.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.brivobex.action.CreateInvitationAction;
import com.brivobex.action.InvitePartnerAction;
import com.brivobex.action.LoginAction;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.bean.WeddingPageBean;
import com.brivobex.entity.InvitationDetail;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OtherDetailFragmentTest {
	private BackEnd.Messages messages;

	@Before
	public void setUp() {
		BackEnd.start();
		UserInfo.getInstance().clearUserInfo();
		InvitationInfo.getInstance().ClearInvitationInfo();
		messages = new BackEnd.Messages();
	}

	private int login(String phone) {
		new LoginAction(messages).Login(phone, "device-" + phone);
		messages.next();
		return UserInfo.getInstance().getUserId();
	}

	/** The host's new wedding invitation at that time, current as the creation wizard leaves it. */
	private void invitation(long begintime) {
		new CreateInvitationAction(messages).CreateInvition("婚礼", "欢迎", begintime, "花园酒店", "/p/1.jpg", 2, "0", 1, 2,
				"中山路 1 号", "", "");
		InvitationInfo.getInstance().setCurrentInvitation((InvitationDetail) messages.next().obj);
	}

	private static FragmentActivity hosted(Fragment page) {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
		a.getSupportFragmentManager().executePendingTransactions();
		return a;
	}

	private static String opened(FragmentActivity a, int entry) {
		a.findViewById(entry).performClick();
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void ownPageCountsDownShowsItsDataAndOpensTheHostsScreens() {
		int host = login("13716000011");
		new InvitePartnerAction(messages).InvitePartner("13716000012");
		messages.next();
		long begin = System.currentTimeMillis() / 1000 + ((2 * 24 + 3) * 60 + 4) * 60 + 30;
		invitation(begin);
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
		login("13716000013");
		invitation(1500000000L);
		login("13716000014");
		InvitationInfo.getInstance().getCurrentInvitation().setIsMy(false);
		FragmentActivity a = hosted(new OtherDetailFragment());
		assertEquals(View.VISIBLE, a.findViewById(R.id.live_layout).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.middle_bar).getVisibility());
		assertEquals(LoveStoryActivity.class.getName(), opened(a, R.id.lovestory_la));
		assertEquals(WishListActivity.class.getName(), opened(a, R.id.wish_ly));
		assertEquals(LiveShowActivity.class.getName(), opened(a, R.id.live_layout));
	}

	@Test
	public void demoPageOffersToCreateOnesOwn() {
		login("13716000015");
		hosted(new DemoFragment());
		FragmentActivity a = hosted(new OtherDetailFragment());
		a.findViewById(R.id.wedding_ly).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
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
