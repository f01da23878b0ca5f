/*
 * Robolectric tests for the wedding photo album. The host uploads photos with a caption and names
 * the studio, while a guest browses, likes and comments. `Bimp.tempSelectBitmap` is the static
 * list of picked pictures that the upload form reads, and `picked(n)` fills it. The `uploaded` and
 * `photos` helpers call `WeddingPhotoAction` directly to set up data or read the stored state. The
 * grid helper polls until the adapter shows the expected number of photos, because the album loads
 * after setup.
 */
package com.brivobex.view.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivobex.action.WeddingPhotoAction;
import com.brivobex.entity.WeddingPhotoDetail;
import com.brivobex.gallery.main.AlbumActivity;
import com.brivobex.gallery.util.Bimp;
import com.brivobex.testing.BackEnd;
import com.ralderex.invitations.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;

import static com.brivobex.testing.BackEnd.guest;
import static com.brivobex.testing.BackEnd.host;
import static com.brivobex.testing.BackEnd.login;
import static com.brivobex.testing.Screens.picked;
import static com.brivobex.testing.Screens.text;
import static com.brivobex.testing.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeddingPhotoScreensTest {
	private BackEnd.Messages messages;

	@Before
	public void setUp() {
		messages = BackEnd.fresh();
		// The picked-picture list is static and outlives each test, so it is emptied first;
		// otherwise old picks would change counts such as the 3 cells expected after picking two.
		Bimp.tempSelectBitmap.clear();
	}

	/** The host's photos uploaded through the app's action. */
	private void uploaded(int n, String caption) throws IOException {
		// Fills the shared pick list with n pictures so the upload action sends them.
		picked(n);
		new WeddingPhotoAction(messages).AddWeddingPhoto(caption);
		// A message whose `what` is 0 is taken as a successful upload.
		assertEquals(0, messages.next().what);
	}

	@SuppressWarnings("unchecked")
	private List<WeddingPhotoDetail> photos() {
		// Reads page 1 of the album, which holds every photo these tests create.
		new WeddingPhotoAction(messages).getWeddPhotos(1);
		return (List<WeddingPhotoDetail>) messages.next().obj;
	}

	private static GridView grid(Activity a, int photos) {
		GridView grid = (GridView) a.findViewById(R.id.weddingphoto_wpa_gv);
		BackEnd.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == photos);
		return grid;
	}

	@Test
	public void hostUploadsPhotosWithACaptionAndSeesThemInTheGrid() throws IOException {
		host(messages, "13716000001");
		ActivityController<WeddingPhotoActivity> c = Robolectric.buildActivity(WeddingPhotoActivity.class).setup();
		WeddingPhotoActivity a = c.get();
		// The album starts empty, and the host sees the upload button.
		grid(a, 0);
		a.findViewById(R.id.next_ci_btn).performClick();
		Intent add = shadowOf(a).getNextStartedActivity();
		assertEquals(AddWeddingPicActivity.class.getName(), add.getComponent().getClassName());

		ActivityController<AddWeddingPicActivity> ac = Robolectric.buildActivity(AddWeddingPicActivity.class, add).setup();
		AddWeddingPicActivity up = ac.get();
		up.findViewById(R.id.next_ci_btn).performClick();
		// Submitting with nothing picked is refused with a toast.
		assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
		GridView picks = (GridView) up.findViewById(R.id.wedding_pic_gv);
		// Cell 0 is the add cell, which opens the album picker.
		picks.performItemClick(picks.getAdapter().getView(0, null, picks), 0, 0);
		assertEquals(AlbumActivity.class.getName(), shadowOf(up).getNextStartedActivity().getComponent().getClassName());
		picked(2);
		// After two pictures are picked, pause and resume refresh the form; 3 cells means two
		// pictures plus the add cell.
		ac.pause().resume();
		assertEquals(3, picks.getAdapter().getCount());
		((TextView) up.findViewById(R.id.wedding_pic_content_et)).setText("海边的婚纱照");
		up.findViewById(R.id.next_ci_btn).performClick();
		BackEnd.idleUntil(up::isFinishing);
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());

		c.pause().resume();
		GridView grid = grid(a, 2);
		// Both uploaded photos carry the caption; item 1 is checked here.
		assertEquals("海边的婚纱照", ((WeddingPhotoDetail) grid.getAdapter().getItem(1)).getAp_content());
	}

	@Test
	public void hostNamesTheStudioAndItIsShownAgainOnTheScreen() throws IOException {
		host(messages, "13716000002");
		uploaded(1, "");
		WeddingPhotoActivity a = Robolectric.buildActivity(WeddingPhotoActivity.class).setup().get();
		grid(a, 1);
		a.findViewById(R.id.weddingshop_wpa_et).performClick();
		ShadowActivity.IntentForResult name = shadowOf(a).getNextStartedActivityForResult();
		// The studio name screen is started for a result under `WPNCODE`, which the album uses to
		// apply the returned name.
		assertEquals(WeddingPhotoActivity.WPNCODE, name.requestCode);

		ConfrimWPNameActivity n = Robolectric.buildActivity(ConfrimWPNameActivity.class, name.intent).setup().get();
		// An empty name is refused with a toast.
		n.findViewById(R.id.next_ci_btn).performClick();
		assertEquals("请输入影楼或摄影师名称", ShadowToast.getTextOfLatestToast());
		((TextView) n.findViewById(R.id.wpn_et)).setText("蒙娜丽莎影楼");
		n.findViewById(R.id.next_ci_btn).performClick();
		assertTrue(n.isFinishing());
		// The name screen's result is delivered by hand, because the two activities were built
		// separately.
		shadowOf(a).receiveResult(name.intent, shadowOf(n).getResultCode(), shadowOf(n).getResultIntent());
		assertEquals("蒙娜丽莎影楼", text(a.getWindow().getDecorView(), R.id.weddingshop_wpa_et));
		toast("修改成功");

		// A newly built album still shows the name, so it was saved and not only set on the first
		// screen.
		WeddingPhotoActivity again = Robolectric.buildActivity(WeddingPhotoActivity.class).setup().get();
		grid(again, 1);
		assertEquals("蒙娜丽莎影楼", text(again.getWindow().getDecorView(), R.id.weddingshop_wpa_et));
	}

	@Test
	public void guestBrowsesFromATappedPhotoThenLikesAndCommentsInItsDetail() throws IOException {
		host(messages, "13716000003");
		uploaded(2, "第一张");
		guest(messages, "13716000004");
		WeddingPhotoActivity a = Robolectric.buildActivity(WeddingPhotoActivity.class).setup().get();
		// For a guest, the upload button is gone and tapping the studio name starts nothing.
		assertEquals(View.GONE, a.findViewById(R.id.next_ci_btn).getVisibility());
		a.findViewById(R.id.weddingshop_wpa_et).performClick();
		assertNull(shadowOf(a).getNextStartedActivityForResult());
		GridView grid = grid(a, 2);
		// Tapping the second photo opens the viewer at page 1.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		Intent show = shadowOf(a).getNextStartedActivity();
		assertEquals(WeddingPhotoShowActivity.class.getName(), show.getComponent().getClassName());

		WeddingPhotoShowActivity s = Robolectric.buildActivity(WeddingPhotoShowActivity.class, show).setup().get();
		assertEquals(1, ((ViewPager) s.findViewById(R.id.viewPager)).getCurrentItem());
		assertEquals("第一张", text(s.getWindow().getDecorView(), R.id.content_tv));
		View bar = s.findViewById(R.id.weddingPhoneShowbar);
		// A tap on the image hides the bar and the detail, and a second tap shows the detail
		// again.
		s.findViewById(R.id.viewPager).findViewById(R.id.image).performClick();
		assertEquals(View.INVISIBLE, bar.getVisibility());
		assertEquals(View.GONE, s.findViewById(R.id.detail).getVisibility());
		s.findViewById(R.id.viewPager).findViewById(R.id.image).performClick();
		assertEquals(View.VISIBLE, s.findViewById(R.id.detail).getVisibility());
		s.findViewById(R.id.comment_iv).performClick();
		Intent detail = shadowOf(s).getNextStartedActivity();
		// The comment icon opens the detail screen with `MARK` set to `COMMENTMARK`, which is why
		// the comment box is visible there.
		assertEquals(WeddingPhotoShowActivity.COMMENTMARK, detail.getIntExtra("MARK", -1));

		WeddingPhotoDetailActivity d = Robolectric.buildActivity(WeddingPhotoDetailActivity.class, detail).setup().get();
		View screen = d.getWindow().getDecorView();
		ListView list = (ListView) d.findViewById(R.id.wp_wpda_lv);
		BackEnd.idleUntil(() -> list.getAdapter() != null);
		assertEquals(View.VISIBLE, d.findViewById(R.id.submit).getVisibility());
		assertEquals("第一张", text(screen, R.id.content_tv));
		d.findViewById(R.id.good_iv).performClick();
		BackEnd.idleUntil(() -> "1".equals(text(screen, R.id.good_count_tv)));
		((TextView) d.findViewById(R.id.comment_wpda_ed)).setText("真好看");
		d.findViewById(R.id.send_wpda_btn).performClick();
		BackEnd.idleUntil(() -> "1".equals(text(screen, R.id.comment_conut_tv)));

		// opened again from the stand-in's list: the like and the comment are kept
		Intent again = new Intent().putExtra("wedding_photo", photos().get(1));
		WeddingPhotoDetailActivity d2 = Robolectric.buildActivity(WeddingPhotoDetailActivity.class, again).setup().get();
		ListView list2 = (ListView) d2.findViewById(R.id.wp_wpda_lv);
		// A count of 2 with the single comment at index 1.
		BackEnd.idleUntil(() -> list2.getAdapter() != null && list2.getAdapter().getCount() == 2);
		assertEquals("真好看", text(list2.getAdapter().getView(1, null, list2), R.id.we_comment_comment_tv));
		assertEquals("1", text(d2.getWindow().getDecorView(), R.id.good_count_tv));
		assertEquals("1", text(d2.getWindow().getDecorView(), R.id.comment_conut_tv));
	}

	@Test
	public void aLikeCountsOnceAUserAndASecondTapTakesItBack() throws IOException {
		host(messages, "13716000005");
		uploaded(1, "");
		guest(messages, "13716000006");
		WeddingPhotoDetailActivity d = Robolectric.buildActivity(WeddingPhotoDetailActivity.class,
				new Intent().putExtra("wedding_photo", photos().get(0))).setup().get();
		View screen = d.getWindow().getDecorView();
		BackEnd.idleUntil(() -> d.findViewById(R.id.good_iv) != null); // the header comes with the comments
		View like = d.findViewById(R.id.good_iv);
		like.performClick();
		BackEnd.idleUntil(() -> "1".equals(text(screen, R.id.good_count_tv)));
		like.performClick();
		// A second tap by the same user takes the like back to 0, and the stored count agrees.
		BackEnd.idleUntil(() -> "0".equals(text(screen, R.id.good_count_tv)));
		assertEquals(0, photos().get(0).getPraise_count());
		like.performClick();
		BackEnd.idleUntil(() -> "1".equals(text(screen, R.id.good_count_tv)));
		login(messages, "13716000005");
		new WeddingPhotoAction(messages).PraiseWd(photos().get(0).getAp_id());
		messages.next();
		// 2 likes: the guest's third tap plus the host's like after switching login, each user
		// counted once.
		assertEquals(2, photos().get(0).getPraise_count());
	}

	@Test
	public void commentSentWhileTheCommentsFailedToLoadShowsInTheList() throws IOException {
		host(messages, "13716000007");
		uploaded(1, "");
		guest(messages, "13716000008");
		Intent open = new Intent().putExtra("wedding_photo", photos().get(0))
				.putExtra("MARK", WeddingPhotoShowActivity.COMMENTMARK);
		// With the back end offline during setup, the comments' load fails.
		BackEnd.offline(); // the comments' load fails
		WeddingPhotoDetailActivity d;
		try {
			d = Robolectric.buildActivity(WeddingPhotoDetailActivity.class, open).setup().get();
		} finally {
			// The back end is restarted in `finally`, so the comment send and later reads work
			// even if setup throws.
			BackEnd.start();
		}
		((TextView) d.findViewById(R.id.comment_wpda_ed)).setText("真好看");
		d.findViewById(R.id.send_wpda_btn).performClick();
		ListView list = (ListView) d.findViewById(R.id.wp_wpda_lv);
		// The comment sent after the failed load still shows up, at index 1 of a 2-row list.
		BackEnd.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("真好看", text(list.getAdapter().getView(1, null, list), R.id.we_comment_comment_tv));
		// The stored comment count confirms that the send reached the back end and was not only
		// shown on the screen.
		assertEquals(1, photos().get(0).getComment_count());
	}
}
