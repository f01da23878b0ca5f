/*
 * Checks the demo screens under Robolectric. The DEMO page in DemoFragment reacts to left and
 * right swipes and to a tap that opens the sample invitation, whose pages can all be shown. The
 * sample's wedding page and DemoDetailActivity's image both raise an AlertDialog. Its positive
 * button starts CreateInvitationActivity and finishes the screen, and its negative button starts
 * nothing.
 */
package com.brivobex.view.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brivobex.base.InvitationInfo;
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

import static com.brivobex.testing.Screens.hosted;
import static com.brivobex.testing.Screens.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DemoScreensTest {

	@Before
	public void setUp() {
		// Resets the back end. The returned queue is not kept because these tests read no replies.
		BackEnd.fresh();
	}

	/** A horizontal swipe over the view, dx pixels long. */
	private static void swipe(View v, float dx) {
		// Down, move and up events 10 ms apart along y 400, starting at x 300. For example, dx
		// -300 moves through x 150 and ends at x 0, a leftward swipe.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 400, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 300 + dx / 2, 400, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 300 + dx, 400, 0));
	}

	@Test
	public void demoPageTurnsAndOpensTheSampleInvitation() {
		// the user's own invitation is in the list, as the creation wizard leaves it
		BackEnd.host(new BackEnd.Messages(), "13720000001");
		FragmentActivity host = hosted(new DemoFragment());
		ShadowActivity shadow = shadowOf(host);
		View lay = host.findViewById(R.id.lay);
		assertEquals("DEMO", ((TextView) host.findViewById(R.id.lable_tv)).getText().toString());

		// A left swipe opens the demo detail, a right swipe opens the feedback screen, and a tap
		// opens the sample invitation, which is marked as a demo.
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
			// Each page is shown without animation, and the looper runs for half a second of wall
			// time, so each page's delayed work runs before isFinishing is checked.
			final long until = System.currentTimeMillis() + 500;
			BackEnd.idleUntil(() -> System.currentTimeMillis() > until);
		}
		assertFalse(a.isFinishing());

		// the sample's wedding page, the second, offers to create one's own
		((FragmentPagerAdapter) vp.getAdapter()).getItem(1).getView().findViewById(R.id.wedding_ly).performClick();
		// Nothing starts until the dialog's positive button is pressed.
		assertNull(shadowOf(a).getNextStartedActivity());
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(CreateInvitationActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void sampleImageOffersToCreateYourOwn() {
		DemoDetailActivity a = Robolectric.buildActivity(DemoDetailActivity.class).setup().get();
		a.findViewById(R.id.demo_image).performClick();
		// The negative button dismisses the dialog and leaves the screen open. A second tap then
		// offers the dialog again.
		press(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(a.isFinishing());

		a.findViewById(R.id.demo_image).performClick();
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(CreateInvitationActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}
}
