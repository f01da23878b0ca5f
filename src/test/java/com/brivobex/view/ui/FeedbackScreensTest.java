/*
 * Robolectric tests drive the two feedback screens and the reply list against a back end rebuilt
 * before every test, then read the stored feedback back through the app's OpinionAction. Each test
 * logs a phone in and fills a screen by tapping its views. Gallery requests are answered with
 * pick, and submitted waits for the screen to finish. The stored list comes back newest first, so
 * index 0 is always the last thing sent. Actions post their results to the shared messages queue,
 * and helpers take each result with next() straight after the call, so every call and its read
 * must stay paired.
 */
package com.brivobex.view.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivobex.action.OpinionAction;
import com.brivobex.entity.CallBaseEntity;
import com.brivobex.gallery.GalleryChooseActivity;
import com.brivobex.testing.BackEnd;
import com.brivobex.utils.XListView;
import com.ralderex.invitations.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

import backend.BackEndServer;

import static com.brivobex.testing.BackEnd.login;
import static com.brivobex.testing.Screens.photo;
import static com.brivobex.testing.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedbackScreensTest {
	/**
	 * Kept so staffReply can hand the running server to the back end's own reply method.
	 */
	private BackEndServer server;
	private BackEnd.Messages messages;

	@Before
	public void setUp() {
		// Both are rebuilt before every test; messages carries the action results that login and
		// feedback() read.
		messages = BackEnd.fresh();
		server = BackEnd.start();
	}

	/** The user's feedback as the stand-in holds it, read through the app's own action. */
	@SuppressWarnings("unchecked")
	private List<CallBaseEntity> feedback() {
		// GetCallBackList posts its result to the queue, and next() takes that result at once.
		new OpinionAction(messages).GetCallBackList();
		Object list = messages.next().obj;
		// Any result that is not a List counts as no feedback, so a failed load makes the size
		// checks fail instead of throwing ClassCastException.
		return list instanceof List ? (List<CallBaseEntity>) list : Collections.<CallBaseEntity>emptyList();
	}

	/** The screen opened the gallery with the request code; the user picks the path there. */
	private static void pick(Activity screen, int requestCode, String path) {
		// Consumes the next result launch the screen recorded, so each call must match exactly one
		// tap that opened the gallery.
		ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(GalleryChooseActivity.class.getName(), gallery.intent.getComponent().getClassName());
		assertEquals(requestCode, gallery.requestCode);
		// The chosen file travels back in the "image_path" extra with RESULT_OK, as the gallery
		// would send it.
		shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putExtra("image_path", path));
	}

	private static void submitted(Activity screen) {
		// The screen finishes only after sending succeeds, so the thank-you toast must be the
		// latest one once it is finishing.
		BackEnd.idleUntil(screen::isFinishing);
		assertEquals("谢谢您的建议", ShadowToast.getTextOfLatestToast());
	}

	private static int photos(CallBaseEntity f) {
		// photo_source is a comma-separated list; an empty value is checked first because
		// "".split(",") yields one empty element, e.g. "a,b" gives 2 but "" must give 0.
		return f.getPhoto_source().isEmpty() ? 0 : f.getPhoto_source().split(",").length;
	}

	/**
	 * Photos are picked before the text is typed, each through pic_iv and request code 1. The
	 * screen is returned without waiting, so the caller decides whether to expect success
	 * (submitted) or a refusal toast.
	 */
	private MyFeedBackActivity myFeedback(String text, String... picks) {
		MyFeedBackActivity screen = Robolectric.buildActivity(MyFeedBackActivity.class).setup().get();
		for (String path : picks) {
			screen.findViewById(R.id.pic_iv).performClick();
			pick(screen, 1, path);
		}
		((EditText) screen.findViewById(R.id.et_feedback)).setText(text);
		screen.findViewById(R.id.confrim_btn).performClick();
		return screen;
	}

	private FeedBackActivity oldFeedback() {
		return Robolectric.buildActivity(FeedBackActivity.class).setup().get();
	}

	@Test
	public void myFeedbackIsSentWithTextAloneAndWithAPhoto() throws Exception {
		login(messages, "13600000001");
		// Each submission is awaited before the next screen opens, so the two arrive in a fixed
		// order.
		submitted(myFeedback("按钮太小"));
		submitted(myFeedback("图片打不开", photo(20)));

		// Newest first: the photo feedback, sent second, is at index 0 and the text-only one at
		// index 1.
		List<CallBaseEntity> held = feedback();
		assertEquals(2, held.size());
		assertEquals("图片打不开", held.get(0).getFeedback_content());
		assertEquals(1, photos(held.get(0)));
		assertEquals("按钮太小", held.get(1).getFeedback_content());
		assertEquals(0, photos(held.get(1)));
		assertEquals("13600000001", held.get(1).getUser_phone());
	}

	@Test
	public void replyListShowsMyFeedbackWithTheRepliesStaffWrote() throws Exception {
		login(messages, "13600000002");
		submitted(myFeedback("能否导出名单"));
		submitted(myFeedback("谢谢"));
		// Index 1 is the first-sent item, so only that older feedback gets a staff reply.
		staffReply(feedback().get(1).getFeedback_id(), "下个版本会加上");

		ReplayListActivity list = Robolectric.buildActivity(ReplayListActivity.class).setup().get();
		XListView rows = (XListView) list.findViewById(R.id.callback_ls);
		// The list fills in after its data loads, so the adapter is absent until then.
		BackEnd.idleUntil(() -> rows.getAdapter() != null);
		ListAdapter adapter = rows.getAdapter();
		// XListView wraps the data in header and footer rows. Data rows start at the header count,
		// and the data count is the total minus both.
		int first = rows.getHeaderViewsCount();
		assertEquals(2, adapter.getCount() - first - rows.getFooterViewsCount());

		// The newer, unreplied item comes first, and its reply label back_tv stays hidden.
		View unreplied = adapter.getView(first, null, rows);
		assertEquals("谢谢", ((TextView) unreplied.findViewById(R.id.my_publis_tv)).getText().toString());
		assertEquals(View.GONE, unreplied.findViewById(R.id.back_tv).getVisibility());

		View replied = adapter.getView(first + 1, null, rows);
		assertEquals("能否导出名单", ((TextView) replied.findViewById(R.id.my_publis_tv)).getText().toString());
		assertEquals(View.VISIBLE, replied.findViewById(R.id.back_tv).getVisibility());
		XListView replies = (XListView) replied.findViewById(R.id.back_ls);
		// The nested reply list also has headers, so its first reply sits at its header count.
		View reply = replies.getAdapter().getView(replies.getHeaderViewsCount(), null, replies);
		assertEquals("下个版本会加上", ((TextView) reply.findViewById(R.id.reback_tv)).getText().toString());
	}

	/** Staff write replies outside the app: the stand-in's own reply call. */
	private void staffReply(String feedbackId, String content) throws Exception {
		// The reply method is looked up by name and made accessible, so it can be called even
		// though it is not public. The string id from the entity is parsed to an int, which throws
		// on a non-numeric id.
		Method reply = Class.forName("backend.FeedbackPaths").getDeclaredMethod("reply", BackEndServer.class, int.class,
				String.class);
		reply.setAccessible(true);
		reply.invoke(null, server, Integer.parseInt(feedbackId), content);
	}

	@Test
	public void oldFeedbackSendsPhotosAfterRemovingTheChosenOne() throws Exception {
		login(messages, "13600000003");
		FeedBackActivity screen = oldFeedback();
		screen.findViewById(R.id.iv_one_afb).performClick();
		// The old screen uses request code 111 for every slot.
		pick(screen, 111, photo(30));
		screen.findViewById(R.id.iv_two_afb).performClick();
		pick(screen, 111, photo(40));

		// Tapping a slot that already holds a photo opens a popup instead of the gallery;
		// btn_take_photo in it drops the first photo.
		screen.findViewById(R.id.iv_one_afb).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		menu.getContentView().findViewById(R.id.btn_take_photo).performClick();
		// After the removal, the remaining photo moves up into slot one and the third slot is
		// hidden again.
		assertEquals(View.GONE, screen.findViewById(R.id.iv_three_afb).getVisibility());
		ImageView first = (ImageView) screen.findViewById(R.id.iv_one_afb);
		// The bitmap loads asynchronously; a width of 40 identifies the image picked with
		// photo(40).
		BackEnd.idleUntil(() -> first.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth() == 40);

		((EditText) screen.findViewById(R.id.et_content_afb)).setText("加载慢");
		screen.findViewById(R.id.next_ci_btn).performClick();
		submitted(screen);
		List<CallBaseEntity> held = feedback();
		assertEquals("加载慢", held.get(0).getFeedback_content());
		assertEquals(1, photos(held.get(0)));
	}

	@Test
	public void emptyFeedbackIsRefusedAndNothingIsSent() throws Exception {
		login(messages, "13600000004");
		// Whitespace-only text is refused even with a photo attached.
		MyFeedBackActivity mine = myFeedback("  ", photo(20));
		assertEquals("请输入反馈意见。", ShadowToast.getTextOfLatestToast());
		FeedBackActivity old = oldFeedback();
		// The old screen with nothing typed shows its own refusal toast.
		old.findViewById(R.id.next_ci_btn).performClick();
		assertEquals("请留下您的宝贵意见", ShadowToast.getTextOfLatestToast());

		// Opening the reply list for this user shows the no-feedback toast, which confirms nothing
		// was stored.
		Robolectric.buildActivity(ReplayListActivity.class).setup();
		toast("暂无反馈信息");
		assertTrue(!mine.isFinishing() && !old.isFinishing());
	}

	@Test
	public void photoLimitsOneOnMyFeedbackAndThreeOnTheOldScreen() throws Exception {
		login(messages, "13600000005");
		// Two picks on this screen, yet only one photo is stored.
		submitted(myFeedback("两张图", photo(20), photo(30)));
		assertEquals(1, photos(feedback().get(0)));

		FeedBackActivity old = oldFeedback();
		old.findViewById(R.id.iv_one_afb).performClick();
		pick(old, 111, photo(20));
		old.findViewById(R.id.iv_two_afb).performClick();
		pick(old, 111, photo(30));
		old.findViewById(R.id.iv_three_afb).performClick();
		pick(old, 111, photo(40));
		// A tap on the filled third slot opens the popup; the null result proves no fourth gallery
		// request was made.
		old.findViewById(R.id.iv_three_afb).performClick();
		assertNull(shadowOf(old).getNextStartedActivityForResult());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

		((EditText) old.findViewById(R.id.et_content_afb)).setText("三张图");
		old.findViewById(R.id.next_ci_btn).performClick();
		submitted(old);
		assertEquals(3, photos(feedback().get(0)));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aReplyLongEnoughToWrapIsShownWholeAboveTheNextOne() throws Exception {
		login(messages, "13600000007");
		submitted(myFeedback("建议"));
		String id = feedback().get(0).getFeedback_id();
		// Forty copies of the sentence make the first reply long enough to wrap across many lines.
		staffReply(id, String.join("", Collections.nCopies(40, "感谢您的建议，我们会认真考虑。")));
		staffReply(id, "已修复");

		ReplayListActivity list = Robolectric.buildActivity(ReplayListActivity.class).setup().get();
		XListView rows = (XListView) list.findViewById(R.id.callback_ls);
		// Waits until the first data row exists as a laid-out child, not just as an adapter item.
		BackEnd.idleUntil(() -> rows.getChildCount() > rows.getHeaderViewsCount());
		XListView replies = (XListView) rows.getChildAt(rows.getHeaderViewsCount()).findViewById(R.id.back_ls);
		// Header count + 1 is the second reply. Its bottom must lie within the nested list's
		// height, so the wrapped first reply has not pushed it out of view.
		View last = replies.getChildAt(replies.getHeaderViewsCount() + 1);
		assertTrue("the last reply is cut off", last != null && last.getBottom() <= replies.getHeight());
		assertEquals("已修复", ((TextView) last.findViewById(R.id.reback_tv)).getText().toString());
	}
}
