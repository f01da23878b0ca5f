/*
 * Exercises the profile card (CreateQRCodeActivity), the screens its rows open, the partner
 * invitation screen and the settings screen against the test back end. Each test logs a phone in
 * through BackEnd, opens screens with AccountsTest.open and clicks with AccountsTest.click. It
 * then reads labels, toasts and the UserInfo singleton. Whether a change was stored is checked by
 * logging the same phone in again, which refills UserInfo through BackEnd.login. AddressBook
 * answers contact queries when a partner is picked from the phone's contacts.
 */
package com.brivobex.view.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;

import com.brivobex.action.LoginAction;
import com.brivobex.action.RegistAction;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.gallery.GalleryChooseActivity;
import com.brivobex.testing.BackEnd;
import com.brivobex.testing.Screens;
import com.ralderex.invitations.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.function.Consumer;

import cn.smssdk.SMSSDK;

import static com.brivobex.testing.BackEnd.smsCode;
import static com.brivobex.testing.Screens.nextStarted;
import static com.brivobex.testing.Screens.photo;
import static com.brivobex.testing.Screens.text;
import static com.brivobex.testing.Screens.toast;
import static com.brivobex.testing.Screens.type;
import static com.brivobex.view.ui.AccountsTest.click;
import static com.brivobex.view.ui.AccountsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile card and what it opens, the partner invitation and the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {
	/**
	 * Set in setUp from BackEnd.fresh(). Actions the tests call directly post their results here.
	 */
	private BackEnd.Messages messages;

	/** The device's address book: one contact with one phone number. */
	public static class AddressBook extends Screens.Provider {

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Phone-number queries and contact queries get different tables, told apart by whether
			// the URI starts with the phone content URI.
			boolean phones = uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString());
			MatrixCursor c = new MatrixCursor(phones ? new String[] { "data1", "data2" } : new String[] { "_id", "has_phone_number" });
			// There is one row each: contact id 7 with a has-phone flag of 1, and a number in
			// international format with spaces and dashes. The invitation screen is expected to
			// show that number as 13912000006.
			c.addRow(phones ? new Object[] { "+86 139-1200-0006", 2 } : new Object[] { 7, 1 });
			return c;
		}
	}

	@Before
	public void setUp() {
		messages = BackEnd.fresh();
		// Handlers left registered by an earlier test's screens are removed before and after each
		// test, so SMS events reach only the current test's screens.
		SMSSDK.unregisterAllEventHandler();
	}

	@After
	public void tearDown() {
		SMSSDK.unregisterAllEventHandler();
	}

	private void login(String phone) {
		// Clearing first makes the login start from an empty UserInfo, so values read afterwards
		// come only from this login.
		UserInfo.getInstance().clearUserInfo();
		BackEnd.login(messages, phone);
	}

	/** Taps a row of the card, uses the screen it opens until that closes, and comes back to the card. */
	private static <T extends Activity> void through(ActivityController<CreateQRCodeActivity> card, int row, Class<T> screen,
			Consumer<T> use) {
		CreateQRCodeActivity c = card.get();
		click(c, row);
		ShadowActivity.IntentForResult started = shadowOf(c).getNextStartedActivityForResult();
		assertEquals(screen.getName(), started.intent.getComponent().getClassName());
		// The card is paused here and resumed after the screen closes, so it goes through the
		// pause and resume steps an activity passes through when another covers it on a device.
		card.pause();
		T s = open(screen, started.intent).get();
		use.accept(s);
		// Waits until the screen finishes itself. Each use in this class brings that about with
		// its confirming click.
		BackEnd.idleUntil(s::isFinishing);
		// A negative request code means the card asked for no result, so nothing is delivered
		// back. Otherwise the screen's result code and intent are handed to the card's
		// onActivityResult.
		if (started.requestCode >= 0) {
			shadowOf(c).receiveResult(started.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		}
		card.resume();
	}

	@Test
	public void cardShowsTheUserOfTheLogin() {
		new RegistAction(messages).Regist("13912000001", "pw123456", "阿周");
		// Takes the registration's message off the queue so it is not left there.
		messages.next();
		login("13912000001");
		CreateQRCodeActivity card = open(CreateQRCodeActivity.class, null).get();
		assertEquals("阿周", text(card, R.id.et_nickname_amd));
		assertEquals("13912000001", text(card, R.id.phone_num_tv));
		// The number label must hold the user's BrivoBexCode, and that code must not be empty.
		assertFalse(text(card, R.id.lh_num_tv).isEmpty());
		assertEquals(UserInfo.getInstance().getBrivoBexCode(), text(card, R.id.lh_num_tv));
		// A user who never set sex or marital status gets the same default text for both.
		assertEquals("未知", text(card, R.id.sex_tv));
		assertEquals("未知", text(card, R.id.marital_tv));
	}

	@Test
	public void nicknameNameSexAndMaritalAreChangedOnTheCardAndKeptForTheNextLogin() {
		login("13912000002");
		ActivityController<CreateQRCodeActivity> card = open(CreateQRCodeActivity.class, null);
		assertEquals("暂无昵称", text(card.get(), R.id.et_nickname_amd));
		// Each row is changed through its own screen, and the card must show the new value once
		// that screen closes and the card resumes.
		through(card, R.id.rl_nickname_amd, ModifyNickNameActivity.class, s -> {
			type(s, R.id.et_nickname_amn, "小周");
			click(s, R.id.next_ci_btn);
		});
		through(card, R.id.rl_truename_amd, ChangetTrueNameActivity.class, s -> {
			type(s, R.id.et_nickname_amn, "周小舟");
			click(s, R.id.next_ci_btn);
		});
		// Sex and marital status are each set by a single tap that also ends the screen.
		through(card, R.id.sex_rl, SetSexActivity.class, s -> click(s, R.id.set_man_tv));
		through(card, R.id.marital_rl, SetMaritalActivity.class, s -> click(s, R.id.marital_ok_tv));
		CreateQRCodeActivity c = card.get();
		assertEquals("小周", text(c, R.id.et_nickname_amd));
		assertEquals("周小舟", text(c, R.id.et_truename_amd));
		assertEquals("男", text(c, R.id.sex_tv));
		assertEquals("已婚", text(c, R.id.marital_tv));

		// Logging the same phone in again refills UserInfo, so the values below must have been
		// stored by the back end and not only kept on the card.
		login("13912000002");
		CreateQRCodeActivity again = open(CreateQRCodeActivity.class, null).get();
		assertEquals("小周", text(again, R.id.et_nickname_amd));
		assertEquals("周小舟", text(again, R.id.et_truename_amd));
		assertEquals("男", text(again, R.id.sex_tv));
		assertEquals("已婚", text(again, R.id.marital_tv));
	}

	@Test
	public void headImageIsUploadedToTheImageCloudAndRegistered() throws Exception {
		login("13912000003");
		int uid = UserInfo.getInstance().getUserId();
		CreateQRCodeActivity card = open(CreateQRCodeActivity.class, null).get();
		click(card, R.id.rl_icon_amd);
		ShadowActivity.IntentForResult gallery = shadowOf(card).getNextStartedActivityForResult();
		assertEquals(GalleryChooseActivity.class.getName(), gallery.intent.getComponent().getClassName());
		// The gallery's result carries the chosen file under image_path. Receiving it starts the
		// upload with no further tap.
		shadowOf(card).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putExtra("image_path", photo(30)));
		toast("头像修改成功");

		login("13912000003");
		// The stored path is built from the user id and its octal form followed by 9.jpg. For a
		// uid of 10 it would be /public/upload/headimg/10/129.jpg.
		assertEquals("/public/upload/headimg/" + uid + "/" + Integer.toOctalString(uid) + "9.jpg",
				UserInfo.getInstance().getMyHeadimg());
	}

	@Test
	public void headImageNotRegisteredForANetworkFailureSaysSo() throws Exception {
		login("13912000011");
		CreateQRCodeActivity card = open(CreateQRCodeActivity.class, null).get();
		click(card, R.id.rl_icon_amd);
		ShadowActivity.IntentForResult gallery = shadowOf(card).getNextStartedActivityForResult();
		BackEnd.offline(); // the image cloud still answers
		// With the back end offline, registering the uploaded image fails, so the failure toast is
		// expected.
		shadowOf(card).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putExtra("image_path", photo(30)));
		toast("上传失败");
	}

	@Test
	public void phoneRowBindsANewPhoneToTheAccount() {
		login("13912000004");
		int uid = UserInfo.getInstance().getUserId();
		ActivityController<CreateQRCodeActivity> card = open(CreateQRCodeActivity.class, null);
		click(card.get(), R.id.phone_rl);
		Intent started = nextStarted(card.get());
		card.pause();
		WxBindTelActivity bind = open(WxBindTelActivity.class, started).get();
		type(bind, R.id.wxbindtel_tel, "13912000014");
		// The code is requested before smsCode is read, so a code exists for the new number.
		click(bind, R.id.wxbindtel_getcode);
		type(bind, R.id.wxbindtel_code, smsCode("13912000014"));
		click(bind, R.id.wxbindtel_submitcode);
		// A successful bind starts IndexActivity.
		assertEquals(IndexActivity.class.getName(), nextStarted(bind).getComponent().getClassName());

		UserInfo.getInstance().clearUserInfo();
		// The registration check for the new number, made with the old phone's device string, must
		// fill UserInfo with the original user id. This shows the number was bound to the existing
		// account.
		new LoginAction(messages).isRegBound("13912000014", "device-13912000004");
		assertEquals(0, messages.next().what);
		assertEquals(uid, UserInfo.getInstance().getUserId());
	}

	@Test
	public void partnerPickedFromContactsIsBoundAndSeesTheInvitationAccepted() {
		// Registers AddressBook under the contacts authority, so the picked contact resolves to
		// the rows it returns.
		Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
		// The partner is logged in first so that phone has an account before the inviter logs in.
		login("13912000006");
		login("13912000005");
		InvitePartnerActivity invite = open(InvitePartnerActivity.class, null).get();
		assertEquals("邀请另一半", text(invite, R.id.commontitle_it_tv));
		click(invite, R.id.selet_content_iv);
		ShadowActivity.IntentForResult pick = shadowOf(invite).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(invite).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		assertEquals("13912000006", text(invite, R.id.ip_ipa_et));
		click(invite, R.id.ip_ipa_btn);
		BackEnd.idleUntil(invite::isFinishing);
		// A successful bind finishes the screen and records the partner's phone in UserInfo.
		assertEquals("13912000006", UserInfo.getInstance().getOtherPhone());

		login("13912000006");
		InvitePartnerActivity back = open(InvitePartnerActivity.class, null).get();
		type(back, R.id.ip_ipa_et, "13912000005");
		click(back, R.id.ip_ipa_btn);
		// Once the pair is bound, inviting back from the partner's side is refused with the
		// asserted toast.
		toast("已经接受过邀请");
	}

	@Test
	public void partnerWithoutAccountIsRegisteredWithAPasswordThatStaysShown() {
		login("13912000007");
		InvitePartnerActivity invite = open(InvitePartnerActivity.class, null).get();
		type(invite, R.id.ip_ipa_et, "13912000008");
		click(invite, R.id.ip_ipa_btn);
		// Inviting a phone with no account registers it and shows its password on the screen.
		toast("已完成代注册，请Ta输入以上用户名，密码即可");
		assertEquals("123456", text(invite, R.id.sert));

		// A reopened invite screen keeps the invited state: the number and password block are
		// shown and the invite button is hidden. Settings labels the partner row the same way.
		InvitePartnerActivity again = open(InvitePartnerActivity.class, null).get();
		assertEquals("已邀请", text(again, R.id.hint_tv));
		assertEquals("13912000008", text(again, R.id.ip_ipa_et));
		assertEquals(View.VISIBLE, again.findViewById(R.id.sert_layout).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.ip_ipa_btn).getVisibility());
		assertEquals("已邀请", text(open(SettingsActivity.class, null).get(), R.id.name_tv));
	}

	@Test
	public void partnerBoundToAnotherIsToldAndNotTakenAsInvited() {
		login("13912000021");
		InvitePartnerActivity first = open(InvitePartnerActivity.class, null).get();
		type(first, R.id.ip_ipa_et, "13912000022");
		click(first, R.id.ip_ipa_btn);
		toast("已完成代注册，请Ta输入以上用户名，密码即可");

		login("13912000023");
		InvitePartnerActivity invite = open(InvitePartnerActivity.class, null).get();
		type(invite, R.id.ip_ipa_et, "13912000022");
		click(invite, R.id.ip_ipa_btn);
		// A phone already registered by another inviter cannot be bound again. The button stays
		// visible and settings keeps the not-invited label.
		toast("绑定失败");
		InvitePartnerActivity again = open(InvitePartnerActivity.class, null).get();
		assertEquals(View.VISIBLE, again.findViewById(R.id.ip_ipa_btn).getVisibility());
		assertEquals("未邀请", text(open(SettingsActivity.class, null).get(), R.id.name_tv));
	}

	@Test
	public void settingsOpenTheirScreensClearTheCacheAndLogOut() throws Exception {
		login("13912000009");
		// Gives the logged-in user an invitation, so the logout check below has a list to empty.
		BackEnd.invitation(messages, 1900000000L);
		SettingsActivity settings = open(SettingsActivity.class, null).get();
		assertEquals("未邀请", text(settings, R.id.name_tv));
		click(settings, R.id.invite_rl);
		assertEquals(InvitePartnerActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
		click(settings, R.id.guide_rl);
		GuideActivity guide = open(GuideActivity.class, nextStarted(settings)).get();
		assertEquals("功能引导", text(guide, R.id.commontitle_it_tv));
		File cached = new File(settings.getCacheDir(), "images/1.jpg");
		File stored = new File(settings.getFilesDir(), "1.txt");
		// Creates one file in a cache subfolder and one in the files directory. Clearing the cache
		// must delete both and report 0 KB.
		assertTrue(cached.getParentFile().mkdirs() && cached.createNewFile() && stored.createNewFile());
		click(settings, R.id.clearCache_rl);
		toast("清理完毕！");
		assertEquals("0 KB", text(settings, R.id.clearCache_tv));
		assertFalse(cached.exists() || stored.exists());
		click(settings, R.id.version_rl);
		toast("已经最新版本！");

		// Logging out starts MainActivity, finishes both the settings and guide screens, resets
		// the user id to 0 and empties the invitation list.
		click(settings, R.id.tv_loginout_amd);
		assertEquals(MainActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
		assertTrue(settings.isFinishing() && guide.isFinishing());
		assertEquals(0, UserInfo.getInstance().getUserId());
		assertTrue(InvitationInfo.getInstance().getInvitationDetails().isEmpty());
	}

	@Test
	public void emptyNamesAndWrongPhonesAreRefused() {
		login("13912000010");
		// The field's hint is checked while the screen is opened with a nickNmae extra.
		ModifyNickNameActivity nick = open(ModifyNickNameActivity.class, new Intent().putExtra("nickNmae", "13912000010")).get();
		assertEquals("输入新昵称", ((android.widget.TextView) nick.findViewById(R.id.et_nickname_amn)).getHint().toString());
		// A nickname of only whitespace is refused as empty.
		type(nick, R.id.et_nickname_amn, "  ");
		click(nick, R.id.next_ci_btn);
		toast("昵称不能为空");
		ChangetTrueNameActivity name = open(ChangetTrueNameActivity.class, new Intent()).get();
		// The true-name screen gives one toast for an untouched field and another for whitespace
		// only.
		click(name, R.id.next_ci_btn);
		toast("请输入新的信息");
		type(name, R.id.et_nickname_amn, "  ");
		click(name, R.id.next_ci_btn);
		toast("昵称不能为空");
		assertFalse(nick.isFinishing() || name.isFinishing());

		InvitePartnerActivity invite = open(InvitePartnerActivity.class, null).get();
		click(invite, R.id.ip_ipa_btn);
		toast("请输入电话号码");
		// Ten digits are refused as a wrong number. Eleven digits that are the user's own phone
		// pass that check but fail to bind.
		type(invite, R.id.ip_ipa_et, "1391200001");
		click(invite, R.id.ip_ipa_btn);
		toast("请输入正确的号码");
		type(invite, R.id.ip_ipa_et, "13912000010");
		click(invite, R.id.ip_ipa_btn);
		toast("绑定失败");

		login("13912000010");
		// After a fresh login both the user name and the real name are empty, so neither refused
		// name reached the back end.
		assertEquals("", UserInfo.getInstance().getMyUserName() + UserInfo.getInstance().getRealName());
	}
}
