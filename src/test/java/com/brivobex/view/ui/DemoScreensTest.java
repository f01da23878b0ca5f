package com.brivobex.view.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brivobex.action.CreateInvitationAction;
import com.brivobex.action.LoginAction;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.entity.InvitationDetail;
import com.brivobex.testing.BackEnd;
import com.brivobex.view.fragment.DemoFragment;
import com.ralderex.invitations.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DemoScreensTest {

	@Before
	public void setUp() {
		BackEnd.start();
		UserInfo.getInstance().clearUserInfo();
		InvitationInfo.getInstance().ClearInvitationInfo();
	}

	/** A horizontal swipe over the view, dx pixels long. */
	private static void swipe(View v, float dx) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 400, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 300 + dx / 2, 400, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 300 + dx, 400, 0));
	}

	@Test
	public void demoPageTurnsAndOpensTheSampleInvitation() {
		BackEnd.Messages messages = new BackEnd.Messages();
		new LoginAction(messages).Login("13720000001", "device-13720000001");
		assertEquals(0, messages.next().what);
		// the user's own invitation is in the list, as the home screen leaves it
		new CreateInvitationAction(messages).CreateInvition("婚礼", "欢迎", 1900000000L, "花园酒店", "/p/1.jpg", 2, "0", 1, 2,
				"中山路 1 号", "", "");
		InvitationInfo.getInstance().getInvitationDetails().add((InvitationDetail) messages.next().obj);
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DemoFragment()).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		ShadowActivity shadow = shadowOf(host);
		View lay = host.findViewById(R.id.lay);
		assertEquals("DEMO", ((TextView) host.findViewById(R.id.lable_tv)).getText().toString());

		swipe(lay, -300);
		assertEquals(DemoDetailActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		swipe(lay, 300);
		assertEquals(MyFeedBackActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		lay.performClick();
		Intent detail = shadow.getNextStartedActivity();
		assertEquals(InvitationDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertTrue(InvitationInfo.getInstance().getCurrentInvitation().getIsDemo());

		// the sample's pages open and can be turned through
		InvitationDetailActivity a = Robolectric.buildActivity(InvitationDetailActivity.class, detail).setup().get();
		ViewPager vp = (ViewPager) a.findViewById(R.id.invitation_detail_vp);
		for (int i = 0; i < vp.getAdapter().getCount(); i++) {
			vp.setCurrentItem(i, false);
			final long until = System.currentTimeMillis() + 500;
			BackEnd.idleUntil(() -> System.currentTimeMillis() > until);
		}
		assertFalse(a.isFinishing());
	}

	@Test
	public void sampleImageOffersToCreateYourOwn() {
		DemoDetailActivity a = Robolectric.buildActivity(DemoDetailActivity.class).setup().get();
		a.findViewById(R.id.demo_image).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(a.isFinishing());

		a.findViewById(R.id.demo_image).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(CreateInvitationActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}
}
