/*
 * Drives the friend-circle screens (feed, publish, album, post page, photo viewer, homepage) and
 * the circle actions against the BackEnd test server. Two users share one invitation. The owner's
 * ownInvitation must run first because it sets qjId, which post and circle need. login then
 * switches the current user without changing the invitation. post publishes directly through
 * PublishPicAction, and circle reads page 1 back through FriendGroupAction, so the tests can
 * compare what a screen shows with what the server holds. State shared between calls is the static
 * photo selection in Bimp, the DevicePictures paths, qjId and the fragment's host activity, and
 * setUp clears the static parts before every test.
 */
package com.brivobex.view.ui;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivobex.action.CircleSupportAction;
import com.brivobex.action.DeleteMyCircleNews;
import com.brivobex.action.FriendGroupAction;
import com.brivobex.action.PublishPicAction;
import com.brivobex.base.UserInfo;
import com.brivobex.bean.FriendGroupBean;
import com.brivobex.bean.FriendGroupResponse;
import com.brivobex.gallery.main.AlbumActivity;
import com.brivobex.gallery.util.Bimp;
import com.brivobex.gallery.util.LocalImages;
import com.brivobex.testing.BackEnd;
import com.brivobex.testing.Screens;
import com.brivobex.view.fragment.MomentsFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralderex.invitations.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import static com.brivobex.testing.BackEnd.login;
import static com.brivobex.testing.Screens.hosted;
import static com.brivobex.testing.Screens.showsStored;
import static com.brivobex.testing.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The friend circle with two users of one invitation: the owner creates it, the other logs in
 * with the same invitation current (the circle is keyed by its qj_id).
 */
@RunWith(RobolectricTestRunner.class)
public class CircleScreensTest {

	/** The device's pictures, answering the album's MediaStore query. */
	public static class DevicePictures extends Screens.Provider {
		/**
		 * Static because Robolectric builds the provider itself; tests add paths before the album
		 * screen queries and setUp clears them.
		 */
		static final List<String> paths = new ArrayList<String>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Each row holds only the path, and MatrixCursor requires one value per column, so
			// this answers only a one-column projection; selection, arguments and order are
			// ignored.
			MatrixCursor c = new MatrixCursor(projection);
			for (String p : paths) {
				c.addRow(new Object[] { p });
			}
			return c;
		}
	}

	private BackEnd.Messages messages;
	private int qjId;
	private FragmentActivity host;

	@Before
	public void setUp() {
		messages = BackEnd.fresh();
		Bimp.tempSelectBitmap.clear();
		DevicePictures.paths.clear();
		// The album's query needs the read permission, and registering DevicePictures under
		// MediaStore.AUTHORITY routes that query here.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LocalImages.readPermission());
		Robolectric.setupContentProvider(DevicePictures.class, MediaStore.AUTHORITY);
	}

	/** The owner logs in with a new invitation, current; the owner's user id. */
	private int ownInvitation(String phone) {
		// The invitation's qj_id is kept for post and circle, which send it with every request.
		qjId = BackEnd.host(messages, phone).getQj_id();
		return UserInfo.getInstance().getUserId();
	}

	private static String picture() throws IOException {
		File f = File.createTempFile("pic", ".jpg");
		// Writes a real 8×8 JPEG so the upload and any decoding get a valid image file.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", f);
		return f.getPath();
	}

	/** Posts as the current user through the app's action, the photos as the album leaves them. */
	private void post(String text, int photos) throws IOException {
		for (int i = 0; i < photos; i++) {
			// Fills the static selection that PublishPic reads, as the album would leave it.
			Bimp.tempSelectBitmap.add(picture());
		}
		new PublishPicAction(messages).PublishPic(UserInfo.getInstance().getUserId(), text, qjId);
		// A reply whose obj is "1" counts as success; the selection is cleared afterwards so its
		// photos do not carry into the next post.
		assertEquals("1", messages.next().obj);
		Bimp.tempSelectBitmap.clear();
	}

	/** The circle as the current user's app reads it (circle/circlelist, page 1). */
	private List<FriendGroupBean> circle() {
		new FriendGroupAction(messages).getData(UserInfo.getInstance().getUserId(), qjId, 1);
		// Takes the next message from the sink, so each call must be matched by exactly one reply.
		return ((FriendGroupResponse) messages.next().obj).list;
	}

	/**
	 * The circle page made visible the way InvitationDetailActivity's pager does when one swipes to
	 * it (its view first, then setUserVisibleHint(true)); waits for the given number of posts.
	 */
	private ListView openFeed(final int posts) {
		MomentsFragment feed = new MomentsFragment();
		host = hosted(feed);
		// Setting the hint after the fragment is attached is what starts its load; the wait then
		// ends when the unwrapped adapter holds exactly posts rows.
		feed.setUserVisibleHint(true);
		final ListView list = (ListView) host.findViewById(R.id.friendgroup_af_xlv);
		BackEnd.idleUntil(() -> rows(list) != null && rows(list).getCount() == posts);
		return list;
	}

	private static ListAdapter rows(ListView list) {
		// The feed list carries header and footer views, so its adapter is a
		// HeaderViewListAdapter; unwrapping it makes index 0 the newest post.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static View row(ListView list, int i) {
		return rows(list).getView(i, null, list);
	}

	/** The header of a list (index 0 of a plain list, 1 of an XListView). */
	private static View head(ListView list, int i) {
		// Uses the outer adapter, so positions count the headers. Clicks on the feed use the same
		// positions: position 2 is post 0 and position 3 is post 1.
		return list.getAdapter().getView(i, null, list);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static void confirmDelete() {
		// Presses the confirm view inside the delete dialog that was shown last.
		ShadowDialog.getLatestDialog().findViewById(R.id.home_detele_o).performClick();
	}

	private void reload() {
		// The feed reloads when it receives this broadcast action; a post made meanwhile does not
		// show until then.
		host.sendBroadcast(new Intent("com.fragment.moments"));
	}

	@Test
	public void feedShowsTheCircleUnderMyNameAndReloadsOnBroadcast() throws Exception {
		ownInvitation("13800012001");
		post("新年好", 0);
		login(messages, "13800012002");
		// The name header shows the current user's name set on this device, not the owner who
		// created the invitation.
		UserInfo.getInstance().setMyUserName("小红");
		ListView list = openFeed(1);
		assertEquals("小红", text(head(list, 1), R.id.tv_nickname));
		assertEquals("新年好", text(row(list, 0), R.id.tv_content_afi));

		post("收到", 0);
		// The second post already exists on the server, but the feed still holds one row until
		// reload.
		assertEquals(1, rows(list).getCount());
		reload();
		BackEnd.idleUntil(() -> rows(list).getCount() == 2);
		assertEquals("收到", text(row(list, 0), R.id.tv_content_afi));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void postsThumbnailInTheFeedIsTheUploadedPhoto() throws Exception {
		ownInvitation("13800012050");
		post("一张照片", 1);
		ListView list = openFeed(1);
		GridView photos = (GridView) row(list, 0).findViewById(R.id.nsgv_pic_afi);
		ImageView thumb = (ImageView) photos.getAdapter().getView(0, null, photos).findViewById(R.id.iv_userimg_afig);
		showsStored(thumb, circle().get(0).circle_photo.get(0));
	}

	@Test
	public void postWithAlbumPhotosAndTextOnlyPostGoToTheTopOfTheFeed() throws Exception {
		ownInvitation("13800012010");
		post("第一条", 0);
		ListView list = openFeed(1);
		host.findViewById(R.id.add_iv).performClick();
		PublishPicActivity publish = Robolectric.buildActivity(PublishPicActivity.class,
				shadowOf(host).getNextStartedActivity()).setup().get();
		((EditText) publish.findViewById(R.id.et_text_app)).setText("两张照片");
		((GridView) publish.findViewById(R.id.noScrollgridview)).performItemClick(null, 0, 0);
		DevicePictures.paths.add(picture());
		DevicePictures.paths.add(picture());
		DevicePictures.paths.add(picture());
		AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class,
				shadowOf(publish).getNextStartedActivity()).setup().get();
		GridView pictures = (GridView) album.findViewById(R.id.album_gv);
		for (int i = 0; i < 2; i++) {
			pictures.performItemClick(pictures.getAdapter().getView(i, null, pictures), i, i);
		}
		album.findViewById(R.id.next_ci_btn).performClick();
		publish.findViewById(R.id.next_ci_btn).performClick();
		// The publish screen finishes at once and the upload continues after it. The wait covers
		// the toast, the new row on top, and the delete icon that only the author's rows show.
		assertTrue(publish.isFinishing());
		BackEnd.idleUntil(() -> "发表成功".equals(toast()) && rows(list).getCount() == 2
				&& row(list, 0).findViewById(R.id.iv_moment_dele).getVisibility() == View.VISIBLE);
		assertEquals("两张照片", text(row(list, 0), R.id.tv_content_afi));
		GridView photos = (GridView) row(list, 0).findViewById(R.id.nsgv_pic_afi);
		assertEquals(View.VISIBLE, photos.getVisibility());
		assertEquals(2, photos.getAdapter().getCount());

		PublishTextActivity words = Robolectric.buildActivity(PublishTextActivity.class).setup().get();
		((EditText) words.findViewById(R.id.et_text_app)).setText("只有文字");
		words.findViewById(R.id.next_ci_btn).performClick();
		BackEnd.idleUntil(words::isFinishing);
		// The text-only screen does not refresh the feed by itself, hence the broadcast; its row
		// hides the photo grid.
		reload();
		BackEnd.idleUntil(() -> rows(list).getCount() == 3);
		assertEquals("只有文字", text(row(list, 0), R.id.tv_content_afi));
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.nsgv_pic_afi).getVisibility());
	}

	@Test
	public void likeTogglesFromTheFeedAndFromThePostPage() throws Exception {
		ownInvitation("13800012020");
		post("喜欢吗", 0);
		login(messages, "13800012021");
		ListView list = openFeed(1);
		row(list, 0).findViewById(R.id.iv_redheart_fbh).performClick();
		// A like from the feed raises the row's count to 1.
		BackEnd.idleUntil(() -> "1".equals(text(row(list, 0), R.id.tv_support_fbh)));

		list.performItemClick(null, 2, 0);
		FriendGroupBPActivity page = Robolectric.buildActivity(FriendGroupBPActivity.class,
				shadowOf(host).getNextStartedActivity()).setup().get();
		ListView detail = (ListView) page.findViewById(R.id.lv_bicpic);
		assertEquals("1", text(head(detail, 0), R.id.tv_support_fth));
		head(detail, 0).findViewById(R.id.iv_redheart_fth).performClick();
		// The post page's header shows the like from the feed, and a tap there takes it back; the
		// server's praise_count agrees with 0.
		BackEnd.idleUntil(() -> "0".equals(text(head(detail, 0), R.id.tv_support_fth)));
		assertEquals("0", circle().get(0).praise_count);
	}

	@Test
	public void likesTappedBeforeTheFirstReplyEachCountOnTheirOwnPost() throws Exception {
		ownInvitation("13800012110");
		post("第一条", 0);
		post("第二条", 0);
		login(messages, "13800012111");
		ListView list = openFeed(2);
		row(list, 0).findViewById(R.id.iv_redheart_fbh).performClick();
		row(list, 1).findViewById(R.id.iv_redheart_fbh).performClick();
		// Both taps are sent before either reply arrives. The test waits for the sum to reach 2,
		// then checks that each post got exactly one, not two on one post.
		BackEnd.idleUntil(() -> Integer.parseInt(text(row(list, 0), R.id.tv_support_fbh))
				+ Integer.parseInt(text(row(list, 1), R.id.tv_support_fbh)) == 2);
		assertEquals("1 1", text(row(list, 0), R.id.tv_support_fbh) + " " + text(row(list, 1), R.id.tv_support_fbh));
	}

	@Test
	public void photoGridsOfPostsShownTogetherAreEachAsWideAsTheirOwnColumns() throws Exception {
		ownInvitation("13800012120");
		post("三", 1);
		post("二", 4);
		post("一", 1);
		ListView list = openFeed(3);
		// Feed rows are 一 (1 photo), 二 (4) and 三 (1), newest first. Selecting the row after the
		// headers scrolls so that two grids are on screen. After a second of layout, each visible
		// grid must be exactly its column count times its cell width.
		list.setSelection(list.getHeaderViewsCount() + 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		int grids = 0;
		for (int i = 0; i < list.getChildCount(); i++) {
			GridView photos = (GridView) list.getChildAt(i).findViewById(R.id.nsgv_pic_afi);
			if (photos != null) {
				int cell = photos.getChildAt(0).findViewById(R.id.iv_userimg_afig).getWidth();
				assertEquals(photos.getNumColumns() * cell, photos.getWidth());
				grids++;
			}
		}
		assertEquals(2, grids);
	}

	@Test
	public void commentOnAPostShowsInItsCommentList() throws Exception {
		ownInvitation("13800012030");
		post("评论我", 0);
		login(messages, "13800012031");
		ListView list = openFeed(1);
		row(list, 0).findViewById(R.id.iv_edit_fbh).performClick();
		Intent open = shadowOf(host).getNextStartedActivity();
		// The comment icon opens the post page with HeadType "0", which shows the input bar.
		assertEquals("0", open.getStringExtra("HeadType"));
		FriendGroupBPActivity page = Robolectric.buildActivity(FriendGroupBPActivity.class, open).setup().get();
		assertEquals(View.VISIBLE, page.findViewById(R.id.rl_bottom).getVisibility());
		((EditText) page.findViewById(R.id.et_sendmessage)).setText("恭喜");
		page.findViewById(R.id.btn_send).performClick();
		ListView comments = (ListView) page.findViewById(R.id.lv_bicpic);
		// Two adapter items: the post header at 0 and the new comment at 1. The header's comment
		// count reads 1, and the server holds the text.
		BackEnd.idleUntil(() -> comments.getAdapter().getCount() == 2);
		assertEquals("恭喜", text(comments.getAdapter().getView(1, null, comments), R.id.we_comment_comment_tv));
		assertEquals("1", text(head(comments, 0), R.id.tv_commentunm_fth));
		assertEquals("恭喜", circle().get(0).commentlist.data.get(0).cc_content);
	}

	@Test
	public void ownPostsAreDeletedFromTheFeedAndTheHomepageOthersOfferNoDelete() throws Exception {
		ownInvitation("13800012040");
		post("主人的", 0);
		login(messages, "13800012041");
		post("我的一", 0);
		post("我的二", 0);
		ListView list = openFeed(3);
		// The rows are 我的二, 我的一, 主人的, newest first. The owner's post at index 2 shows no delete
		// icon to this user.
		assertEquals(View.GONE, row(list, 2).findViewById(R.id.iv_moment_dele).getVisibility());
		row(list, 0).findViewById(R.id.iv_moment_dele).performClick();
		confirmDelete();
		Screens.toast("删除成功");
		assertEquals(2, rows(list).getCount());

		// The avatar in the feed header opens the current user's homepage, which lists only that
		// user's one remaining post.
		head(list, 1).findViewById(R.id.siv_img).performClick();
		MyHomePageActivity home = Robolectric.buildActivity(MyHomePageActivity.class,
				shadowOf(host).getNextStartedActivity()).setup().get();
		ListView mine = (ListView) home.findViewById(R.id.friendgroup_af_am);
		BackEnd.idleUntil(() -> rows(mine) != null && rows(mine).getCount() == 1);
		row(mine, 0).findViewById(R.id.new_home_detele).performClick();
		confirmDelete();
		BackEnd.idleUntil(() -> rows(mine).getCount() == 0);
		// Both deletes reached the server: only the owner's post is left.
		assertEquals(1, circle().size());
		assertEquals("主人的", circle().get(0).circle_content);
	}

	@Test
	public void homepageShowsMyPostsByDayWithTheirPhotos() throws Exception {
		ownInvitation("13800012050");
		post("文字", 0);
		post("四张", 4);
		login(messages, "13800012051");
		post("别人的", 0);
		// Logs back in as the author, so the homepage lists the author's two posts and not the
		// other user's.
		login(messages, "13800012050");
		MyHomePageActivity home = Robolectric.buildActivity(MyHomePageActivity.class,
				new Intent().putExtra("type", "MyHomePage")).setup().get();
		ListView mine = (ListView) home.findViewById(R.id.friendgroup_af_am);
		BackEnd.idleUntil(() -> rows(mine) != null && rows(mine).getCount() == 2);
		View top = row(mine, 0);
		assertEquals("四张", text(top, R.id.new_home_content));
		assertEquals("共4张", text(top, R.id.new_home_count));
		// Posts of one day share a time label. The newest shows it and the next one, posted the
		// same day, hides it; a text-only post hides the image block.
		assertEquals(View.VISIBLE, top.findViewById(R.id.new_home_time).getVisibility());
		View next = row(mine, 1);
		assertEquals("文字", text(next, R.id.new_home_content));
		assertEquals(View.GONE, next.findViewById(R.id.new_home_time).getVisibility());
		assertEquals(View.GONE, next.findViewById(R.id.new_home_image).getVisibility());

		// Photo rows hold two images each. The four photos fill 2 rows × 2 images, and their
		// loading URIs must all differ.
		ViewGroup photoRows = (ViewGroup) top.findViewById(R.id.new_home_image);
		Set<String> shown = new HashSet<String>();
		for (int i = 0; i < photoRows.getChildCount(); i++) {
			for (int id : new int[] { R.id.new_home_imagelayout_image1, R.id.new_home_imagelayout_image2 }) {
				shown.add(ImageLoader.getInstance().getLoadingUriForView((ImageView) photoRows.getChildAt(i).findViewById(id)));
			}
		}
		assertEquals(4, shown.size());
	}

	@Test
	public void postPhotosOpenFullScreenAtTheTappedOne() throws Exception {
		ownInvitation("13800012060");
		post("一张", 1);
		post("三张", 3);
		ListView list = openFeed(2);
		// Row 0 is 三张. Its page gets HeadType "2" and a photo grid, and tapping index 1 opens the
		// viewer on item 1 with 2/3.
		list.performItemClick(null, 2, 0);
		Intent open = shadowOf(host).getNextStartedActivity();
		assertEquals("2", open.getStringExtra("HeadType"));
		FriendGroupBPActivity page = Robolectric.buildActivity(FriendGroupBPActivity.class, open).setup().get();
		ListView detail = (ListView) page.findViewById(R.id.lv_bicpic);
		((GridView) head(detail, 0).findViewById(R.id.nsgv_pic_fth)).performItemClick(null, 1, 1);
		MyViewPageActivity viewer = Robolectric.buildActivity(MyViewPageActivity.class,
				shadowOf(page).getNextStartedActivity()).setup().get();
		assertEquals(1, ((ViewPager) viewer.findViewById(R.id.view_page_vp)).getCurrentItem());
		assertEquals("2/3", text(viewer.findViewById(android.R.id.content), R.id.view_page_tv));

		// Row 1 is the single-photo post 一张. Its page gets HeadType "1" with one image view, and
		// the viewer shows 1/1.
		list.performItemClick(null, 3, 0);
		open = shadowOf(host).getNextStartedActivity();
		assertEquals("1", open.getStringExtra("HeadType"));
		page = Robolectric.buildActivity(FriendGroupBPActivity.class, open).setup().get();
		detail = (ListView) page.findViewById(R.id.lv_bicpic);
		head(detail, 0).findViewById(R.id.image_fbi_iv).performClick();
		viewer = Robolectric.buildActivity(MyViewPageActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
		assertEquals("1/1", text(viewer.findViewById(android.R.id.content), R.id.view_page_tv));
	}

	@Test
	public void emptyPostIsRefusedOnBothScreensAndByTheServer() throws Exception {
		ownInvitation("13800012070");
		openFeed(0);
		host.findViewById(R.id.add_iv).performClick();
		PublishPicActivity publish = Robolectric.buildActivity(PublishPicActivity.class,
				shadowOf(host).getNextStartedActivity()).setup().get();
		publish.findViewById(R.id.next_ci_btn).performClick();
		// An empty publish screen is refused on the device.
		assertEquals("请输入内容或选择图片", toast());
		((EditText) publish.findViewById(R.id.et_text_app)).setText("   ");
		publish.findViewById(R.id.next_ci_btn).performClick();
		Screens.toast("发表失败");

		PublishTextActivity words = Robolectric.buildActivity(PublishTextActivity.class).setup().get();
		((EditText) words.findViewById(R.id.et_text_app)).setText("  ");
		words.findViewById(R.id.next_ci_btn).performClick();
		assertEquals("输入内容不能为空", toast());
		assertTrue(circle().isEmpty());
	}

	@Test
	public void feedPagesByTenAndStopsAtAnEmptyPage() throws Exception {
		ownInvitation("13800012080");
		for (int i = 0; i < 11; i++) {
			post("第" + i + "条", 0);
		}
		ListView list = openFeed(10);
		// For a footer position, HeaderViewListAdapter returns the footer view itself, so clicking
		// its first child acts on the list's real footer.
		ViewGroup footer = (ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.getChildAt(0).performClick();
		// The first page holds 10 posts. The second page holds the oldest, 第0条, at index 10. A
		// third click gets an empty page and leaves the footer unclickable with the count still
		// 11.
		BackEnd.idleUntil(() -> rows(list).getCount() == 11);
		assertEquals("第0条", text(row(list, 10), R.id.tv_content_afi));
		footer.getChildAt(0).performClick();
		BackEnd.idleUntil(() -> !footer.getChildAt(0).isClickable());
		assertEquals(11, rows(list).getCount());
	}

	@Test
	public void likeCountsEachUserOnceAndUnlikeTakesItBack() throws Exception {
		ownInvitation("13800012090");
		post("点赞", 0);
		String id = circle().get(0).circle_id;
		// The reply's obj is "1" for a like, "2" when a second request from the same user takes
		// the like back, and "0" for an unknown post id.
		new CircleSupportAction(messages).Request(UserInfo.getInstance().getUserId(), null, id);
		assertEquals("1", messages.next().obj);
		int other = login(messages, "13800012091");
		new CircleSupportAction(messages).Request(other, null, id);
		assertEquals("1", messages.next().obj);
		assertEquals("2", circle().get(0).praise_count);
		new CircleSupportAction(messages).Request(other, null, id);
		assertEquals("2", messages.next().obj);
		FriendGroupBean seen = circle().get(0);
		assertEquals("1", seen.praise_count);
		// praise_start depends on who reads it: after the unlike it is "0" for the other user and
		// "1" for the owner, whose like stands.
		assertEquals("0", seen.praise_start);
		login(messages, "13800012090");
		assertEquals("1", circle().get(0).praise_start);
		new CircleSupportAction(messages).Request(other, null, "999999");
		assertEquals("0", messages.next().obj);
	}

	@Test
	public void onlyTheAuthorMayDeleteAPostWhicheverNameTheIdComesUnder() throws Exception {
		int owner = ownInvitation("13800012100");
		post("别删", 0);
		String id = circle().get(0).circle_id;
		int other = login(messages, "13800012101");
		new CircleSupportAction(messages).CircleDeleteItem(other, id);
		// Both delete actions answer a non-author with what 3 and leave the post. The author's
		// delete answers with what 0 and removes it.
		assertEquals(3, messages.next().what);
		new DeleteMyCircleNews(messages).deleteCircleNews(other, id);
		assertEquals(3, messages.next().what);
		assertFalse(circle().isEmpty());
		new DeleteMyCircleNews(messages).deleteCircleNews(owner, id);
		assertEquals(0, messages.next().what);
		assertTrue(circle().isEmpty());
	}

	/** One touch event (down, move or up) at (x, y) on the view. */
	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same instant, and the meta state is 0.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** The homepage of the current user, as the feed's own picture opens it, with its list. */
	private static ListView homepage() {
		MyHomePageActivity home = Robolectric.buildActivity(MyHomePageActivity.class,
				new Intent().putExtra("type", "MyHomePage")).setup().get();
		return (ListView) home.findViewById(R.id.friendgroup_af_am);
	}

	/** Runs the step with the back end out of reach, as when the network is down. */
	private static void offline(Runnable step) {
		BackEnd.offline();
		try {
			step.run();
		} finally {
			// Restarted in finally, so a failing step still leaves the back end reachable for
			// later steps and tests.
			BackEnd.start();
		}
	}

	@Test
	public void homepageTappedRightAfterAPullToRefreshWaitsForThePostsAgain() throws Exception {
		ownInvitation("13800012110");
		post("一", 0);
		post("二", 0);
		ListView mine = homepage();
		// Waits for both posts and for five child views before touching the list.
		BackEnd.idleUntil(() -> rows(mine) != null && rows(mine).getCount() == 2 && mine.getChildCount() == 5);
		touch(mine, MotionEvent.ACTION_DOWN, 10, 10);
		// Dragging 390 px down from the top pulls the list to refresh. The tap on the fourth child
		// follows at once, before the reload ends, and the list must still end with both posts,
		// oldest at index 1.
		touch(mine, MotionEvent.ACTION_MOVE, 10, 400);
		touch(mine, MotionEvent.ACTION_UP, 10, 400);
		View lower = mine.getChildAt(3);
		touch(mine, MotionEvent.ACTION_DOWN, 10, lower.getTop() + 1);
		touch(mine, MotionEvent.ACTION_UP, 10, lower.getTop() + 1);
		BackEnd.idleUntil(() -> rows(mine).getCount() == 2);
		assertEquals("一", text(row(mine, 1), R.id.new_home_content));
	}

	@Test
	public void homepageAsksAgainForAPageThatFailedToLoad() throws Exception {
		ownInvitation("13800012120");
		for (int i = 0; i < 11; i++) {
			post("第" + i + "条", 0);
		}
		// An array holder, because the lambda cannot assign a local variable.
		ListView[] mine = new ListView[1];
		// Built while offline, so the first load fails with a toast and the list has no rows.
		offline(() -> mine[0] = homepage());
		Screens.toast("请求失败");
		ListView list = mine[0];
		TextView more = (TextView) ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
		// Online again, the footer's text view loads the first 10.
		more.performClick();
		BackEnd.idleUntil(() -> rows(list) != null && rows(list).getCount() == 10);
		offline(more::performClick);
		// A failed page request offline puts 查看更多 back on the footer, so the same page can be
		// asked for again. The next click brings the eleventh post, 第0条.
		BackEnd.idleUntil(() -> "查看更多".equals(more.getText().toString()));
		more.performClick();
		BackEnd.idleUntil(() -> rows(list).getCount() == 11);
		assertEquals("第0条", text(row(list, 10), R.id.new_home_content));
	}

	@Test
	public void postBeingPublishedKeepsItsPhotosWhenThePublishScreenOpensAgain() throws Exception {
		ownInvitation("13800012130");
		ListView list = openFeed(0);
		host.findViewById(R.id.add_iv).performClick();
		PublishPicActivity publish = Robolectric.buildActivity(PublishPicActivity.class,
				shadowOf(host).getNextStartedActivity()).setup().get();
		((EditText) publish.findViewById(R.id.et_text_app)).setText("两张照片");
		// Two photos are picked for the post before it is sent.
		Screens.picked(2);
		publish.findViewById(R.id.next_ci_btn).performClick();
		host.findViewById(R.id.add_iv).performClick();
		// A second publish screen is created while the upload is still running. The feed row and
		// the stored post must both keep the two photos.
		Robolectric.buildActivity(PublishPicActivity.class, shadowOf(host).getNextStartedActivity()).create();
		GridView photos = (GridView) row(list, 0).findViewById(R.id.nsgv_pic_afi);
		assertEquals(View.VISIBLE, photos.getVisibility());
		assertEquals(2, photos.getAdapter().getCount());
		BackEnd.idleUntil(() -> "发表成功".equals(toast()));
		assertEquals(2, circle().get(0).circle_photo.size());
	}
}
