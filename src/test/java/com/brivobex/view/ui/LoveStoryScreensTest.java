/*
 * Walks the four love-story chapter screens, their preview and the read-only story page against
 * the test back end. Stories are saved and read back directly through WriteLoveStoryAction, whose
 * results arrive as entries in the BackEnd.Messages queue held in messages. Chapter screens are
 * chained by clicking the title-bar button and building the next activity from the intent that was
 * started, so each screen receives what its predecessor passed on. Dates go in through date
 * pickers and come back from the back end as epoch seconds, which seconds() computes for
 * comparison.
 */
package com.brivobex.view.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brivobex.action.WriteLoveStoryAction;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.bean.WriteLoveStoryBean;
import com.brivobex.entity.InvitationDetail;
import com.brivobex.testing.BackEnd;
import com.ralderex.invitations.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static com.brivobex.testing.BackEnd.host;
import static com.brivobex.testing.BackEnd.login;
import static com.brivobex.testing.Screens.pickDate;
import static com.brivobex.testing.Screens.text;
import static com.brivobex.testing.Screens.toast;
import static com.brivobex.testing.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoveStoryScreensTest {
	/**
	 * Replaced in setUp by the queue BackEnd.fresh() returns. saved() and load() each take exactly
	 * one entry from it.
	 */
	private BackEnd.Messages messages;

	@Before
	public void setUp() {
		messages = BackEnd.fresh();
	}

	/** Saves a story through the app's own action; the times are those of the given days. */
	private void saved(InvitationDetail inv) {
		// The arguments run user id, then invitation id, then three time-address-text groups with
		// two free texts between the second and third. They match what the first test types, so
		// screens opened afterwards show the same story.
		new WriteLoveStoryAction(messages).Update(String.valueOf(UserInfo.getInstance().getUserId()),
				String.valueOf(inv.getQj_id()), seconds(2012, 5, 20), "图书馆", "借同一本书", seconds(2013, 2, 14), "海边",
				"看日落", "他每天送早餐", "她陪他加班", seconds(2016, 10, 1), "花园酒店", "余生请多指教");
		// A first message whose what is 0 is taken as the save having gone through. Anything else
		// fails the calling test before its screens open.
		assertEquals(0, messages.next().what);
	}

	private WriteLoveStoryBean load(InvitationDetail inv) {
		new WriteLoveStoryAction(messages).GetData(String.valueOf(UserInfo.getInstance().getUserId()),
				String.valueOf(inv.getQj_id()));
		// The obj of the next queued message is read as the stored story.
		return (WriteLoveStoryBean) messages.next().obj;
	}

	private static String seconds(int y, int m, int d) {
		Calendar c = Calendar.getInstance();
		// clear() zeroes every field first, so the result is midnight of that day in the default
		// time zone and does not carry the current time of day.
		c.clear();
		// Calendar months count from zero, hence m - 1. For example, seconds(2012, 5, 20) sets 20
		// May 2012 00:00 and returns its milliseconds divided by 1000 as a string.
		c.set(y, m - 1, d);
		return String.valueOf(c.getTimeInMillis() / 1000);
	}

	/** Clicks the title bar's button and builds the screen it starts. */
	private static <T extends Activity> T next(Activity a, Class<T> next) {
		a.findViewById(R.id.next_ci_btn).performClick();
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(next.getName(), started.getComponent().getClassName());
		// The next screen is built from the started intent, not a bare one, so whatever that
		// intent carries reaches the new screen as it would on a device.
		return Robolectric.buildActivity(next, started).setup().get();
	}

	private static <T extends Activity> T loaded(Class<T> screen) {
		T a = Robolectric.buildActivity(screen).setup().get();
		// Waits for the latest dialog to close, which these tests take as the sign that the
		// screen's load request has come back.
		BackEnd.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		return a;
	}

	private void save(PreviewLoveStoryActivity preview) {
		preview.findViewById(R.id.next_ci_btn).performClick();
		// For these tests, saving is complete only once the preview finishes itself. The
		// assertions after save() rely on this wait.
		BackEnd.idleUntil(preview::isFinishing);
	}

	@Test
	public void ownerWritesTheStoryChapterByChapterAndSavesIt() {
		InvitationDetail inv = host(messages, "13600000001");
		WriteLoveStoryActivityOne one = loaded(WriteLoveStoryActivityOne.class);
		// A story not yet written leaves the first chapter's time and address empty.
		assertEquals("", text(one, R.id.time_awo_tv));
		assertEquals("", text(one, R.id.et_address_awo));
		pickDate(one, R.id.time_awo_tv, 2012, 5, 20);
		type(one, R.id.et_address_awo, "图书馆");
		type(one, R.id.et_content_awo, "借同一本书");
		WriteLoveStoryActivityTwo two = next(one, WriteLoveStoryActivityTwo.class);
		pickDate(two, R.id.et_time_awt, 2013, 2, 14);
		type(two, R.id.et_address_awt, "海边");
		type(two, R.id.et_content_awt, "看日落");
		WriteLoveStoryActivityThree three = next(two, WriteLoveStoryActivityThree.class);
		type(three, R.id.et_groom_awth, "他每天送早餐");
		type(three, R.id.et_bride_awth, "她陪他加班");
		WriteLoveStoryActivityFour four = next(three, WriteLoveStoryActivityFour.class);
		pickDate(four, R.id.et_time_awf, 2016, 10, 1);
		type(four, R.id.et_address_awf, "花园酒店");
		type(four, R.id.et_content_awf, "余生请多指教");
		PreviewLoveStoryActivity preview = next(four, PreviewLoveStoryActivity.class);
		// The preview shows a date as the year, then month/day without zero padding. The edit
		// screens use yyyy-MM-dd instead, as the next test checks.
		assertEquals("2012 5/20", text(preview, R.id.tv_firstime_ap));
		assertEquals("海边", text(preview, R.id.tv_kissaddress_ap));
		assertEquals("他每天送早餐", text(preview, R.id.tv_content_hi3_ap));
		assertEquals("2016 10/1", text(preview, R.id.tv_weddingtime_ap));

		save(preview);
		// Saving from the preview finishes every chapter screen in the chain, not just the
		// preview.
		assertTrue(one.isFinishing() && two.isFinishing() && three.isFinishing() && four.isFinishing());
		WriteLoveStoryBean story = load(inv);
		assertEquals(seconds(2012, 5, 20), story.mit_time);
		assertEquals(seconds(2013, 2, 14), story.kiss_time);
		assertEquals(seconds(2016, 10, 1), story.marry_time);
		assertEquals("借同一本书", story.mit);
		assertEquals("她陪他加班", story.movedboy);
		assertEquals("余生请多指教", story.marry);
	}

	@Test
	public void ownerEditsOneChapterAgainFromThePreviewAndSaves() {
		InvitationDetail inv = host(messages, "13600000002");
		saved(inv);
		WriteLoveStoryActivityOne one = loaded(WriteLoveStoryActivityOne.class);
		// The stored seconds for 20 May 2012 come back into the first chapter as a zero-padded
		// date.
		assertEquals("2012-05-20", text(one, R.id.time_awo_tv));
		WriteLoveStoryActivityTwo two = next(one, WriteLoveStoryActivityTwo.class);
		assertEquals("2013-02-14", text(two, R.id.et_time_awt));
		PreviewLoveStoryActivity preview = next(next(next(two, WriteLoveStoryActivityThree.class),
				WriteLoveStoryActivityFour.class), PreviewLoveStoryActivity.class);

		preview.findViewById(R.id.ll_secondchapter_ap).performClick();
		Intent again = shadowOf(preview).getNextStartedActivity();
		// The second-chapter row reopens WriteLoveStoryActivityTwo with FLAG_ACTIVITY_CLEAR_TOP,
		// so on a device the screens above the existing chapter two would be closed.
		assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		two = Robolectric.buildActivity(WriteLoveStoryActivityTwo.class, again).setup().get();
		assertEquals("看日落", text(two, R.id.et_content_awt));
		type(two, R.id.et_content_awt, "在雨里");
		preview = next(next(next(two, WriteLoveStoryActivityThree.class), WriteLoveStoryActivityFour.class),
				PreviewLoveStoryActivity.class);
		assertEquals("在雨里", text(preview, R.id.tv_content_hi2_ap));
		save(preview);
		assertTrue(two.isFinishing());

		// Only the edited kiss text changes. The other chapters keep their saved values, including
		// times that were never picked again.
		WriteLoveStoryBean story = load(inv);
		assertEquals("在雨里", story.kiss);
		assertEquals(seconds(2013, 2, 14), story.kiss_time);
		assertEquals(seconds(2012, 5, 20), story.mit_time);
		assertEquals("余生请多指教", story.marry);
	}

	@Test
	public void storyThatCannotReachTheBackEndIsNeitherLoadedNorTakenAsSaved() {
		saved(host(messages, "13600000008"));
		WriteLoveStoryActivityOne one = loaded(WriteLoveStoryActivityOne.class);
		PreviewLoveStoryActivity preview = next(next(next(next(one, WriteLoveStoryActivityTwo.class),
				WriteLoveStoryActivityThree.class), WriteLoveStoryActivityFour.class), PreviewLoveStoryActivity.class);
		// Going offline only after the screens have loaded makes just the save request fail.
		BackEnd.offline();
		preview.findViewById(R.id.next_ci_btn).performClick();
		toast("发布失败");
		// A failed save finishes neither the preview nor the first chapter.
		assertFalse(preview.isFinishing() || one.isFinishing());

		loaded(WriteLoveStoryActivityOne.class);
		// A chapter screen opened while still offline reports its failed load in a toast.
		assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void guestOfTheInvitationReadsTheStory() {
		saved(host(messages, "13600000003"));
		// The reader is a different account from the one that saved the story.
		login(messages, "13600000004");
		LoveStoryActivity page = loaded(LoveStoryActivity.class);
		assertEquals("他们的爱情故事", text(page, R.id.commontitle_it_tv));
		assertEquals("2012 5/20", text(page, R.id.tv_firstime_al));
		assertEquals("图书馆", text(page, R.id.tv_meetaddress_al));
		assertEquals("看日落", text(page, R.id.tv_content_hi2));
		assertEquals("他每天送早餐", text(page, R.id.tv_content_hi3));
		assertEquals("2016 10/1", text(page, R.id.tv_weddingtime_al));
	}

	@Test
	public void storyNotWrittenYetReadsBlankAndAnUnknownInvitationIsRefused() {
		host(messages, "13600000005");
		login(messages, "13600000006");
		LoveStoryActivity page = loaded(LoveStoryActivity.class);
		// An invitation with no story still shows the content block, with empty fields and no
		// toast.
		assertEquals(View.VISIBLE, page.findViewById(R.id.ll_content_al).getVisibility());
		assertEquals("", text(page, R.id.tv_kisstime_al));
		assertNull(ShadowToast.getTextOfLatestToast());

		// An id with no invitation behind it hides the content block and produces the asserted
		// toast.
		InvitationInfo.getInstance().getCurrentInvitation().setQj_id(987654);
		page = loaded(LoveStoryActivity.class);
		assertEquals(View.GONE, page.findViewById(R.id.ll_content_al).getVisibility());
		assertEquals("0", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void chapterWithoutATimeDoesNotGoOn() {
		host(messages, "13600000007");
		WriteLoveStoryActivityOne one = loaded(WriteLoveStoryActivityOne.class);
		type(one, R.id.et_address_awo, "图书馆");
		type(one, R.id.et_content_awo, "借同一本书");
		one.findViewById(R.id.next_ci_btn).performClick();
		// An address and text alone are not enough. Without a picked date the next button only
		// shows a toast and starts no screen.
		assertEquals("请填写时间", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(one).getNextStartedActivity());
	}
}
