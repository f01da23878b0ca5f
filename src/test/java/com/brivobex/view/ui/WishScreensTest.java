package com.brivobex.view.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.brivobex.action.WishListAction;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.bean.WishListDetailBean;
import com.brivobex.bean.WishListResponse;
import com.brivobex.entity.InvitationDetail;
import com.brivobex.testing.BackEnd;
import com.ralderex.invitations.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.brivobex.testing.BackEnd.host;
import static com.brivobex.testing.BackEnd.load;
import static com.brivobex.testing.BackEnd.login;
import static com.brivobex.testing.Screens.photo;
import static com.brivobex.testing.Screens.press;
import static com.brivobex.testing.Screens.text;
import static com.brivobex.testing.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WishScreensTest {
	private static long phones = 13566600000L;
	public static BackEnd.Messages m;
	static String guestPhone;
	static int guest, qj;

	@Before
	public void setUp() {
		m = BackEnd.fresh();
	}

	@After
	public void tearDown() {
		PayTask.answerForTests(null);
	}

	/** A guest, then the host logged in with a new invitation, current as after the app's login. */
	public static void hostAndGuest() {
		guestPhone = String.valueOf(++phones);
		guest = login(m, guestPhone);
		host(m, String.valueOf(++phones));
		InvitationDetail d = load(m).get(0);
		InvitationInfo.getInstance().setCurrentInvitation(d);
		qj = d.getQj_id();
	}

	public static List<WishListDetailBean> wishes() {
		new WishListAction(m).getData(UserInfo.getInstance().getUserId(), qj);
		return ((WishListResponse) m.next().obj).list;
	}

	static String addWish(String name, String money, String num, String type) {
		new WishListAction(m).addData(UserInfo.getInstance().getUserId(), qj, name, money, num, "", "", null, type);
		assertEquals(0, m.next().what);
		List<WishListDetailBean> all = wishes();
		return all.get(all.size() - 1).wish_id;
	}

	/** The guest orders, then Alipay's server reports the order paid to the back end. */
	static void pay(String wishId, String price) throws Exception {
		new WishListAction(m).getPayOrder(guest, qj, wishId, price, "");
		String number = (String) m.next().obj;
		assertTrue(BackEnd.call("alipa/wish_notify_url.php", "out_trade_no=" + number + "&trade_status=TRADE_SUCCESS").contains("success"));
	}

	static String rowText(ListView list, int row, int id) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	static ListView loaded(Activity a, int id) {
		final ListView list = (ListView) a.findViewById(id);
		BackEnd.idleUntil(() -> list.getAdapter() != null);
		return list;
	}

	/** The host's wish list, opened as the invitation's menu does, and the detail of a row. */
	static WishListDetailActivity openDetail(int row) {
		return openDetail(Robolectric.buildActivity(AddWishListActivity.class).setup().get(), row);
	}

	static WishListDetailActivity openDetail(AddWishListActivity list, int row) {
		loaded(list, R.id.xlv_wishlist_aa).performItemClick(null, row + 1, 0);
		WishListDetailActivity d = Robolectric.buildActivity(WishListDetailActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		BackEnd.idleUntil(() -> text(d, R.id.tv_name_awd).length() > 0);
		return d;
	}

	@Test
	public void hostListPutsUnfulfilledFirstWithTheFulfilledShareAndReloadsAfterAdding() throws Exception {
		hostAndGuest();
		pay(addWish("相机", "50", "1", "0"), "50");
		addWish("花瓶", "30", "2", "0");
		AddWishListActivity list = Robolectric.buildActivity(AddWishListActivity.class).setup().get();
		ListView rows = loaded(list, R.id.xlv_wishlist_aa);
		assertEquals("2份", text(list, R.id.wishlist_sum));
		assertEquals("50.00%", text(list, R.id.wishlist_pct));
		assertEquals("花瓶", rowText(rows, 1, R.id.tv_name_al));
		assertEquals("0/2", rowText(rows, 1, R.id.tv_count));
		assertEquals("相机", rowText(rows, 2, R.id.tv_name_al));

		list.findViewById(R.id.wishlist_add).performClick();
		ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(AddWishActivity.class.getName(), add.intent.getComponent().getClassName());
		addWish("蛋糕", "20", "1", "0");
		shadowOf(list).receiveResult(add.intent, AddWishListActivity.RESULTCODE_YES, new Intent());
		BackEnd.idleUntil(() -> "3份".equals(text(list, R.id.wishlist_sum)));
		assertEquals("33.33%", text(list, R.id.wishlist_pct));
	}

	@Test
	public void addWishChecksItsFieldsSavesWithNextAndDoneAndReturnsOne() throws Exception {
		hostAndGuest();
		AddWishActivity add = Robolectric.buildActivity(AddWishActivity.class).setup().get();
		add.findViewById(R.id.btn_next_aa).performClick();
		assertEquals("请输入商品的名称", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.tv_name_aa)).setText("相框");
		((EditText) add.findViewById(R.id.tv_money_aa)).setText("12.5");
		((EditText) add.findViewById(R.id.tv_number_aa)).setText("2");
		add.findViewById(R.id.btn_next_aa).performClick();
		toast("发布失败");

		((EditText) add.findViewById(R.id.tv_money_aa)).setText("120");
		((EditText) add.findViewById(R.id.tv_message_aa)).setText("挂在客厅");
		add.findViewById(R.id.iv_addphoto_aa).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
		assertEquals("com.brivobex.gallery.GalleryChooseActivity", pick.intent.getComponent().getClassName());
		shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("image_path", photo(8)));
		add.findViewById(R.id.btn_next_aa).performClick();
		BackEnd.idleUntil(() -> text(add, R.id.tv_name_aa).isEmpty());
		WishListDetailBean saved = wishes().get(0);
		assertEquals("相框 120 2 0 挂在客厅 1", saved.wish_name + " " + saved.wish_money + " " + saved.wish_num + " "
				+ saved.type + " " + saved.wish_instructions + " " + saved.wish_source.size());

		((EditText) add.findViewById(R.id.tv_name_aa)).setText("台灯");
		((EditText) add.findViewById(R.id.tv_money_aa)).setText("80");
		((EditText) add.findViewById(R.id.tv_number_aa)).setText("1");
		add.findViewById(R.id.next_ci_btn).performClick();
		BackEnd.idleUntil(add::isFinishing);
		assertEquals(1, shadowOf(add).getResultCode());
		assertEquals(2, wishes().size());
	}

	@Test
	public void wishDetailShowsTheOrdersTakesANoteAndOnlyItsOwnerDeletesIt() throws Exception {
		hostAndGuest();
		String vase = addWish("花瓶", "100", "4", "0");
		pay(vase, "100");
		new WishListAction(m).delete(guest, qj, vase);
		assertEquals(4, m.next().what);
		WishListDetailActivity d = openDetail(0);
		assertEquals("花瓶 4份 100元 25.0%", text(d, R.id.tv_name_awd) + " " + text(d, R.id.tv_explain_awd) + " "
				+ text(d, R.id.tv_goods_awd) + " " + text(d, R.id.tv_percentage_awd));
		ListView orders = (ListView) d.findViewById(R.id.nllv_list_awd);
		assertEquals(guestPhone, rowText(orders, 0, R.id.tv_name_wdi));
		assertEquals("￥100元", rowText(orders, 0, R.id.tv_money_wdi));

		orders.performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult edit = shadowOf(d).getNextStartedActivityForResult();
		ModifyWishMarkActivity mark = Robolectric.buildActivity(ModifyWishMarkActivity.class, edit.intent).setup().get();
		assertEquals(guestPhone, text(mark, R.id.tv_name_am));
		((EditText) mark.findViewById(R.id.et_remark_am)).setText("谢谢你");
		mark.findViewById(R.id.btn_sure_am).performClick();
		BackEnd.idleUntil(mark::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		shadowOf(d).receiveResult(edit.intent, shadowOf(mark).getResultCode(), null);
		BackEnd.idleUntil(() -> "谢谢你".equals(rowText((ListView) d.findViewById(R.id.nllv_list_awd), 0, R.id.tv_mark_wdi)));

		d.findViewById(R.id.btn_delete_awd).performClick();
		press(AlertDialog.BUTTON_NEGATIVE);
		BackEnd.idleUntil(d::isFinishing);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertNull(wishes());
	}

	@Test
	public void wishDeletedFromItsDetailIsGoneFromTheListWhenTheDetailCloses() {
		hostAndGuest();
		addWish("花瓶", "30", "2", "0");
		addWish("相机", "50", "1", "0");
		AddWishListActivity list = Robolectric.buildActivity(AddWishListActivity.class).setup().get();
		WishListDetailActivity d = openDetail(list, 0);
		String kept = "花瓶".equals(text(d, R.id.tv_name_awd)) ? "相机" : "花瓶";
		d.findViewById(R.id.btn_delete_awd).performClick();
		press(AlertDialog.BUTTON_NEGATIVE);
		BackEnd.idleUntil(d::isFinishing);
		shadowOf(list).receiveResult(d.getIntent(), shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		BackEnd.idleUntil(() -> "1份".equals(text(list, R.id.wishlist_sum)));
		assertEquals(kept, rowText((ListView) list.findViewById(R.id.xlv_wishlist_aa), 1, R.id.tv_name_al));
	}

	@Test
	public void guestPicksSharesAndTheUnpaidAnswerTakesTheFailurePath() {
		hostAndGuest();
		addWish("花瓶", "30", "3", "0");
		login(m, guestPhone);
		WishListActivity w = Robolectric.buildActivity(WishListActivity.class).setup().get();
		loaded(w, R.id.xlv_wishlist_awl).performItemClick(null, 1, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.findViewById(R.id.wishdetail_add).performClick();
		assertEquals("花瓶 90 2 60", ((TextView) dialog.findViewById(R.id.tv_name_aa)).getText() + " "
				+ ((TextView) dialog.findViewById(R.id.tv_money_aa)).getText() + " "
				+ ((TextView) dialog.findViewById(R.id.tv_number_aa)).getText() + " "
				+ ((TextView) dialog.findViewById(R.id.money_give_tv)).getText());
		dialog.findViewById(R.id.btn_publish_aa).performClick();
		BackEnd.idleUntil(w::isFinishing);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertEquals("0", wishes().get(0).realize_num);
	}

	@Test
	public void crowdFundSharesArePricedFromTheTotalAndOnlyATestMakesAlipayAnswerPaid() throws Exception {
		hostAndGuest();
		pay(addWish("蜜月", "600", "3", "1"), "200");
		login(m, guestPhone);
		PayTask.answerForTests("9000");
		WishListActivity w = Robolectric.buildActivity(WishListActivity.class).setup().get();
		ListView rows = loaded(w, R.id.xlv_wishlist_awl);
		assertEquals("x3 ( 200元 ) 1/3", rowText(rows, 1, R.id.tv_money_al) + " " + rowText(rows, 1, R.id.tv_count));
		rows.performItemClick(null, 1, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.findViewById(R.id.wishdetail_add).performClick();
		assertEquals("600 400", ((TextView) dialog.findViewById(R.id.tv_money_aa)).getText() + " "
				+ ((TextView) dialog.findViewById(R.id.money_give_tv)).getText());
		dialog.findViewById(R.id.btn_publish_aa).performClick();
		BackEnd.idleUntil(w::isFinishing);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void progressFigureOfACrowdFundCountsAgainstItsTotal() throws Exception {
		hostAndGuest();
		pay(addWish("蜜月", "400", "4", "1"), "100");
		AddWishListActivity list = Robolectric.buildActivity(AddWishListActivity.class).setup().get();
		assertEquals("1/4", rowText(loaded(list, R.id.xlv_wishlist_aa), 1, R.id.tv_count));
		WishListDetailActivity d = openDetail(0);
		assertEquals("100元 25.0%", text(d, R.id.tv_goods_awd) + " " + text(d, R.id.tv_percentage_awd));
	}

	@Test
	public void hostBindsAnAlipayAccountAndWithdrawsWhatWasRaisedOnce() throws Exception {
		hostAndGuest();
		pay(addWish("花瓶", "100", "2", "0"), "100");
		WishListDetailActivity d = openDetail(0);
		d.findViewById(R.id.btn_shixian).performClick();
		press(AlertDialog.BUTTON_NEGATIVE);
		Intent bind = shadowOf(d).getNextStartedActivity();
		assertEquals(BundPayActivity.class.getName(), bind.getComponent().getClassName());
		BundPayActivity b = Robolectric.buildActivity(BundPayActivity.class, bind).setup().get();
		((EditText) b.findViewById(R.id.et_account1_ab)).setText("pay@example.com");
		((EditText) b.findViewById(R.id.et_account2_ab)).setText("pay@example.org");
		((EditText) b.findViewById(R.id.et_truename_ab)).setText("张三");
		b.findViewById(R.id.btn_sure_ab).performClick();
		assertEquals("两次输入的帐号不一致", ShadowToast.getTextOfLatestToast());
		((EditText) b.findViewById(R.id.et_account2_ab)).setText("pay@example.com");
		b.findViewById(R.id.btn_sure_ab).performClick();
		press(AlertDialog.BUTTON_NEGATIVE);

		Intent cash = shadowOf(b).getNextStartedActivity();
		WithDrawCashActivity c = Robolectric.buildActivity(WithDrawCashActivity.class, cash).setup().get();
		assertEquals("￥100.0 pay@example.com 张三", text(c, R.id.withdrawcase_sum) + " "
				+ text(c, R.id.withdrawcase_zhifubao) + " " + text(c, R.id.withdrawcase_name));
		c.findViewById(R.id.withdrawcase_commit).performClick();
		BackEnd.idleUntil(c::isFinishing);
		assertEquals("提取成功", ShadowToast.getTextOfLatestToast());
		assertEquals("100", wishes().get(0).wish_cash);

		WithDrawCashActivity again = Robolectric.buildActivity(WithDrawCashActivity.class, cash).setup().get();
		again.findViewById(R.id.withdrawcase_commit).performClick();
		toast("暂无可提现金额");
	}

	@Test
	public void detailThatCannotReachTheBackEndSaysSoAndNeitherWithdrawsNorDeletes() {
		hostAndGuest();
		addWish("花瓶", "100", "2", "0");
		AddWishListActivity list = Robolectric.buildActivity(AddWishListActivity.class).setup().get();
		loaded(list, R.id.xlv_wishlist_aa).performItemClick(null, 1, 0);
		Intent open = shadowOf(list).getNextStartedActivity();
		BackEnd.offline(); // the detail never comes
		WishListDetailActivity d = Robolectric.buildActivity(WishListDetailActivity.class, open).setup().get();
		toast("网络出错,请重新连接");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		d.findViewById(R.id.btn_shixian).performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(shadowOf(d).getNextStartedActivity());

		ShadowToast.reset();
		d.findViewById(R.id.btn_delete_awd).performClick();
		press(AlertDialog.BUTTON_NEGATIVE);
		toast("网络出错,请重新连接");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(d.isFinishing());
	}
}
