/*
 * Drives the time axis, the live photo wall, the photo detail and the barrage screens under
 * Robolectric. Tests set up a host or a guest through BackEnd.host and guest, and create moments,
 * lives, photos and barrages directly through the app's action classes, reading each result off
 * messages. They then open InvitationDetailActivity and turn its pager to the wanted fragment, or
 * build LiveShowActivity with live_id and type extras. Pictures are chosen through picked, which
 * fills Bimp.tempSelectBitmap, and setUp clears that shared selection before each test. The wall
 * loads more by tapping the XListView footer, and BackEnd.offline and start switch the network off
 * and back on to exercise failed pages.
 */
package com.brivobex.view.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivobex.action.BarrageAction;
import com.brivobex.action.CreateInvitationAction;
import com.brivobex.action.LivePhotoAction;
import com.brivobex.action.TimeAxisAction;
import com.brivobex.bean.LiveShowBean;
import com.brivobex.bean.TimeAxisBean;
import com.brivobex.entity.BarrageList;
import com.brivobex.entity.InvitationDetail;
import com.brivobex.entity.LiveShow;
import com.brivobex.gallery.main.AlbumActivity;
import com.brivobex.gallery.util.Bimp;
import com.brivobex.testing.BackEnd;
import com.brivobex.view.fragment.LiveShowFragment;
import com.brivobex.view.fragment.MomentsFragment;
import com.brivobex.view.fragment.TimeAxisFragment;
import com.ralderex.invitations.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import me.maxwin.view.XListView;

import static com.brivobex.testing.BackEnd.guest;
import static com.brivobex.testing.BackEnd.host;
import static com.brivobex.testing.Screens.picked;
import static com.brivobex.testing.Screens.text;
import static com.brivobex.testing.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveScreensTest {
	/**
	 * Passed to host as the begin time when a test needs the wall outside the upload window;
	 * soon() is used when uploads must be allowed.
	 */
	private static final long FAR = 1900000000L;
	private BackEnd.Messages messages;

	@Before
	public void setUp() {
		messages = BackEnd.fresh();
		// The selection is static and shared, so pictures picked in one test would otherwise carry
		// into the next.
		Bimp.tempSelectBitmap.clear();
	}

	private static long soon() {
		// Now plus 3600 seconds, an hour ahead, in the seconds that host and CreateInvitation
		// take.
		return System.currentTimeMillis() / 1000 + 3600;
	}

	/** The host's moment with three covers, made through the app's actions; its live_id. */
	private String moment(String name) throws IOException {
		// Adds a moment dated now and reads its live_id from the posted TimeAxisBean.
		new TimeAxisAction(messages).AddTimeAxis(String.valueOf(System.currentTimeMillis() / 1000), name, "address");
		String id = ((TimeAxisBean) messages.next().obj).getLive_id();
		// Selects three pictures for AddTimeAxisPhoto to send. The test requires what 1 as the
		// result of this upload.
		picked(3);
		new TimeAxisAction(messages).AddTimeAxisPhoto(id);
		assertEquals(1, messages.next().what);
		return id;
	}

	/** The invitation's wedding live with n photos in the image cloud's paths; its live_id. */
	private String weddingLive(int n) {
		new LivePhotoAction(messages).AddLive();
		// AddLive posts the live_id as the message object.
		String id = messages.next().obj.toString();
		List<String> paths = new ArrayList<String>();
		// Builds n paths, 0.jpg up to (n-1).jpg, in one folder. The upload must answer what 2.
		for (int i = 0; i < n; i++)
			paths.add("/public/upload/live_photo/1/" + i + ".jpg");
		new LivePhotoAction(messages).addLivePic(id, paths);
		assertEquals(2, messages.next().what);
		return id;
	}

	/** Opens the invitation's page and turns to the given page; its fragment. */
	private static <F extends Fragment> F page(InvitationDetailActivity a, Class<F> page) {
		// Scans the pages for the first fragment of the given class and jumps to it without smooth
		// scrolling, so no scroll animation has to run first.
		ViewPager vp = (ViewPager) a.findViewById(R.id.invitation_detail_vp);
		FragmentPagerAdapter pages = (FragmentPagerAdapter) vp.getAdapter();
		for (int i = 0; i < pages.getCount(); i++) {
			if (page.isInstance(pages.getItem(i))) {
				vp.setCurrentItem(i, false);
				return page.cast(pages.getItem(i));
			}
		}
		// Fails the test when no page is of that class.
		throw new AssertionError(page + " is not a page");
	}

	/** The barrages that fly across the live page from now on, in order. */
	private static List<String> flown(View live) {
		// Records every child added to the barrage container from now on, reading its message
		// text. Removals are ignored, so the list keeps every barrage that ever flew. Setting the
		// listener replaces any earlier one on that container.
		List<String> flown = new ArrayList<String>();
		((ViewGroup) live.findViewById(R.id.liveshow_barrage)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
			@Override
			public void onChildViewAdded(View parent, View child) {
				flown.add(text(child, R.id.item_barrage_message));
			}

			@Override
			public void onChildViewRemoved(View parent, View child) {
			}
		});
		return flown;
	}

	private static InvitationDetailActivity detail() {
		return Robolectric.buildActivity(InvitationDetailActivity.class).setup().get();
	}

	private static View row(ListView list, int i) {
		// Passing no convertView builds a fresh row from the adapter's current data, independent
		// of what is laid out on screen.
		return list.getAdapter().getView(i, null, list);
	}

	private static View photo(XListView wall, int i) {
		return wall.getAdapter().getView(i, null, wall);
	}

	private static XListView wall(View root, int photos) {
		// Waits until the wall's adapter count equals photos exactly, then returns the wall.
		XListView wall = (XListView) root.findViewById(R.id.liveshow_xlistview);
		BackEnd.idleUntil(() -> wall.getAdapter().getCount() == photos);
		return wall;
	}

	/**
	 * The wall's 10 photos shown, its second page fails on the network and is told, and the next
	 * tap of the footer brings it; the wall.
	 */
	private static XListView pageThatFailedComesAtTheNextTap(View root) {
		// With 11 photos and a first page of 10, one photo is left for the second page.
		XListView wall = wall(root, 10);
		// The failed request must toast the network error, and the wall must keep its 10 photos.
		BackEnd.offline(); // the next page fails
		footer(wall);
		toast("网络出错,请重新连接");
		// Once the network is back on, the same footer tap loads page two, giving 11.
		BackEnd.start();
		footer(wall);
		wall(root, 11);
		return wall;
	}

	/** Taps the upload button, picks n pictures in the album and comes back. */
	private static void upload(Activity host, View root, int n) throws IOException {
		// The upload button starts the album for a result. The test checks the target, selects n
		// pictures, and feeds RESULT_OK back to the host screen with the album's own intent.
		root.findViewById(R.id.next_ci_btn).performClick();
		ShadowActivity.IntentForResult album = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(AlbumActivity.class.getName(), album.intent.getComponent().getClassName());
		picked(n);
		shadowOf(host).receiveResult(album.intent, Activity.RESULT_OK, null);
	}

	private static void footer(XListView wall) {
		// The XListView's first child is its inner ListView. The last adapter position is the
		// footer, and its first child is the view tapped to load the next page.
		ListView list = (ListView) wall.getChildAt(0);
		((ViewGroup) row(list, list.getAdapter().getCount() - 1)).getChildAt(0).performClick();
	}

	@Test
	public void guestSeesTheMomentsOfTheTimeAxisAndOpensAMomentsWall() throws IOException {
		// The moment is made as the host; then the guest logs in and reads it.
		host(messages, "13713000001", FAR);
		moment("我们订婚了");
		guest(messages, "13713000002");
		View axis = page(detail(), TimeAxisFragment.class).getView();
		// A guest gets no add button on the time axis.
		assertEquals(View.GONE, axis.findViewById(R.id.comm_title_right_image).getVisibility());
		ListView list = (ListView) axis.findViewById(R.id.time_ls);
		// Two rows: the new moment and the row for sending the invitation.
		BackEnd.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

		Calendar now = Calendar.getInstance();
		View moment = row(list, 0);
		assertEquals("我们订婚了", text(moment, R.id.time_axis_content_tv));
		// The moment was dated now, so the day and month come from today's calendar. The day is
		// two digits and the month is 1-based with the month suffix; on 5 March that gives 05 and
		// 3月.
		assertEquals(String.format("%02d", now.get(Calendar.DAY_OF_MONTH)), text(moment, R.id.time_axis_day));
		assertEquals((now.get(Calendar.MONTH) + 1) + "月", text(moment, R.id.time_axis_mouth));
		// The third picture shows because the moment has three covers.
		assertEquals(View.VISIBLE, moment.findViewById(R.id.time_image03).getVisibility());
		View sent = row(list, 1);
		assertEquals("使用莲藕发送婚礼请柬。", text(sent, R.id.time_axis_content_tv));
		// The sent-invitation row shows no pictures.
		assertEquals(View.GONE, sent.findViewById(R.id.time_image01).getVisibility());

		list.performItemClick(moment, 0, 0);
		Intent started = shadowOf((Activity) list.getContext()).getNextStartedActivity();
		assertEquals(LiveShowActivity.class.getName(), started.getComponent().getClassName());
		// Type "0" marks a moment's wall; wedding lives use "1".
		assertEquals("0", started.getStringExtra("type"));
		LiveShowActivity wall = Robolectric.buildActivity(LiveShowActivity.class, started).setup().get();
		wall(wall.getWindow().getDecorView(), 3);
		// On a moment's wall the upload button shows.
		assertEquals(View.VISIBLE, wall.findViewById(R.id.next_ci_btn).getVisibility());
	}

	@Test
	public void hostAddsAMomentWithTextAndThreePhotosAndTheTimeAxisRefreshes() throws IOException {
		host(messages, "13713000003", FAR);
		InvitationDetailActivity detail = detail();
		View axis = page(detail, TimeAxisFragment.class).getView();
		ListView list = (ListView) axis.findViewById(R.id.time_ls);
		// The host starts with just the sent-invitation row.
		BackEnd.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

		assertEquals(View.VISIBLE, axis.findViewById(R.id.comm_title_right_image).getVisibility());
		axis.findViewById(R.id.comm_title_right_image).performClick();
		// Started for a result, so the detail screen is the one that gets the new moment back.
		ShadowActivity.IntentForResult add = shadowOf(detail).getNextStartedActivityForResult();
		ActivityController<AddTimeAxisActivity> c = Robolectric.buildActivity(AddTimeAxisActivity.class, add.intent).setup();
		AddTimeAxisActivity a = c.get();
		((TextView) a.findViewById(R.id.text_time_ed)).setText("第一次旅行");
		GridView grid = (GridView) a.findViewById(R.id.time_gv);
		// The grid's first cell opens the album, tagged with the add_time extra.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Intent album = shadowOf(a).getNextStartedActivity();
		assertEquals("add_time", album.getStringExtra("add_time"));
		picked(3);
		// The pause and resume are what bring the grid up to the three selected pictures.
		c.pause().resume();
		assertEquals(3, grid.getAdapter().getCount());

		a.findViewById(R.id.comm_title_right).performClick();
		BackEnd.idleUntil(a::isFinishing);
		// The screen finishes with this result code. It is handed to the detail screen together
		// with the result intent, as the platform would deliver it.
		assertEquals(0x0601, shadowOf(a).getResultCode());
		shadowOf(detail).receiveResult(add.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		// The new moment is listed first, above the sent-invitation row.
		BackEnd.idleUntil(() -> list.getAdapter().getCount() == 2);
		assertEquals("第一次旅行", text(row(list, 0), R.id.time_axis_content_tv));
	}

	@Test
	public void timeAxisAndANewMomentThatCannotReachTheBackEndSaySo() throws IOException {
		host(messages, "13713000013", FAR);
		InvitationDetailActivity detail = detail();
		// The network goes off before the page is turned, so the time axis's first load fails with
		// the network-error toast.
		BackEnd.offline();
		page(detail, TimeAxisFragment.class);
		toast("网络错误。");

		AddTimeAxisActivity a = Robolectric.buildActivity(AddTimeAxisActivity.class).setup().get();
		((TextView) a.findViewById(R.id.text_time_ed)).setText("领证");
		picked(3);
		a.findViewById(R.id.comm_title_right).performClick();
		// Sending a valid moment while offline closes its dialog but leaves the screen open.
		BackEnd.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(a.isFinishing());
	}

	@Test
	public void hostsWallIsCreatedTakesPhotosWithinTheDayAndLikesThemAndTakesTheLikeBack() throws IOException {
		// An hour ahead lies within the upload window, so the host gets the upload button on a new
		// wall.
		host(messages, "13713000004", soon());
		InvitationDetailActivity detail = detail();
		View live = page(detail, LiveShowFragment.class).getView();
		// The wall is still empty, so it toasts that there are no photos yet.
		toast("暂无现场直播图片");
		assertEquals(View.VISIBLE, live.findViewById(R.id.liveshow_barragell).getVisibility());
		assertEquals(View.VISIBLE, live.findViewById(R.id.next_ci_btn).getVisibility());

		upload(detail, live, 2);
		XListView wall = wall(live, 2);
		// Each read builds a fresh row, so the like count shown always comes from the adapter's
		// data.
		assertEquals("0", text(photo(wall, 0), R.id.item_tv_count));
		photo(wall, 0).findViewById(R.id.item_image_zan).performClick();
		toast("点赞成功");
		View liked = photo(wall, 0);
		assertEquals("1", text(liked, R.id.item_tv_count));
		liked.findViewById(R.id.item_image_zan).performClick();
		toast("取消点赞成功");
		assertEquals("0", text(photo(wall, 0), R.id.item_tv_count));

		// the live is made once: the same one answers again, with the photos
		new LivePhotoAction(messages).GetLiveList(weddingLiveId(), 1);
		// The back end also holds the like count back at 0 after the unlike.
		LiveShowBean photos = (LiveShowBean) messages.next().obj;
		assertEquals(2, photos.getReg().size());
		assertEquals(0, photos.getReg().get(0).getLike_num());
	}

	private String weddingLiveId() {
		// Reads the live_id that AddLive posts for the current invitation.
		new LivePhotoAction(messages).AddLive();
		return messages.next().obj.toString();
	}

	@Test
	public void guestOpensAPhotoSeesItsCommentsLikesAndComments() {
		host(messages, "13713000005", soon());
		// The host makes a one-photo live, reads the photo's lp_id and comments on it before the
		// guest logs in.
		String id = weddingLive(1);
		new LivePhotoAction(messages).GetLiveList(id, 1);
		String lp = "" + ((LiveShowBean) messages.next().obj).getReg().get(0).getLp_id();
		new LivePhotoAction(messages).addComment(lp, "真美");
		assertEquals(1, messages.next().what);
		guest(messages, "13713000006");
		LiveShowActivity live = Robolectric.buildActivity(LiveShowActivity.class,
				new Intent().putExtra("live_id", id).putExtra("type", "1")).setup().get();
		XListView wall = wall(live.getWindow().getDecorView(), 1);
		// The click goes to list position 1, while the row is built from adapter index 0.
		wall.performItemClick(photo(wall, 0), 1, 0);
		Intent started = shadowOf(live).getNextStartedActivity();
		assertEquals(LiveShowDetailActivity.class.getName(), started.getComponent().getClassName());

		LiveShowDetailActivity d = Robolectric.buildActivity(LiveShowDetailActivity.class, started).setup().get();
		// Waits for the comment count to show 1, then idles 100 ms more so the comment list has
		// laid out a child before getChildAt(0) reads it.
		BackEnd.idleUntil(() -> "1".equals(text(d.getWindow().getDecorView(), R.id.comment_conut_tv)));
		ListView comments = (ListView) d.findViewById(R.id.liveshowdetail_list);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("真美", text(comments.getChildAt(0), R.id.we_comment_comment_tv));
		assertEquals("0", text(d.getWindow().getDecorView(), R.id.good_count_tv));
		// The guest likes and then unlikes; each step waits for the count to change.
		d.findViewById(R.id.good_iv).performClick();
		BackEnd.idleUntil(() -> "1".equals(text(d.getWindow().getDecorView(), R.id.good_count_tv)));
		d.findViewById(R.id.good_iv).performClick();
		BackEnd.idleUntil(() -> "0".equals(text(d.getWindow().getDecorView(), R.id.good_count_tv)));

		// The comment button reveals the submit bar that the new comment is typed into.
		d.findViewById(R.id.comment_iv).performClick();
		assertEquals(View.VISIBLE, d.findViewById(R.id.submit).getVisibility());
		((TextView) d.findViewById(R.id.liveshowdetail_comment)).setText("恭喜");
		d.findViewById(R.id.liveshowdetail_send).performClick();
		BackEnd.idleUntil(() -> "2".equals(text(d.getWindow().getDecorView(), R.id.comment_conut_tv)));
		// The back end confirms that the guest's comment is second and that the like was taken
		// back.
		new LivePhotoAction(messages).getLiveDetail(Integer.parseInt(lp));
		LiveShow one = (LiveShow) messages.next().obj;
		assertEquals("恭喜", one.getComment_list().get(1).getLpc_content());
		assertEquals("0", one.getPraise_count());
	}

	@Test
	public void barrageFliesOnTheWallAndIsSentThereAndFromItsList() {
		host(messages, "13713000007", soon());
		InvitationDetailActivity detail = detail();
		View live = page(detail, LiveShowFragment.class).getView();
		toast("暂无现场直播图片");
		// The listener goes on before sending, so the first barrage is caught as it flies.
		List<String> sent = flown(live);
		((TextView) live.findViewById(R.id.liveshow_messagecontent)).setText("新婚快乐");
		live.findViewById(R.id.liveshow_messagesend).performClick();
		toast("添加成功");
		assertEquals("1", text(live, R.id.liveshow_messagesum));
		// A flown barrage reads message, two dashes, then the sender label that the test expects.
		assertEquals("[新婚快乐--未知]", sent.toString());

		live.findViewById(R.id.barrage_list).performClick();
		BarrageListActivity list = Robolectric.buildActivity(BarrageListActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		View screen = list.getWindow().getDecorView();
		BackEnd.idleUntil(() -> "1".equals(text(screen, R.id.barrage_sum)));
		((TextView) list.findViewById(R.id.barrage_content)).setText("百年好合");
		list.findViewById(R.id.barrage_send).performClick();
		BackEnd.idleUntil(() -> "2".equals(text(screen, R.id.barrage_sum)));
		ListView rows = (ListView) list.findViewById(R.id.barrage_list);
		// Row 1 holds the barrage just sent from the list screen.
		assertEquals("百年好合", text(row(rows, 1), R.id.item_barrage_content));

		guest(messages, "13713000008");
		// A fresh screen for the guest. The listener goes on only after the sum shows 2, so both
		// barrages must fly after loading, in the order they were sent.
		View again = page(detail(), LiveShowFragment.class).getView();
		BackEnd.idleUntil(() -> "2".equals(text(again, R.id.liveshow_messagesum)));
		List<String> flown = flown(again);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("[新婚快乐--未知, 百年好合--未知]", flown.toString());
	}

	@Test
	public void barragesFlyAgainWhenTheWallIsShownAgainAndStopWhenTheScreenGoes() {
		host(messages, "13713000013", soon());
		String id = weddingLiveId();
		// Two barrages are added directly, and each result is taken off the queue so messages
		// stays in step.
		new BarrageAction(messages).addBarrage("早生贵子", id);
		messages.next();
		new BarrageAction(messages).addBarrage("白头偕老", id);
		messages.next();
		ActivityController<InvitationDetailActivity> c = Robolectric.buildActivity(InvitationDetailActivity.class).setup();
		View live = page(c.get(), LiveShowFragment.class).getView();
		BackEnd.idleUntil(() -> "2".equals(text(live, R.id.liveshow_messagesum)));
		List<String> flown = flown(live);
		// One second of idling is enough for both barrages to fly.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(2, flown.size());

		// Turning away and back starts the flight again. Idling in 50 ms steps until a third child
		// arrives shows that the first barrage flies again.
		page(c.get(), MomentsFragment.class);
		page(c.get(), LiveShowFragment.class);
		BackEnd.idleUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return flown.size() >= 3;
		});
		assertEquals("早生贵子--未知", flown.get(2));

		// shown once more, the screen goes as soon as the list is back, before its barrages fly
		((TextView) live.findViewById(R.id.liveshow_messagesum)).setText("");
		// The sum is cleared first, so the wait can tell when the reload sets it back to 2.
		page(c.get(), MomentsFragment.class);
		page(c.get(), LiveShowFragment.class);
		BackEnd.idleUntil(() -> "2".equals(text(live, R.id.liveshow_messagesum)));
		int shown = flown.size();
		// The screen is destroyed right after the reload. A second of idling must then add nothing
		// to the flown list.
		c.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(shown, flown.size());
	}

	@Test
	public void wallAsksAgainForAPageThatFailedAndStartsOverWhenShownAgain() {
		host(messages, "13713000015", soon());
		weddingLive(11);
		InvitationDetailActivity detail = detail();
		View live = page(detail, LiveShowFragment.class).getView();
		// Page two fails once and arrives at the next tap, as in the helper.
		pageThatFailedComesAtTheNextTap(live);

		page(detail, MomentsFragment.class);
		page(detail, LiveShowFragment.class);
		// Turning away and back resets the wall to its first page of 10.
		wall(live, 10);
	}

	@Test
	public void photosGoUpOnlyWithinADayOfTheBeginTimeExceptOnAMoment() throws IOException {
		// With the begin time at FAR, the wedding wall must refuse uploads.
		host(messages, "13713000009", FAR);
		View live = page(detail(), LiveShowFragment.class).getView();
		toast("暂无现场直播图片");
		assertEquals(View.GONE, live.findViewById(R.id.next_ci_btn).getVisibility());
		String wedding = weddingLiveId();
		LiveShowActivity older = Robolectric.buildActivity(LiveShowActivity.class,
				new Intent().putExtra("live_id", wedding).putExtra("type", "1")).setup().get();
		// The standalone wall for the same live hides the button too.
		assertEquals(View.GONE, older.findViewById(R.id.next_ci_btn).getVisibility());
		// The back end refuses as well: this upload answers what 6, not the 2 a successful one
		// gets in weddingLive.
		new LivePhotoAction(messages).addLivePic(wedding, Collections.singletonList("/public/upload/x.jpg"));
		assertEquals(6, messages.next().what);

		new TimeAxisAction(messages).AddTimeAxis("1500000000", "求婚", "address");
		String moment = ((TimeAxisBean) messages.next().obj).getLive_id();
		// On a moment's wall, type "0", the upload button shows even though the begin time is FAR.
		LiveShowActivity onMoment = Robolectric.buildActivity(LiveShowActivity.class,
				new Intent().putExtra("live_id", moment).putExtra("type", "0")).setup().get();
		View root = onMoment.getWindow().getDecorView();
		toast("暂无现场直播图片");
		assertEquals(View.VISIBLE, root.findViewById(R.id.next_ci_btn).getVisibility());
		upload(onMoment, root, 1);
		wall(root, 1);
	}

	@Test
	public void momentWithFewerThanThreePhotosIsRefused() throws IOException {
		host(messages, "13713000010", FAR);
		AddTimeAxisActivity a = Robolectric.buildActivity(AddTimeAxisActivity.class).setup().get();
		((TextView) a.findViewById(R.id.text_time_ed)).setText("领证");
		// Two pictures are refused on the screen with a toast asking for three, and the screen
		// stays open.
		picked(2);
		a.findViewById(R.id.comm_title_right).performClick();
		assertEquals("请选择三张图片。", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());

		new TimeAxisAction(messages).AddTimeAxis("1500000000", "领证", "address");
		String id = ((TimeAxisBean) messages.next().obj).getLive_id();
		// The two pictures from above are still selected. The back end's upload answers what 3,
		// and the first listed moment keeps no image list.
		new TimeAxisAction(messages).AddTimeAxisPhoto(id);
		assertEquals(3, messages.next().what);
		new TimeAxisAction(messages).getTimeAxis();
		List<TimeAxisBean> axis = (List<TimeAxisBean>) messages.next().obj;
		assertNull(axis.get(0).getImglist());
	}

	@Test
	public void emptyBarrageIsRefusedOnTheWallTheListAndTheBackEnd() {
		host(messages, "13713000011", soon());
		String id = weddingLiveId();
		LiveShowActivity live = Robolectric.buildActivity(LiveShowActivity.class,
				new Intent().putExtra("live_id", id).putExtra("type", "1")).setup().get();
		((TextView) live.findViewById(R.id.liveshow_messagecontent)).setText("  ");
		// Whitespace-only text is refused on the wall.
		live.findViewById(R.id.liveshow_messagesend).performClick();
		assertEquals("请输入弹幕内容", ShadowToast.getTextOfLatestToast());
		BarrageListActivity list = Robolectric.buildActivity(BarrageListActivity.class,
				new Intent().putExtra("LiveId", id)).setup().get();
		// An empty field is refused on the list screen.
		list.findViewById(R.id.barrage_send).performClick();
		assertEquals("请输入弹幕内容", ShadowToast.getTextOfLatestToast());

		// The back end refuses a single space with what 4 and stores no barrage.
		new BarrageAction(messages).addBarrage(" ", id);
		assertEquals(4, messages.next().what);
		new BarrageAction(messages).barrageList(id);
		assertTrue(((BarrageList) messages.next().obj).getList().isEmpty());
	}

	@Test
	public void wallPagesUntilTheLastPage() {
		host(messages, "13713000012", soon());
		weddingLive(11);
		View live = page(detail(), LiveShowFragment.class).getView();
		XListView wall = wall(live, 10);
		footer(wall);
		// The second tap loads the eleventh photo.
		wall(live, 11);
		footer(wall);
		// The third tap finds no more pages, toasts so, and leaves the count at 11.
		assertEquals("没有更多", ShadowToast.getTextOfLatestToast());
		assertEquals(11, wall.getAdapter().getCount());
	}

	@Test
	public void olderWallNamesTheCoupleAndPagesUntilTheLastPageAskingAgainForOneThatFailed() {
		BackEnd.login(messages, "13713000013");
		// The invitation is created directly with the two names as the title fields and made
		// current through BackEnd.current.
		new CreateInvitationAction(messages).CreateInvitation("张生", "莺莺", soon(), "花园酒店", "/p/1.jpg", 2, "0", 1, 2,
				"中山路 1 号", "", "");
		BackEnd.current((InvitationDetail) messages.next().obj);
		LiveShowActivity live = Robolectric.buildActivity(LiveShowActivity.class,
				new Intent().putExtra("live_id", weddingLive(11)).putExtra("type", "1")).setup().get();
		// The wall's title joins the two names at its start.
		assertTrue(text(live, R.id.time_tv).startsWith("张生和莺莺的婚礼现场图文直播"));
		View root = live.getWindow().getDecorView();
		XListView wall = pageThatFailedComesAtTheNextTap(root);
		// After the failed page arrives, one more tap reports that there are no more pages.
		footer(wall);
		assertEquals("没有更多", ShadowToast.getTextOfLatestToast());
	}
}
