/*
 * Robolectric tests for sending an invitation: sharing to WeChat, SMS to picked contacts, contact
 * filtering, adding a contact by hand, back navigation and the two QR codes. `DeviceContacts`
 * stands in for the address book under the contacts authority, so the contact screen always lists
 * the same three people. Results are checked on the screens and, for SMS, by logging in as each
 * recipient and looking for the invitation in that phone's own list.
 */
package com.brivobex.view.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivobex.action.GetInvitationAction;
import com.brivobex.base.UserInfo;
import com.brivobex.entity.InvitationDetail;
import com.brivobex.testing.BackEnd;
import com.brivobex.testing.Screens;
import com.ralderex.invitations.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.brivobex.testing.BackEnd.host;
import static com.brivobex.testing.BackEnd.login;
import static com.brivobex.testing.Screens.qrText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SendInvitationScreensTest {

	/** The device's address book, answering the phone query of the contact screen. */
	public static class DeviceContacts extends Screens.Provider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			// The first number carries a country prefix, spaces and dashes; the SMS test expects
			// it to reach that phone's bare eleven-digit account.
			c.addRow(new Object[] { "张三", "+86 138-0000-7001" });
			c.addRow(new Object[] { "Lily", "13800007002" });
			c.addRow(new Object[] { "王五", "13800007003" });
			return c;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Every insert reports row id 1 under the given uri.
			return ContentUris.withAppendedId(uri, 1);
		}
	}

	private BackEnd.Messages messages;

	@Before
	public void setUp() {
		messages = BackEnd.fresh();
		// The contact screen reads the address book, so the permission is granted before any
		// screen is built.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
	}

	/** Whether the phone's own invitation list (invitation/select_qj) holds the invitation. */
	private boolean listedFor(String phone, InvitationDetail invitation) {
		// Logs in as the given phone, which leaves that phone as the session afterwards, then
		// matches the invitation by `qj_id` in that user's list.
		login(messages, phone);
		new GetInvitationAction(messages).GetInvitations();
		for (InvitationDetail d : (List<InvitationDetail>) messages.next().obj) {
			if (d.getQj_id() == invitation.getQj_id()) {
				return true;
			}
		}
		return false;
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void weChatShareCarriesTheCodeAndReportsCompletionOrError() {
		InvitationDetail invitation = host(messages, "13800007020");
		SelectSendModeActivity mode = Robolectric.buildActivity(SelectSendModeActivity.class).setup().get();
		mode.findViewById(R.id.send_byweixin_layout).performClick();
		// A share with the network up ends in the success toast. The last `ShareSDK` log line is
		// then checked for the code and the register link built from it.
		Screens.toast("分享成功");
		List<ShadowLog.LogItem> shared = ShadowLog.getLogsForTag("ShareSDK");
		String message = shared.get(shared.size() - 1).msg;
		assertTrue(message.contains("邀请码：" + invitation.getQj_code()));
		assertTrue(message.contains("http://invite.example/index.php/web/register?code=" + invitation.getQj_code()));

		// With no active network the same tap must end in the failure toast.
		shadowOf(mode.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		mode.findViewById(R.id.send_byweixin_layout).performClick();
		Screens.toast("分享失败");
	}

	@Test
	public void smsGoesToTheCheckedContactsAndOneAddedByHand() {
		InvitationDetail invitation = host(messages, "13800007000");
		SelectSendModeActivity mode = Robolectric.buildActivity(SelectSendModeActivity.class).setup().get();
		mode.findViewById(R.id.send_bymessage_layout).performClick();
		SelectContectActivity pick = Robolectric.buildActivity(SelectContectActivity.class,
				shadowOf(mode).getNextStartedActivity()).setup().get();
		ListView list = (ListView) pick.findViewById(R.id.contect_list);
		// Only two of the three device contacts are checked; Lily stays unchecked and must not
		// receive the invitation.
		shadowOf(list).clickFirstItemContainingText("张三");
		shadowOf(list).clickFirstItemContainingText("王五");

		pick.findViewById(R.id.next_ci_btn).performClick();
		ShadowActivity.IntentForResult add = shadowOf(pick).getNextStartedActivityForResult();
		AddContentActivity form = Robolectric.buildActivity(AddContentActivity.class, add.intent).setup().get();
		((EditText) form.findViewById(R.id.name_aca_ed)).setText("赵六");
		((EditText) form.findViewById(R.id.content_aca_ed)).setText("13800007004");
		form.findViewById(R.id.add_aca_btn).performClick();
		assertTrue(form.isFinishing());
		// The result is handed back to the picking screen by hand, because the two activities were
		// built separately and Robolectric does not deliver it.
		shadowOf(pick).receiveResult(add.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		// 4 rows: the three device contacts plus the one added by hand.
		assertEquals(4, list.getAdapter().getCount());

		pick.findViewById(R.id.send_sc_btn).performClick();
		BackEnd.idleUntil(pick::isFinishing);
		assertEquals("发送成功", toast());
		assertTrue(listedFor("13800007001", invitation));
		assertTrue(listedFor("13800007003", invitation));
		assertTrue(listedFor("13800007004", invitation));
		// The unchecked contact got nothing, so only checked or added numbers are sent.
		assertFalse(listedFor("13800007002", invitation));
	}

	@Test
	public void contactFilterMatchesNameNumberOrInitial() {
		SelectContectActivity pick = Robolectric.buildActivity(SelectContectActivity.class).setup().get();
		ListView list = (ListView) pick.findViewById(R.id.contect_list);
		EditText filter = (EditText) pick.findViewById(R.id.filter_edit);
		View empty = pick.findViewById(R.id.contect_empty_tv);
		assertEquals(3, list.getAdapter().getCount());
		// "W" is expected to match only 王五, by the initial of the name.
		filter.setText("W");
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(shadowOf(list).findIndexOfItemContainingText("王五") >= 0);
		// A fragment of a number matches, here leaving Lily as the only row.
		filter.setText("7002");
		assertTrue(shadowOf(list).findIndexOfItemContainingText("Lily") == 0 && list.getAdapter().getCount() == 1);
		filter.setText("无此人");
		// With no match, the empty-list message is shown.
		assertEquals(View.VISIBLE, empty.getVisibility());
		// Clearing the filter brings back all three rows and hides the empty message.
		filter.setText("");
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(View.GONE, empty.getVisibility());
	}

	@Test
	public void contactAddedByHandNeedsANameAndElevenDigits() {
		AddContentActivity form = Robolectric.buildActivity(AddContentActivity.class).setup().get();
		((EditText) form.findViewById(R.id.content_aca_ed)).setText("13800007005");
		form.findViewById(R.id.add_aca_btn).performClick();
		assertEquals("请输入姓名", toast());
		((EditText) form.findViewById(R.id.name_aca_ed)).setText("孙七");
		((EditText) form.findViewById(R.id.content_aca_ed)).setText("1380000700");
		form.findViewById(R.id.add_aca_btn).performClick();
		assertEquals("请11位电话号码", toast());
		assertFalse(form.isFinishing());
	}

	@Test
	public void backKeyWithOneInvitationGoesHomeAndFinishesEveryScreen() {
		host(messages, "13800007010");
		Activity home = Robolectric.buildActivity(SlideManageInvitationActivity.class).setup().get();
		SelectSendModeActivity mode = Robolectric.buildActivity(SelectSendModeActivity.class).setup().get();
		// The home button starts the home screen but leaves the send screen open.
		mode.findViewById(R.id.back_main_layout).performClick();
		assertEquals(SlideManageInvitationActivity.class.getName(),
				shadowOf(mode).getNextStartedActivity().getComponent().getClassName());
		assertFalse(mode.isFinishing());

		// With one invitation, the back key starts home and also finishes both the send screen and
		// the home screen built before it.
		mode.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(SlideManageInvitationActivity.class.getName(),
				shadowOf(mode).getNextStartedActivity().getComponent().getClassName());
		assertTrue(mode.isFinishing());
		assertTrue(home.isFinishing());
	}

	@Test
	public void backWithSeveralInvitationsOnlyClosesTheSendScreen() {
		host(messages, "13800007011");
		// The same host creates a second invitation, which switches the back button to the simpler
		// behaviour.
		host(messages, "13800007011");
		Activity home = Robolectric.buildActivity(SlideManageInvitationActivity.class).setup().get();
		SelectSendModeActivity mode = Robolectric.buildActivity(SelectSendModeActivity.class).setup().get();
		// With two invitations, the title back button only finishes the send screen and starts
		// nothing.
		mode.findViewById(R.id.commontitle_it_im).performClick();
		assertTrue(mode.isFinishing());
		assertFalse(home.isFinishing());
		assertNull(shadowOf(mode).getNextStartedActivity());
	}

	@Test
	public void invitationQrDecodesToTheRegisterLinkWithItsCode() throws Exception {
		InvitationDetail invitation = host(messages, "13800007030");
		ShowQrcodeActivity qr = Robolectric.buildActivity(ShowQrcodeActivity.class).setup().get();
		// Without extras, the QR encodes the register link with the invitation code, and the
		// caption shows the code.
		assertEquals("http://app.example/index.php/web/register?code=" + invitation.getQj_code(), qrText(qr));
		assertEquals("邀请码：" + invitation.getQj_code(), ((TextView) qr.findViewById(R.id.qr_tv)).getText().toString());
	}

	@Test
	public void signInQrCarriesTheInvitationAndTheGuest() throws Exception {
		InvitationDetail invitation = host(messages, "13800007031");
		login(messages, "13800007032");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowQrcodeActivity.class).putExtra("sign_in", true);
		ShowQrcodeActivity qr = Robolectric.buildActivity(ShowQrcodeActivity.class, intent).setup().get();
		// With `sign_in`, the QR carries the invitation id and the logged-in guest's user id, and
		// the code caption is hidden.
		assertEquals("http://app.example/?qj_id=" + invitation.getQj_id() + "&user_id=" + UserInfo.getInstance().getUserId(),
				qrText(qr));
		assertEquals(View.GONE, qr.findViewById(R.id.qr_tv).getVisibility());
	}
}
