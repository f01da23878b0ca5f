/*
 * Robolectric tests of logging in, registering, resetting and changing the password, driving the
 * real screens against the BackEnd helpers and the SMS SDK. A screen is opened with open and
 * filled with type and click. The next screen is found from the Intent the current one starts and
 * is opened with that Intent, so data passes between screens as it does in the app. Refusals a
 * screen makes on its own are read straight from the latest toast, while answers that need the
 * back end are waited for with toast. SMS codes come from smsCode, and the logged-in user comes
 * from the UserInfo singleton.
 */
package com.brivobex.view.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.brivobex.action.CreateInvitationAction;
import com.brivobex.action.WeddingPageAction;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.bean.WeddingPageBean;
import com.brivobex.entity.InvitationDetail;
import com.brivobex.testing.BackEnd;
import com.brivobex.utils.CommonUtils;
import com.ralderex.invitations.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.smssdk.SMSSDK;

import static com.brivobex.testing.BackEnd.login;
import static com.brivobex.testing.BackEnd.smsCode;
import static com.brivobex.testing.Screens.nextStarted;
import static com.brivobex.testing.Screens.toast;
import static com.brivobex.testing.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in, registering, resetting and changing the password, screen by screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
	private BackEnd.Messages messages;

	@Before
	public void setUp() {
		messages = BackEnd.fresh();
		SMSSDK.unregisterAllEventHandler(); // a fresh start: no screen of an earlier test listens
	}

	@After
	public void tearDown() {
		// Handlers registered by this test's screens are dropped so that none outlive it.
		SMSSDK.unregisterAllEventHandler();
	}

	/**
	 * The Intent may be null, for screens opened as if from the launcher.
	 */
	static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** The screen the Intent opens; the screen that started it is paused, as when it comes up. */
	static String next(ActivityController<?> screen) {
		// Waits for the started Intent, then pauses the starting screen as it would be paused when
		// the new screen comes up, and returns the new screen's class name.
		Intent started = nextStarted(screen.get());
		screen.pause();
		return started.getComponent().getClassName();
	}

	static String wrong(String code) {
		// Always gives a four-digit code that differs from the real one: 1111 when the real code
		// is 0000, and 0000 otherwise.
		return "0000".equals(code) ? "1111" : "0000";
	}

	private InvitationDetail createInvitation() {
		new CreateInvitationAction(messages).CreateInvitation("婚礼", "欢迎", 1900000000L, "花园酒店", "/public/upload/qj_photo/1.jpg",
				2, "0", 1, 2, "中山路 1 号", "", "");
		// The created invitation comes back as the reply's obj.
		return (InvitationDetail) messages.next().obj;
	}

	/** The owner's watch code, as the invitation's wedding page shows it. */
	private String watchCode(InvitationDetail invitation) {
		new WeddingPageAction(messages).getData(invitation.getQj_id(), UserInfo.getInstance().getUserId());
		// The code is read from the wedding page data for the current user's id, so call this
		// while the owner is logged in.
		return ((WeddingPageBean) messages.next().obj).theonecode;
	}

	private String loginOnLauncher(String phoneOrCode) {
		// Opens a fresh launcher screen each time and returns the class name of the screen the
		// login opens.
		ActivityController<MainActivity> main = open(MainActivity.class, null);
		type(main.get(), R.id.number_al_et, phoneOrCode);
		click(main.get(), R.id.login_al_btn);
		return next(main);
	}

	/** Types into RegistActivity, sends the code and opens the code page that the screen starts. */
	static IdentifyNumPage codePage(ActivityController<RegistActivity> screen, String phone, String name) {
		// A null phone or name leaves the field as the screen filled it, for example from the
		// Intent when resetting.
		if (phone != null) {
			type(screen.get(), R.id.number_ar_et, phone);
		}
		if (name != null) {
			type(screen.get(), R.id.name_ar_et, name);
		}
		click(screen.get(), R.id.next_ar_rl);
		Intent started = nextStarted(screen.get());
		// As in next, the form is paused before the code page comes up.
		screen.pause();
		return open(IdentifyNumPage.class, started).get();
	}

	@Test
	public void phoneBoundToThisDeviceGoesHomeOnlyWithInvitations() {
		// The login uses this device's key. With no invitations, the launcher login goes to
		// IndexActivity.
		login(messages, "13711000001", CommonUtils.getDeviceKey(RuntimeEnvironment.getApplication()));
		assertEquals(IndexActivity.class.getName(), loginOnLauncher("13711000001"));

		// With one invitation, the login goes to the invitation list instead, and the invitation
		// is loaded into InvitationInfo.
		createInvitation();
		assertEquals(SlideManageInvitationActivity.class.getName(), loginOnLauncher("13711000001"));
		assertEquals(1, InvitationInfo.getInstance().getInvitationDetails().size());

		ActivityController<MainActivity> main = open(MainActivity.class, null);
		type(main.get(), R.id.number_al_et, "13711000001");
		click(main.get(), R.id.login_al_btn);
		BackEnd.offline(); // the fetch that follows fails
		// The login still lands on IndexActivity when the invitation list cannot be fetched.
		assertEquals(IndexActivity.class.getName(), next(main));
	}

	@Test
	public void smsLoginRefusesAWrongCodeAndTakesTheResentOne() {
		ActivityController<MessageLoginActivity> screen = open(MessageLoginActivity.class, new Intent().putExtra("phone", "13711000002"));
		MessageLoginActivity sms = screen.get();
		click(sms, R.id.login_al_btn);
		// With no code typed, the screen refuses at once, so the toast is read without idling.
		assertEquals("请输入短信验证码。", ShadowToast.getTextOfLatestToast());
		type(sms, R.id.password_al_et, wrong(smsCode("13711000002")));
		click(sms, R.id.login_al_btn);
		toast("验证码错误，请重新填写");

		// Advances the main looper's clock by 60 s, which ends the resend countdown that keeps the
		// button disabled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue(sms.findViewById(R.id.iv_showpw_btn).isEnabled());
		click(sms, R.id.iv_showpw_btn);
		// Exactly two sends are logged for the number, the resend being the second.
		assertEquals(2, ShadowLog.getLogsForTag("SMSSDK").stream().filter(item -> item.msg.contains("13711000002")).count());
		// The code now accepted is the one that was resent.
		type(sms, R.id.password_al_et, smsCode("13711000002"));
		click(sms, R.id.login_al_btn);
		assertEquals(IndexActivity.class.getName(), next(screen));
	}

	@Test
	public void phoneChangedOnTheProfileCardAfterAnSmsLoginIsOnlyBound() {
		ActivityController<MessageLoginActivity> screen = open(MessageLoginActivity.class, new Intent().putExtra("phone", "13711000013"));
		MessageLoginActivity sms = screen.get();
		type(sms, R.id.password_al_et, smsCode("13711000013"));
		click(sms, R.id.login_al_btn);
		assertEquals(IndexActivity.class.getName(), next(screen));
		// The finished login screen is taken down before the profile card opens.
		screen.stop().destroy(); // the finished screen goes

		ActivityController<CreateQRCodeActivity> card = open(CreateQRCodeActivity.class, null);
		click(card.get(), R.id.phone_rl);
		WxBindTelActivity bind = open(WxBindTelActivity.class, nextStarted(card.get())).get();
		type(bind, R.id.wxbindtel_tel, "13711000023");
		// The code for the new number is sent before it is typed in.
		click(bind, R.id.wxbindtel_getcode);
		type(bind, R.id.wxbindtel_code, smsCode("13711000023"));
		click(bind, R.id.wxbindtel_submitcode);
		assertEquals(IndexActivity.class.getName(), nextStarted(bind).getComponent().getClassName());
		final long settled = System.currentTimeMillis() + 1000; // time for a second login to come back
		BackEnd.idleUntil(() -> System.currentTimeMillis() > settled);
		// Nothing more is started from the old login screen during the wait; the new number ends
		// up on the account.
		assertNull(shadowOf(sms).getNextStartedActivity());
		assertEquals("13711000023", UserInfo.getInstance().getUserAccount());
	}

	@Test
	public void watchCodeOnTheWeddingPageLogsItsOwnerIn() {
		login(messages, "13711000003");
		String code = watchCode(createInvitation());
		UserInfo.getInstance().clearUserInfo();

		MainActivity main = open(MainActivity.class, null).get();
		// Six digits are refused as an incomplete phone number without any request. Four
		// characters are taken as a code and checked by the back end, so that toast is waited for.
		type(main, R.id.number_al_et, "137110");
		click(main, R.id.login_al_btn);
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		type(main, R.id.number_al_et, "x9z!");
		click(main, R.id.login_al_btn);
		toast("口令验证错误");

		// The real code signs the owner in, and because the owner has an invitation, the login
		// lands on the list.
		assertEquals(SlideManageInvitationActivity.class.getName(), loginOnLauncher(code));
		assertEquals("13711000003", UserInfo.getInstance().getUserAccount());
	}

	@Test
	public void watchCodeLoginThatCannotReachTheServerIsToldAndFreesTheScreen() {
		MainActivity main = open(MainActivity.class, null).get();
		BackEnd.offline();
		type(main, R.id.number_al_et, "4821");
		click(main, R.id.login_al_btn);
		toast("口令验证错误");
		// The progress dialog is dismissed after the failure, so the screen can be used again.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void weChatAccountWithoutPhoneBindsOneBySms() {
		login(messages, "13711000004");
		// The user is logged out before the WeChat login.
		UserInfo.getInstance().clearUserInfo();
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "wechat-4");
		ActivityController<MainActivity> main = open(MainActivity.class, null);
		click(main.get(), R.id.login_am_wx);
		// An account with no phone is sent to bind one.
		assertEquals(WxBindTelActivity.class.getName(), next(main));

		WxBindTelActivity bind = open(WxBindTelActivity.class, new Intent()).get();
		// A fresh binding screen checks its fields: an empty phone is refused at once.
		click(bind, R.id.wxbindtel_submitcode);
		assertEquals("请输入电话号码。", ShadowToast.getTextOfLatestToast());
		type(bind, R.id.wxbindtel_tel, "13711000004");
		click(bind, R.id.wxbindtel_getcode);
		type(bind, R.id.wxbindtel_code, smsCode("13711000004"));
		click(bind, R.id.wxbindtel_submitcode);
		// This number belongs to the account logged in at the start, so the back end refuses it.
		toast("该手机号已被其他账号绑定");

		// 61 s of looper time ends the code cooldown, so a code can be sent for the second number.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		type(bind, R.id.wxbindtel_tel, "13711000014");
		click(bind, R.id.wxbindtel_getcode);
		type(bind, R.id.wxbindtel_code, smsCode("13711000014"));
		click(bind, R.id.wxbindtel_submitcode);
		assertEquals(IndexActivity.class.getName(), nextStarted(bind).getComponent().getClassName());
		assertEquals("13711000014", UserInfo.getInstance().getUserAccount());
	}

	@Test
	public void registeringTakesPhoneNicknameCodeAndPassword() {
		// findPw 2 opens the registration form, which asks for a nickname and checks the phone's
		// format.
		ActivityController<RegistActivity> regist = open(RegistActivity.class, new Intent().putExtra("findPw", "2"));
		type(regist.get(), R.id.number_ar_et, "13711000005");
		click(regist.get(), R.id.next_ar_rl);
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
		type(regist.get(), R.id.number_ar_et, "1371100");
		click(regist.get(), R.id.next_ar_rl);
		assertEquals("电话号码格式错误", ShadowToast.getTextOfLatestToast());

		IdentifyNumPage page = codePage(regist, "13711000005", "小林");
		type(page, R.id.authcode_aa_et, smsCode("13711000005"));
		type(page, R.id.password_aa_et, "pw123456");
		click(page, R.id.next_aa_tv);
		// Registering signs the new user in, with the nickname typed on the form.
		assertEquals(IndexActivity.class.getName(), nextStarted(page).getComponent().getClassName());
		assertEquals("13711000005", UserInfo.getInstance().getUserAccount());
		assertEquals("小林", UserInfo.getInstance().getMyUserName());
	}

	@Test
	public void codePageChecksItsFieldsAndTheServerRefusesARegisteredPhone() {
		login(messages, "13711000006");
		IdentifyNumPage page = codePage(open(RegistActivity.class, new Intent()), "13711000006", null);
		// Each row holds a code, a password and the toast expected: an empty code, an empty
		// password, a two-digit code and a three-character password.
		String[][] refused = {{"", "pw123456", "验证码不能为空"}, {"1234", "", "密码不能为空"}, {"12", "pw123456", "验证码格式有误"},
				{"1234", "pw1", "密码格式有误"}};
		for (String[] c : refused) {
			type(page, R.id.authcode_aa_et, c[0]);
			type(page, R.id.password_aa_et, c[1]);
			click(page, R.id.next_aa_tv);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// A wrong code is refused only after a round trip, so the toast is waited for.
		type(page, R.id.authcode_aa_et, wrong(smsCode("13711000006")));
		type(page, R.id.password_aa_et, "pw123456");
		click(page, R.id.next_aa_tv);
		toast("验证码错误，请重新填写");
		type(page, R.id.authcode_aa_et, smsCode("13711000006"));
		// The right code passes, but the phone was registered above, so the back end refuses it;
		// the password typed earlier is kept.
		click(page, R.id.next_aa_tv);
		toast("手机号重复");
	}

	@Test
	public void forgottenPasswordIsResetFromTheLoginScreen() {
		login(messages, "13711000007");
		// The user's id is saved and the user logged out, so the reset has to sign the same
		// account back in.
		int uid = UserInfo.getInstance().getUserId();
		UserInfo.getInstance().clearUserInfo();
		MainActivity main = open(MainActivity.class, null).get();
		type(main, R.id.number_al_et, "13711000007");
		click(main, R.id.forgetpw_al_tv);

		// The phone typed on the launcher travels in the Intent, so the code page is reached
		// without typing it again; the page's title shows the reset mode.
		IdentifyNumPage page = codePage(open(RegistActivity.class, shadowOf(main).getNextStartedActivity()), null, null);
		assertEquals("密码找回", ((TextView) page.findViewById(R.id.commontitle_it_tv)).getText().toString());
		type(page, R.id.authcode_aa_et, smsCode("13711000007"));
		type(page, R.id.password_aa_et, "newpw888");
		click(page, R.id.next_aa_tv);
		// The page finishes once the reset is accepted.
		BackEnd.idleUntil(page::isFinishing);
		assertEquals(uid, UserInfo.getInstance().getUserId());
	}

	@Test
	public void resetOfAnUnknownPhoneIsRefused() {
		// findPw 1 is the reset mode. The number belongs to no account, so the back end refuses it
		// and the page stays open.
		IdentifyNumPage page = codePage(open(RegistActivity.class, new Intent().putExtra("findPw", "1")), "13711000008", null);
		type(page, R.id.authcode_aa_et, smsCode("13711000008"));
		type(page, R.id.password_aa_et, "newpw888");
		click(page, R.id.next_aa_tv);
		toast("服务器忙...");
		assertEquals(false, page.isFinishing());
	}

	@Test
	public void resetThatCannotReachTheBackEndSaysSoAndStays() {
		login(messages, "13711000024");
		IdentifyNumPage page = codePage(open(RegistActivity.class, new Intent().putExtra("findPw", "1")), "13711000024", null);
		type(page, R.id.authcode_aa_et, smsCode("13711000024"));
		type(page, R.id.password_aa_et, "newpw888");
		// Going offline after the fields are filled makes only the reset request fail.
		BackEnd.offline();
		click(page, R.id.next_aa_tv);
		toast("服务器忙...");
		assertEquals(false, page.isFinishing());
	}

	@Test
	public void olderResetFlowTakesTheNewPasswordTwice() {
		login(messages, "13711000009");
		int uid = UserInfo.getInstance().getUserId();
		UserInfo.getInstance().clearUserInfo();
		ActivityController<FindPassWord> find = open(FindPassWord.class, new Intent().putExtra("phone", "13711000009"));
		click(find.get(), R.id.login_af_btn);
		// Pressed before any code is sent or typed, the screen refuses the empty code.
		assertEquals("验证码格式有误", ShadowToast.getTextOfLatestToast());
		click(find.get(), R.id.sendagen_af_btn);
		type(find.get(), R.id.authcode_af_et, smsCode("13711000009"));
		click(find.get(), R.id.login_af_btn);
		// The accepted code opens the new-password screen with the Intent that FindPassWord
		// builds.
		Intent started = nextStarted(find.get());
		find.pause();

		InputNewPW input = open(InputNewPW.class, started).get();
		// Each row holds the first entry, the second entry and the toast expected: a mismatch, an
		// empty second entry and a password that is too short.
		String[][] refused = {{"abc123", "abc124", "两次输入的密码不一致"}, {"abc123", "", "输入密码不能为空"}, {"abc", "abc", "密码格式有误"}};
		for (String[] c : refused) {
			type(input, R.id.number1_ain_et, c[0]);
			type(input, R.id.number2_ain_et, c[1]);
			click(input, R.id.modify_ain_btn);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		type(input, R.id.number1_ain_et, "abc123");
		type(input, R.id.number2_ain_et, "abc123");
		click(input, R.id.modify_ain_btn);
		// The confirmation dialog appears only after the back end answers, so the test waits for
		// it before pressing its positive button.
		BackEnd.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(IndexActivity.class.getName(), nextStarted(input).getComponent().getClassName());
		assertEquals(uid, UserInfo.getInstance().getUserId());
	}

	@Test
	public void resetCodeForANumberTypedWithTheCountryCodeIsCheckedForThatNumber() {
		// The number carries its country prefix. The code is sent for and checked against the
		// plain eleven-digit number, and that number is also what the next screen receives.
		ActivityController<FindPassWord> find = open(FindPassWord.class, new Intent().putExtra("phone", "+8613711000031"));
		click(find.get(), R.id.sendagen_af_btn);
		toast("验证码已经发送");
		type(find.get(), R.id.authcode_af_et, smsCode("13711000031"));
		click(find.get(), R.id.login_af_btn);
		assertEquals("13711000031", nextStarted(find.get()).getStringExtra("phone"));
	}

	@Test
	public void changingThePasswordAsksForThePhoneWithoutANickname() {
		// findPw 3 is the change-password mode: the screen is titled for it and has no nickname
		// row.
		ActivityController<RegistActivity> screen = open(RegistActivity.class, new Intent().putExtra("findPw", "3"));
		RegistActivity regist = screen.get();
		assertEquals("修改密码", ((TextView) regist.findViewById(R.id.commontitle_it_tv)).getText().toString());
		assertEquals(android.view.View.GONE, regist.findViewById(R.id.name_ar_rl).getVisibility());
		type(regist, R.id.number_ar_et, "13711000010");
		click(regist, R.id.next_ar_rl);
		Intent started = nextStarted(regist);
		// The code page is told through isFindPw to reset rather than register, and it also
		// receives the phone.
		assertEquals("1", started.getStringExtra("isFindPw"));
		assertEquals("13711000010", started.getStringExtra("phone"));
	}

	@Test
	public void olderSmsLoginScreenLogsInOnceTheCodeIsSent() {
		ActivityController<LoginActivity> screen = open(LoginActivity.class, null);
		LoginActivity login = screen.get();
		// The checks run in order: empty phone, no code sent yet, then empty code.
		click(login, R.id.login_al_btn);
		assertEquals("手机号码为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.number_al_et, "13711000011");
		click(login, R.id.login_al_btn);
		assertEquals("请先发送短信验证码。", ShadowToast.getTextOfLatestToast());
		// This button sends the code.
		click(login, R.id.iv_showpw_al);
		click(login, R.id.login_al_btn);
		assertEquals("请输入短信验证码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.password_al_et, smsCode("13711000011"));
		click(login, R.id.login_al_btn);
		assertEquals(IndexActivity.class.getName(), next(screen));
		assertEquals("13711000011", UserInfo.getInstance().getUserAccount());
	}

	@Test
	public void olderSmsLoginScreenTakesTheCodeAfterTheUserReadsItElsewhere() {
		ActivityController<LoginActivity> screen = open(LoginActivity.class, null);
		type(screen.get(), R.id.number_al_et, "13711000032");
		click(screen.get(), R.id.iv_showpw_al);
		// After the screen is left and reopened, it can still take the code.
		screen.pause().stop().restart().start().resume(); // to the messages and back
		type(screen.get(), R.id.password_al_et, smsCode("13711000032"));
		click(screen.get(), R.id.login_al_btn);
		assertEquals(IndexActivity.class.getName(), next(screen));
	}

	@Test
	public void olderWatchCodeScreenLogsTheOwnerIn() {
		login(messages, "13711000012");
		String code = watchCode(createInvitation());
		UserInfo.getInstance().clearUserInfo();
		ActivityController<CodeLoginActivity> screen = open(CodeLoginActivity.class, null);
		CodeLoginActivity codeLogin = screen.get();
		click(codeLogin, R.id.login_al_btn);
		// An empty entry is refused at once; a wrong one needs the back end, so its toast is
		// waited for.
		assertEquals("请输入四位登录口令", ShadowToast.getTextOfLatestToast());
		type(codeLogin, R.id.code_et, "x9z!");
		click(codeLogin, R.id.login_al_btn);
		toast("口令验证错误");
		type(codeLogin, R.id.code_et, code);
		click(codeLogin, R.id.login_al_btn);
		// A valid code signs the owner in and lands on the invitation list, since the owner has an
		// invitation.
		assertEquals(SlideManageInvitationActivity.class.getName(), next(screen));
	}
}
