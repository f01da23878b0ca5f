/*
 * Drives the invitation-creation wizard under Robolectric: the form, the confirm screen with its
 * fee dialog, the template picker and the send-mode screen. Each test checks what a screen hands
 * on in the "invitationinfo" extra and what the back end stores. setUp gives each test a fresh
 * BackEnd message queue; back-end actions post their replies to it, and tests read them with
 * messages.next(). Screens are chained by taking the intent one activity started and building the
 * next activity from that same intent, so a test walks the path a user would. Popups, dialogs,
 * toasts and started intents are read back through Robolectric shadows.
 */
package com.brivobex.view.ui;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.brivobex.action.CreateInvitationAction;
import com.brivobex.action.GetInvitationAction;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.entity.InvitationDetail;
import com.brivobex.gallery.GalleryChooseActivity;
import com.brivobex.gallery.util.LocalImages;
import com.brivobex.testing.BackEnd;
import com.brivobex.utils.DateUtil;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.GregorianCalendar;
import java.util.List;

import static com.brivobex.testing.BackEnd.load;
import static com.brivobex.testing.BackEnd.login;
import static com.brivobex.testing.Screens.cardPicture;
import static com.brivobex.testing.Screens.nextStarted;
import static com.brivobex.testing.Screens.showsStored;
import static com.brivobex.testing.Screens.text;
import static com.brivobex.testing.Screens.toast;
import static com.brivobex.testing.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreateInvitationScreensTest {
	/**
	 * The queue BackEnd actions reply to. It is replaced before every test, so a reply left over
	 * from one test never reaches another.
	 */
	private BackEnd.Messages messages;

	@Before
	public void setUp() {
		messages = BackEnd.fresh();
	}

	/**
	 * Asks GetInvitationAction for the list and returns the entry with the given qj_id. The first
	 * message after the call is taken as the list reply, so nothing else may still be waiting on
	 * the queue. A missing id fails the test instead of returning null.
	 */
	@SuppressWarnings("unchecked")
	private InvitationDetail listed(int qjId) {
		new GetInvitationAction(messages).GetInvitations();
		for (InvitationDetail d : (List<InvitationDetail>) messages.next().obj)
			if (d.getQj_id() == qjId)
				return d;
		throw new AssertionError("not listed: " + qjId);
	}

	/**
	 * The application's most recent popup window. The theme and date pickers open as popups, so
	 * helpers call this right after the click that opens one.
	 */
	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/**
	 * Asserts that the activity `from` started is of class `to`, then builds it through setup with
	 * that same intent, so extras carry over as they would on a device.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> to) {
		Intent intent = nextStarted(from);
		assertEquals(to.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(to, intent).setup().get();
	}

	/**
	 * Opens the theme spinner and clicks row `item` in the popup's list; the item index is passed
	 * as both position and id.
	 */
	private static void pickTheme(CreateInvitationActivity create, int item) {
		create.findViewById(R.id.spinnerid00).performClick();
		((ListView) popup().getContentView().findViewById(R.id.listView)).performItemClick(null, item, item);
	}

	/** Picks 2031-05-01 18:30 in the date popup. */
	private static void pickDate(CreateInvitationActivity create) {
		create.findViewById(R.id.date_ci_rl).performClick();
		// The popup's content holds the date picker at child 0, the time picker at child 1 and a
		// button row at child 2, whose second button confirms the pick.
		ViewGroup picker = (ViewGroup) popup().getContentView();
		((DatePicker) picker.getChildAt(0)).updateDate(2031, 4, 1);
		((TimePicker) picker.getChildAt(1)).setHour(18);
		((TimePicker) picker.getChildAt(1)).setMinute(30);
		((ViewGroup) picker.getChildAt(2)).getChildAt(1).performClick();
	}

	/** The invitation the form and confirm steps hand on. */
	private static Intent wizardIntent(Class<?> screen) {
		// A filled invitation, so that screens after the form can be started directly without
		// walking the earlier steps.
		InvitationDetail info = new InvitationDetail();
		info.setType("同事聚餐");
		info.setRemark("年终聚餐");
		info.setBegintime(1900000000L);
		info.setQj_place("湘菜馆");
		info.setAddress("解放路 5 号");
		// The extra key is the one the screens read and pass on, as the started intents checked in
		// the tests show.
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("invitationinfo", info);
	}

	/**
	 * Walks the whole wizard for a freshly logged-in user. It picks theme row 2, a date, a place,
	 * an address and a remark, then sets two options and a fee, then picks template 3. It then
	 * checks the success toast, the cached current invitation, every stored field and the uploaded
	 * card picture. Native graphics mode is set because the stored picture is compared against
	 * what the card shows.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void wizardCreatesTheInvitationWhichTheStandInListsAndTheHomeCardShows() throws Exception {
		login(messages, "13600000601");
		CreateInvitationActivity create = Robolectric.buildActivity(CreateInvitationActivity.class).setup().get();
		pickTheme(create, 2);
		pickDate(create);
		type(create, R.id.place_ci_et, "花园酒店");
		type(create, R.id.address_ci_et, "中山路 1 号");
		type(create, R.id.bridgename_ci_et, "老同学十年再聚");
		create.findViewById(R.id.next_ci_btn).performClick();

		ConfirmInfoActivyty confirm = next(create, ConfirmInfoActivyty.class);
		// The two option rows are clicked before the fee row. The fee row opens the dialog that is
		// read next.
		confirm.findViewById(R.id.business_ri_rl).performClick();
		confirm.findViewById(R.id.other_all_rl).performClick();
		confirm.findViewById(R.id.for_money_rl).performClick();
		// The dialog's root view is reached from its OK button, so both fields and the button are
		// found in one view tree.
		View fee = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_for_money_ok_btn).getRootView();
		((EditText) fee.findViewById(R.id.dialog_for_money_count_et)).setText("50");
		((EditText) fee.findViewById(R.id.dialog_for_money_remark_et)).setText("含晚餐");
		fee.findViewById(R.id.dialog_for_money_ok_btn).performClick();
		// The accepted fee shows on the confirm screen as soon as OK is pressed, before the next
		// step.
		assertEquals("人均入场费用:50元", ((TextView) confirm.findViewById(R.id.ticket_price_tv)).getText().toString());
		confirm.findViewById(R.id.next_ci_btn).performClick();

		SelectModleActivity modle = next(confirm, SelectModleActivity.class);
		((GridView) modle.findViewById(R.id.modle_sm_gv)).performItemClick(null, 3, 3);
		shadowOf(Looper.getMainLooper()).idle(); // the picked template is laid out, as on screen
		assertEquals("同学聚会", text(modle, R.id.name_sif_tv));
		assertEquals("老同学十年再聚", text(modle, R.id.remark_sif_tv));
		modle.findViewById(R.id.next_ci_btn).performClick();
		next(modle, SelectSendModeActivity.class);
		// The success toast appears once the send-mode screen has been started.
		assertEquals("创建请柬成功", ShadowToast.getTextOfLatestToast());

		// The new invitation is both the first cached card and the current invitation, as the very
		// same object.
		InvitationDetail made = InvitationInfo.getInstance().getInvitationDetails().get(0);
		assertSame(made, InvitationInfo.getInstance().getCurrentInvitation());
		InvitationDetail stored = listed(made.getQj_id());
		assertEquals("同学聚会", stored.getType());
		// begintime is stored in whole seconds. The 18:30 pick is converted in local time, and its
		// milliseconds are divided by 1000 to match.
		assertEquals(new GregorianCalendar(2031, 4, 1, 18, 30).getTimeInMillis() / 1000, stored.getBegintime());
		assertEquals("花园酒店", stored.getQj_place());
		assertEquals("中山路 1 号", stored.getAddress());
		assertEquals("老同学十年再聚", stored.getRemark());
		assertEquals(2, stored.getClothing());
		assertEquals(3, stored.getLimit());
		assertEquals("50", stored.getTicket_price());
		assertEquals("含晚餐", stored.getTicket_description());
		assertEquals(3, stored.getTemplate_id());
		// On creation the photo is stored under a folder named by the user id, with a numeric .jpg
		// file name.
		assertTrue(stored.getQj_photo(), stored.getQj_photo().matches("/public/upload/qj_photo/" + UserInfo.getInstance().getUserId() + "/\\d+\\.jpg"));
		// the card's picture is the uploaded template, with its title, date and place
		showsStored(cardPicture(), stored.getQj_photo());
	}

	/**
	 * Creates an invitation through the action, opens it for editing from the home screen's
	 * bottom-bar dialog and changes only the place. The save must keep the same qj_id and qj_code,
	 * leave one invitation in the cache and one in the back end, and keep the other fields.
	 */
	@Test
	@SuppressWarnings("unchecked")
	public void ownCardsEditOpensTheFilledFormAndSavingEditsTheStoredInvitation() {
		login(messages, "13600000602");
		new CreateInvitationAction(messages).CreateInvitation("满月酒", "宝宝满月", 1900000000L, "喜来登", "/public/upload/qj_photo/1/1.jpg",
				1, "null", 3, 2, "人民路 8 号", "80", "自助餐");
		// Takes the create reply off the queue before load runs, so the queue is read in the order
		// the replies arrive.
		InvitationDetail made = (InvitationDetail) messages.next().obj;
		load(messages);

		SlideManageInvitationActivity home = Robolectric.buildActivity(SlideManageInvitationActivity.class).setup().get();
		home.findViewById(R.id.invitation_bottom_bar).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.live_List_ly).performClick();
		CreateInvitationActivity create = next(home, CreateInvitationActivity.class);
		// The form is filled from the stored invitation. The date label is DateUtil's
		// yyyyMMddHHmmss formatting of the stored seconds.
		assertEquals("满月酒", text(create, R.id.textView00));
		assertEquals("宝宝满月", text(create, R.id.bridgename_ci_et));
		assertEquals("人民路 8 号", text(create, R.id.address_ci_et));
		assertEquals(DateUtil.getDateTimeyyyyMMddHHmmss(1900000000L), text(create, R.id.date_ci_tv));
		assertEquals("喜来登", text(create, R.id.place_ci_et));
		type(create, R.id.place_ci_et, "希尔顿");
		create.findViewById(R.id.next_ci_btn).performClick();

		ConfirmInfoActivyty confirm = next(create, ConfirmInfoActivyty.class);
		// Stored options come back as checked boxes, and the stored fee comes back as the shown
		// price line.
		assertTrue(((CheckBox) confirm.findViewById(R.id.evening_ri_cb)).isChecked());
		assertEquals("人均入场费用:80元", text(confirm, R.id.ticket_price_tv));
		confirm.findViewById(R.id.next_ci_btn).performClick();
		SelectModleActivity modle = next(confirm, SelectModleActivity.class);
		modle.findViewById(R.id.next_ci_btn).performClick();
		next(modle, SelectSendModeActivity.class);
		List<InvitationDetail> cards = InvitationInfo.getInstance().getInvitationDetails();
		// The save edits the invitation in place; the cache still holds a single card.
		assertEquals(1, cards.size());
		assertEquals("希尔顿", cards.get(0).getQj_place());

		new GetInvitationAction(messages).GetInvitations();
		List<InvitationDetail> list = (List<InvitationDetail>) messages.next().obj;
		assertEquals(1, list.size());
		InvitationDetail stored = list.get(0);
		assertEquals(made.getQj_id(), stored.getQj_id());
		assertEquals(made.getQj_code(), stored.getQj_code());
		assertEquals("希尔顿", stored.getQj_place());
		assertEquals("满月酒", stored.getType());
		assertEquals(3, stored.getClothing());
		assertEquals("80", stored.getTicket_price());
		// After an edit, the photo folder is named by the invitation's qj_id, where the creation
		// test expects the user id.
		assertTrue(stored.getQj_photo(), stored.getQj_photo().startsWith("/public/upload/qj_photo/" + made.getQj_id() + "/"));
	}

	@Test
	public void coverPhotoPickedFromTheDeviceShowsOnTheForm() throws Exception {
		// a photo saved on the device goes into its media store
		Application app = RuntimeEnvironment.getApplication();
		// Read access is granted first, before the gallery lists the device's images.
		shadowOf(app).grantPermissions(LocalImages.readPermission());
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DISPLAY_NAME, "cover.jpg");
		row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		// Inserting the row returns its uri. Its DATA column then gives the file path the media
		// store assigned, and the test writes a small JPEG there so the gallery finds a real,
		// decodable image.
		Uri saved = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		Cursor c = app.getContentResolver().query(saved, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		c.moveToFirst();
		File photo = new File(c.getString(0));
		c.close();
		photo.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		final CreateInvitationActivity create = Robolectric.buildActivity(CreateInvitationActivity.class).setup().get();
		final ImageView cover = (ImageView) create.findViewById(R.id.photo_ci_iv);
		// The drawable shown before picking is kept, so the wait below can tell when the picked
		// photo has replaced it.
		final Drawable placeholder = cover.getDrawable();
		cover.performClick();
		Intent pick = nextStarted(create);
		GalleryChooseActivity gallery = Robolectric.buildActivity(GalleryChooseActivity.class, pick).setup().get();
		GridView grid = (GridView) gallery.findViewById(R.id.gallery_gv);
		// Exactly the one inserted image is listed.
		assertEquals(1, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
		assertEquals(photo.getPath(), shadowOf(gallery).getResultIntent().getStringExtra("image_path"));

		// The two activities were built separately, so the gallery's result is delivered to the
		// form by hand through its shadow.
		shadowOf(create).receiveResult(pick, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
		// The image may be set on a later pass of the looper, so the test waits until the
		// ImageView holds a drawable other than the placeholder.
		BackEnd.idleUntil(new BackEnd.Condition() {
			@Override
			public boolean holds() {
				return cover.getDrawable() != placeholder;
			}
		});
	}

	/**
	 * The place typed on the form is carried into SelectLocalActivity. The venue entered there
	 * comes back into the place and address fields, and the map screen then shows a button
	 * labelled with address and place. A second form, filled by typing only and with no
	 * coordinates, gets an error toast and an empty map.
	 */
	@Test
	public void venuePickedInSelectLocalFillsTheFormAndPreviewsOnTheMap() {
		CreateInvitationActivity create = Robolectric.buildActivity(CreateInvitationActivity.class).setup().get();
		type(create, R.id.place_ci_et, "花园");
		create.findViewById(R.id.select_local_tv).performClick();
		Intent search = nextStarted(create);
		SelectLocalActivity local = Robolectric.buildActivity(SelectLocalActivity.class, search).setup().get();
		assertEquals("花园", text(local, R.id.name_sl_ed));
		type(local, R.id.name_sl_ed, "花园酒店");
		type(local, R.id.address_sl_ed, "中山路 1 号");
		type(local, R.id.longitude_sl_ed, "113.26");
		type(local, R.id.latitude_sl_ed, "23.13");
		local.findViewById(R.id.sure_sl_btn).performClick();
		// The search screen's own result code and intent are delivered back to the form, as the
		// activities were built separately.
		shadowOf(create).receiveResult(search, shadowOf(local).getResultCode(), shadowOf(local).getResultIntent());
		assertEquals("花园酒店", text(create, R.id.place_ci_et));
		assertEquals("中山路 1 号", text(create, R.id.address_ci_et));

		create.findViewById(R.id.local_cn_iv).performClick();
		MapViewActivity map = next(create, MapViewActivity.class);
		ViewGroup mapView = (ViewGroup) map.findViewById(R.id.mapview_map);
		// The label joins the address and the place with no separator.
		assertEquals("中山路 1 号花园酒店", ((Button) mapView.getChildAt(0)).getText().toString());

		// typed without coordinates: no city is known, so there is nothing to look up
		CreateInvitationActivity typed = Robolectric.buildActivity(CreateInvitationActivity.class).setup().get();
		type(typed, R.id.place_ci_et, "花园酒店");
		type(typed, R.id.address_ci_et, "中山路 1 号");
		typed.findViewById(R.id.local_cn_iv).performClick();
		MapViewActivity unplaced = next(typed, MapViewActivity.class);
		assertEquals("获得定位信息错误", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ViewGroup) unplaced.findViewById(R.id.mapview_map)).getChildCount());
	}

	/**
	 * Each round fills one more required field and clicks next. The toast then names the first
	 * field still missing, and no activity starts. told[1] repeats the theme prompt because
	 * picking row 5 still leaves the theme to be typed, which only happens at step 2. After all
	 * six rounds, the remark is the last field missing.
	 */
	@Test
	public void eachEmptyRequiredFieldIsToldAndNothingGoesOn() {
		CreateInvitationActivity create = Robolectric.buildActivity(CreateInvitationActivity.class).setup().get();
		String[] told = { "请选择请柬主题", "请选择请柬主题", "请选择选择日期", "请输入活动场所", "请输入活动地址", "请输入请柬说明" };
		for (int step = 0; step < told.length; step++) {
			if (step == 1) // the last theme in the list is typed by the user
				pickTheme(create, 5);
			if (step == 2)
				type(create, R.id.textView00, "毕业十周年");
			if (step == 3)
				pickDate(create);
			if (step == 4)
				type(create, R.id.place_ci_et, "花园酒店");
			if (step == 5)
				type(create, R.id.address_ci_et, "中山路 1 号");
			create.findViewById(R.id.next_ci_btn).performClick();
			assertEquals(told[step], ShadowToast.getTextOfLatestToast());
			assertEquals(null, shadowOf(create).getNextStartedActivity());
		}
		type(create, R.id.bridgename_ci_et, "十年再聚");
		create.findViewById(R.id.next_ci_btn).performClick();
		// The typed theme, not a list row, becomes the invitation's type.
		InvitationDetail info = (InvitationDetail) shadowOf(create).getNextStartedActivity().getSerializableExtra("invitationinfo");
		assertEquals("毕业十周年", info.getType());
	}

	/**
	 * Each step leaves one check unmet: first an empty count, then a zero count, then a count with
	 * no remark. Cancelling then unchecks the fee. The invitation passed on has no price, and
	 * clothing and limit stay at 1 because no option row was clicked.
	 */
	@Test
	public void feeDialogChecksItsFieldsAndCancellingDropsTheFee() {
		ConfirmInfoActivyty confirm = Robolectric.buildActivity(ConfirmInfoActivyty.class, wizardIntent(ConfirmInfoActivyty.class)).setup().get();
		confirm.findViewById(R.id.for_money_rl).performClick();
		View fee = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_for_money_ok_btn).getRootView();
		String[][] steps = { { "", "", "请输入费用" }, { "0", "", "费用必须大约0" }, { "30", "", "请输入费用说明" } };
		for (String[] step : steps) {
			((EditText) fee.findViewById(R.id.dialog_for_money_count_et)).setText(step[0]);
			((EditText) fee.findViewById(R.id.dialog_for_money_remark_et)).setText(step[1]);
			fee.findViewById(R.id.dialog_for_money_ok_btn).performClick();
			assertEquals(step[2], ShadowToast.getTextOfLatestToast());
		}
		fee.findViewById(R.id.dialog_for_money_cancle_btn).performClick();
		// Runs the posted main-thread work before the checkbox is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(false, ((CheckBox) confirm.findViewById(R.id.for_money_cb)).isChecked());
		confirm.findViewById(R.id.next_ci_btn).performClick();
		InvitationDetail info = (InvitationDetail) shadowOf(confirm).getNextStartedActivity().getSerializableExtra("invitationinfo");
		assertEquals(null, info.getTicket_price());
		assertEquals(1, info.getClothing());
		assertEquals(1, info.getLimit());
		assertEquals("同事聚餐", info.getType());
	}

	/**
	 * Runs twice. Each round first has an 11-digit count refused, then a fee of 80 accepted. Round
	 * one clicks the fee row again, and round two clicks the gift row instead. Either way the
	 * price line hides, and the invitation passed on carries neither price nor description.
	 */
	@Test
	public void feeTooLargeIsToldAndAFeeUncheckedOrTradedForAGiftGoesNoFurther() {
		ConfirmInfoActivyty confirm = Robolectric.buildActivity(ConfirmInfoActivyty.class, wizardIntent(ConfirmInfoActivyty.class)).setup().get();
		for (int row : new int[] { R.id.for_money_rl, R.id.for_gift_rl }) {
			// Round one left the fee unchecked, so clicking the fee row in round two opens the
			// dialog again.
			confirm.findViewById(R.id.for_money_rl).performClick();
			View fee = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_for_money_ok_btn).getRootView();
			((EditText) fee.findViewById(R.id.dialog_for_money_remark_et)).setText("含晚餐");
			((EditText) fee.findViewById(R.id.dialog_for_money_count_et)).setText("99999999999");
			fee.findViewById(R.id.dialog_for_money_ok_btn).performClick();
			assertEquals("请输入正确的费用", ShadowToast.getTextOfLatestToast());
			((EditText) fee.findViewById(R.id.dialog_for_money_count_et)).setText("80");
			fee.findViewById(R.id.dialog_for_money_ok_btn).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("人均入场费用:80元", text(confirm, R.id.ticket_price_tv));

			confirm.findViewById(row).performClick();
			assertEquals(View.GONE, confirm.findViewById(R.id.ticket_price_tv).getVisibility());
			confirm.findViewById(R.id.next_ci_btn).performClick();
			InvitationDetail info = (InvitationDetail) shadowOf(confirm).getNextStartedActivity().getSerializableExtra("invitationinfo");
			assertEquals(null, info.getTicket_price());
			assertEquals(null, info.getTicket_description());
		}
	}

	/**
	 * Points the invitations.upyun property at a local address that the upload cannot complete
	 * against. The template screen must then show the error toast, close its dialog and start
	 * nothing, and the back end must list no invitation for this user.
	 */
	@Test
	@SuppressWarnings("unchecked")
	public void failedUploadIsToldAndNoInvitationIsMade() {
		login(messages, "13600000603");
		System.setProperty("invitations.upyun", "http://127.0.0.1:1/");
		try {
			SelectModleActivity modle = Robolectric.buildActivity(SelectModleActivity.class, wizardIntent(SelectModleActivity.class)).setup().get();
			modle.findViewById(R.id.next_ci_btn).performClick();
			toast("处理图片发生了错误。");
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertEquals(null, shadowOf(modle).getNextStartedActivity());
		} finally {
			// BackEnd.start runs in finally, so the back end is started again even when a check
			// above fails, before the listing below.
			BackEnd.start();
		}
		new GetInvitationAction(messages).GetInvitations();
		assertTrue(((List<InvitationDetail>) messages.next().obj).isEmpty());
	}

	/**
	 * The date field joins DateUtil's date and hour strings with three spaces. The send button
	 * passes the same invitation on to SelectModleActivity and finishes this screen.
	 */
	@Test
	public void olderConfirmStepShowsTheInvitationAndHandsItToTheTemplates() {
		SureInfoAct sure = Robolectric.buildActivity(SureInfoAct.class, wizardIntent(SureInfoAct.class)).setup().get();
		assertEquals("同事聚餐", text(sure, R.id.sureInfo_groomname_ci_et));
		assertEquals("年终聚餐", text(sure, R.id.sureInfo_bridgename_ci_et));
		assertEquals(DateUtil.getStringDate(1900000000L) + "   " + DateUtil.getHourDate(1900000000L), text(sure, R.id.sureInfo_date_ci_tv));
		assertEquals("湘菜馆", text(sure, R.id.sureInfo_address_ci_et));
		sure.findViewById(R.id.sureInfo_btn_send_am).performClick();
		Intent templates = shadowOf(sure).getNextStartedActivity();
		assertEquals(SelectModleActivity.class.getName(), templates.getComponent().getClassName());
		assertEquals("湘菜馆", ((InvitationDetail) templates.getSerializableExtra("invitationinfo")).getQj_place());
		assertTrue(sure.isFinishing());
	}
}
