/*
 * Drives the budget screens (the manager list, the add form, the total editor and the read-only
 * detail) under Robolectric against the BackEnd test server, and checks what each screen shows and
 * what the server keeps. The helpers chain into one path: loaded builds a manager and waits for
 * its list, add goes from the manager's add button through the form and returns the manager the
 * app reopens, and setTotal runs the edit screen for a result and hands that result back. The
 * tests cover the stored total, the summed income, the progress ring, a separate budget per
 * invitation and the empty-field checks. Every test first makes its owner current with host before
 * opening any screen.
 */
package com.brivobex.view.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivobex.base.InvitationInfo;
import com.brivobex.bean.FinancialDetailBean;
import com.brivobex.entity.InvitationDetail;
import com.brivobex.testing.BackEnd;
import com.brivobex.widget.RoundProgressBar;
import com.ralderex.invitations.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.brivobex.testing.BackEnd.host;
import static com.brivobex.testing.Screens.photo;
import static com.brivobex.testing.Screens.pickDate;
import static com.brivobex.testing.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BudgetScreensTest {
	/**
	 * Sink for BackEnd's replies; every test passes it to host or invitation.
	 */
	private BackEnd.Messages messages;

	@Before
	public void setUp() {
		// Runs before every test, so each test hands a new Messages to the back end.
		messages = BackEnd.fresh();
	}

	/** The manager screen once its list has come in. */
	private static FinancialManagerActivity loaded(Intent intent) {
		// The list adapter is set only after the entries load, so callers wait for a non-null
		// adapter before they count or read rows; loaded(null) opens the manager with no extras.
		FinancialManagerActivity m = Robolectric.buildActivity(FinancialManagerActivity.class, intent).setup().get();
		BackEnd.idleUntil(() -> ((ListView) m.findViewById(R.id.lv_detail_afm)).getAdapter() != null);
		return m;
	}

	/** The next screen of that class started (one started for a result is also listed). */
	private static Intent started(Class<?> screen) {
		// Drains the application's queue of started intents until one names this class. Intents
		// popped on the way are dropped, so a later call cannot find them. An empty queue fails
		// the test.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;)
			if (screen.getName().equals(i.getComponent().getClassName()))
				return i;
		throw new AssertionError(screen.getName() + " not started");
	}

	/** Clicks the view and builds the screen it starts. */
	private static <T extends Activity> T open(Activity from, int view, Class<T> screen) {
		from.findViewById(view).performClick();
		return Robolectric.buildActivity(screen, started(screen)).setup().get();
	}

	/** Fills the add screen (a null field is left empty) and presses save. */
	private static void fill(FinancialAddActivity add, boolean time, String title, String photo, String money) {
		// Values already entered stay on the form between calls, so a call with time false still
		// passes the date check when an earlier call picked a date.
		if (time)
			pickDate(add, R.id.tv_time_afa, 2026, 5, 1);
		if (title != null)
			((TextView) add.findViewById(R.id.et_title_afa)).setText(title);
		// The add-photo view starts a screen for a result; the test answers that request with
		// RESULT_OK and the path under image_path, as the screen would return it.
		if (photo != null) {
			add.findViewById(R.id.iv_addphoto_afa).performClick();
			ShadowActivity.IntentForResult gallery = shadowOf(add).getNextStartedActivityForResult();
			shadowOf(add).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putExtra("image_path", photo));
		}
		if (money != null)
			((TextView) add.findViewById(R.id.et_money_afa)).setText(money);
		((TextView) add.findViewById(R.id.et_remark_afa)).setText("定金");
		add.findViewById(R.id.btn_save_fa).performClick();
	}

	/** Adds an entry from the manager's add button; the manager screen the app opens after it. */
	private static FinancialManagerActivity add(FinancialManagerActivity m, String title, String money) throws Exception {
		FinancialAddActivity add = open(m, R.id.iv_add_afm, FinancialAddActivity.class);
		// The manager finishes itself when the form opens, and the app starts a new one after
		// saving, so callers must go on with the returned screen, not m.
		assertTrue(m.isFinishing());
		fill(add, true, title, photo(20), money);
		// Saving is asynchronous; the success toast is only checked once the form has finished.
		BackEnd.idleUntil(add::isFinishing);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		return loaded(started(FinancialManagerActivity.class));
	}

	/** Sets the total on the edit screen and hands its result back to the manager. */
	private static void setTotal(FinancialManagerActivity m, String total) {
		m.findViewById(R.id.iv_edit_afm).performClick();
		// The manager starts the editor for a result with request code 100, and that code is
		// checked here.
		ShadowActivity.IntentForResult edit = shadowOf(m).getNextStartedActivityForResult();
		assertEquals(100, edit.requestCode);
		FinancialEditActivity e = Robolectric.buildActivity(FinancialEditActivity.class, edit.intent).setup().get();
		((TextView) e.findViewById(R.id.et_money_afe)).setText(total);
		e.findViewById(R.id.btn_save_afe).performClick();
		BackEnd.idleUntil(e::isFinishing);
		// Passes the editor's result code and intent back to the manager as the framework would on
		// return; without this step the manager never sees the new total.
		shadowOf(m).receiveResult(edit.intent, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
	}

	private static int progress(Activity m) {
		return ((RoundProgressBar) m.findViewById(R.id.roundProgressBar)).getProgress();
	}

	@Test
	public void ownerSetsTheTotalAddsEntriesSeesIncomeAndProgressAndOpensAnEntry() throws Exception {
		host(messages, "13717000001");
		FinancialManagerActivity m = loaded(null);
		setTotal(m, "1200");
		assertEquals("1200", text(m, R.id.tv_myfin_afm));
		// Each add returns a new manager, so the two calls nest; income is 200 + 100 = 300.
		m = add(add(m, "场地", "200"), "婚纱", "100");

		assertEquals("1200", text(m, R.id.tv_myfin_afm));
		assertEquals("300", text(m, R.id.tv_payer_afm));
		ListView rows = (ListView) m.findViewById(R.id.lv_detail_afm);
		assertEquals(2, rows.getAdapter().getCount());
		View first = rows.getAdapter().getView(0, null, rows);
		assertEquals("场地", ((TextView) first.findViewById(R.id.tv_name_fmi)).getText().toString());
		FinancialManagerActivity screen = m;
		// The ring climbs toward its value over time. Here that value is 300 / 1200 = 25 percent.
		// The test waits for 25, then lets 200 ms pass and checks it stopped at exactly 25.
		BackEnd.idleUntil(() -> progress(screen) >= 25);
		Thread.sleep(200);
		assertEquals(25, progress(m));

		rows.performItemClick(first, 0, 0);
		// Clicking a row shows a dialog until the detail is ready; the detail intent is read only
		// after the dialog closes.
		BackEnd.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		Intent shown = started(FinancialShowDetailActivity.class);
		// The entry's image URL comes back non-empty, so the photo picked in fill reached the
		// server.
		assertTrue(((FinancialDetailBean) shown.getSerializableExtra("dataBean")).reg.budget_imgurl.length() > 0);
		FinancialShowDetailActivity detail = Robolectric.buildActivity(FinancialShowDetailActivity.class, shown).setup()
				.get();
		assertEquals("场地", text(detail, R.id.et_title_afa));
		assertEquals("￥200", text(detail, R.id.et_money_afa));
		assertEquals("2026-05-01", text(detail, R.id.tv_time_afa));
		assertEquals("定金", text(detail, R.id.et_remark_afa));
		// The detail screen reuses the add form's view ids but hides the save button.
		assertEquals(View.GONE, detail.findViewById(R.id.btn_save_fa).getVisibility());
	}

	@Test
	public void incomeIsSummedWithoutATotalAndANewTotalSetsTheProgressAtOnce() throws Exception {
		host(messages, "13717000002");
		FinancialManagerActivity m = add(add(loaded(null), "酒水", "150"), "喜糖", "50");
		assertEquals("200", text(m, R.id.tv_payer_afm));
		// With no total set the total reads 0 and the ring stays at 0 even after a short wait.
		assertEquals("0", text(m, R.id.tv_myfin_afm));
		Thread.sleep(100);
		assertEquals(0, progress(m));

		setTotal(m, "800");
		assertEquals("800", text(m, R.id.tv_myfin_afm));
		// With income 200 already in, a total of 800 gives 200 / 800 = 25 at once, with no wait; a
		// newly loaded manager then reads 800 back from the server.
		assertEquals(25, progress(m));
		assertEquals("800", text(loaded(null), R.id.tv_myfin_afm));
	}

	@Test
	public void eachInvitationHasItsOwnBudget() throws Exception {
		// Kept so this invitation can be made current again at the end.
		InvitationDetail first = host(messages, "13717000004");
		FinancialManagerActivity m = loaded(null);
		setTotal(m, "1000");
		m = add(m, "场地", "250");
		assertEquals("1000", text(m, R.id.tv_myfin_afm));
		assertEquals("250", text(m, R.id.tv_payer_afm));

		// After this call the manager loads an empty budget with no rows. Setting first back as
		// the current invitation restores its total of 1000.
		BackEnd.invitation(messages, 1900000000L);
		FinancialManagerActivity other = loaded(null);
		assertEquals("0", text(other, R.id.tv_myfin_afm));
		assertEquals(0, ((ListView) other.findViewById(R.id.lv_detail_afm)).getAdapter().getCount());

		InvitationInfo.getInstance().setCurrentInvitation(first);
		assertEquals("1000", text(loaded(null), R.id.tv_myfin_afm));
	}

	@Test
	public void emptyFieldsAreRefusedOneByOne() throws Exception {
		host(messages, "13717000003");
		FinancialAddActivity add = Robolectric.buildActivity(FinancialAddActivity.class).setup().get();
		// The form checks time, title, photo and money in that order and shows a toast for the
		// first one missing. Each call here fills one more field, so the next check is reached.
		fill(add, false, null, null, null);
		assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());
		fill(add, true, null, null, null);
		assertEquals("请填写类别", ShadowToast.getTextOfLatestToast());
		fill(add, false, "场地", null, null);
		assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
		fill(add, false, "场地", photo(20), null);
		assertEquals("请填写金额", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());

		// The editor refuses an empty amount and 0 and sets no result for the manager.
		FinancialEditActivity edit = Robolectric.buildActivity(FinancialEditActivity.class).setup().get();
		edit.findViewById(R.id.btn_save_afe).performClick();
		assertEquals("输入金额不能为空", ShadowToast.getTextOfLatestToast());
		((TextView) edit.findViewById(R.id.et_money_afe)).setText("0");
		edit.findViewById(R.id.btn_save_afe).performClick();
		assertEquals("输入金额不能为0", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(edit).getResultIntent());

		// Nothing was saved by the refused forms: the list is empty and the total is still 0.
		FinancialManagerActivity m = loaded(null);
		assertEquals(0, ((ListView) m.findViewById(R.id.lv_detail_afm)).getAdapter().getCount());
		assertEquals("0", text(m, R.id.tv_myfin_afm));
	}
}
