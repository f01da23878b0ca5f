/*
 * Drives the launcher and SMS login screens under Robolectric. MainActivity is built and its phone
 * field and login button are used, and the intent it starts is fed into MessageLoginActivity. The
 * test helpers supply the code sent for a phone, and the logged-in account is read back from the
 * UserInfo singleton.
 */
package com.brivobex.view.ui;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivobex.base.UserInfo;
import com.brivobex.testing.BackEnd;
import com.ralderex.invitations.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.brivobex.testing.BackEnd.smsCode;
import static com.brivobex.testing.Screens.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

	@Before
	public void setUp() {
		// Runs before every test method, so each test gets its own BackEnd.fresh() call instead of
		// what the previous test left behind.
		BackEnd.fresh();
	}

	@Test
	public void launcherShowsTheLoginFormAndRefusesAnEmptyPhone() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("登录", ((TextView) main.findViewById(R.id.commontitle_it_tv)).getText().toString());
		assertNotNull(main.findViewById(R.id.number_al_et));

		// With the phone field untouched, the click must only raise the asserted toast and start
		// nothing, which the null next-started activity checks.
		main.findViewById(R.id.login_al_btn).performClick();
		assertEquals("手机号为空", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void newPhoneLogsInThroughTheSmsScreenAndLandsOnIndex() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((EditText) main.findViewById(R.id.number_al_et)).setText("13700000001");
		main.findViewById(R.id.login_al_btn).performClick();

		Intent sms = nextStarted(main);
		assertEquals(MessageLoginActivity.class.getName(), sms.getComponent().getClassName());
		assertEquals("13700000001", sms.getStringExtra("phone"));

		// This screen is built from the intent MainActivity started, so it receives the phone
		// extra checked just above.
		MessageLoginActivity messageLogin = Robolectric.buildActivity(MessageLoginActivity.class, sms).setup().get();
		String code = smsCode("13700000001");
		assertNotNull("the screen sends the code on opening", code);
		((EditText) messageLogin.findViewById(R.id.password_al_et)).setText(code);
		((Button) messageLogin.findViewById(R.id.login_al_btn)).performClick();

		// Entering the code sent for this phone must start IndexActivity and leave UserInfo
		// holding that phone as its account.
		Intent landed = nextStarted(messageLogin);
		assertEquals(IndexActivity.class.getName(), landed.getComponent().getClassName());
		assertEquals("13700000001", UserInfo.getInstance().getUserAccount());
	}
}
