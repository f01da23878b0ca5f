package com.ralderex.invitations;

import android.widget.EditText;
import android.widget.TextView;

import com.brivobex.bean.WishListDetailBean;
import com.brivobex.testing.BackEnd;
import com.brivobex.view.ui.WishScreensTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.brivobex.testing.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CrowdFundScreensTest {

	@Test
	public void crowdFundShowsTheSharePriceRoundedUpAndSavesTypeOneAndItsListScreenStarts() {
		WishScreensTest.m = BackEnd.fresh();
		WishScreensTest.hostAndGuest();

		AddCrowdFundActivity add = Robolectric.buildActivity(AddCrowdFundActivity.class).setup().get();
		TextView share = (TextView) add.findViewById(R.id.tv_eachmoney_aa);
		((EditText) add.findViewById(R.id.tv_name_aa)).setText("蜜月旅行");
		((EditText) add.findViewById(R.id.tv_money_aa)).setText("100");
		((EditText) add.findViewById(R.id.tv_number_aa)).setText("4");
		assertEquals("￥25", share.getText().toString());
		((EditText) add.findViewById(R.id.tv_number_aa)).setText("3");
		assertEquals("￥34", share.getText().toString());
		add.findViewById(R.id.btn_publish_aa).performClick();
		BackEnd.idleUntil(add::isFinishing);
		assertEquals(1, shadowOf(add).getResultCode());
		WishListDetailBean saved = WishScreensTest.wishes().get(0);
		assertEquals("1 100 3 34", saved.type + " " + saved.wish_money + " " + saved.wish_num + " " + saved.wish_moneyone);

		CrowdFundingActivity list = Robolectric.buildActivity(CrowdFundingActivity.class).setup().get();
		assertEquals("心愿单列表", ((TextView) list.findViewById(R.id.commontitle_it_tv)).getText().toString());
		list.findViewById(R.id.commontitle_it_im).performClick();
		assertTrue(list.isFinishing());
	}

	@Test
	public void sharePriceFollowsATotalTypedAfterTheShareCountAndChangedLater() {
		WishScreensTest.m = BackEnd.fresh();
		WishScreensTest.hostAndGuest();
		AddCrowdFundActivity add = Robolectric.buildActivity(AddCrowdFundActivity.class).setup().get();
		TextView share = (TextView) add.findViewById(R.id.tv_eachmoney_aa);
		((EditText) add.findViewById(R.id.tv_name_aa)).setText("婚纱");
		((EditText) add.findViewById(R.id.tv_number_aa)).setText("4");
		((EditText) add.findViewById(R.id.tv_money_aa)).setText("100");
		assertEquals("￥25", share.getText().toString());
		((EditText) add.findViewById(R.id.tv_money_aa)).setText("90");
		assertEquals("￥23", share.getText().toString());
		add.findViewById(R.id.btn_publish_aa).performClick();
		BackEnd.idleUntil(add::isFinishing);
		WishListDetailBean saved = WishScreensTest.wishes().get(0);
		assertEquals("90 4 23", saved.wish_money + " " + saved.wish_num + " " + saved.wish_moneyone);
	}

	@Test
	public void nextThatCannotReachTheServerIsToldAndFreesTheForm() {
		WishScreensTest.m = BackEnd.fresh();
		WishScreensTest.hostAndGuest();
		AddCrowdFundActivity add = Robolectric.buildActivity(AddCrowdFundActivity.class).setup().get();
		((EditText) add.findViewById(R.id.tv_name_aa)).setText("婚纱");
		((EditText) add.findViewById(R.id.tv_money_aa)).setText("100");
		((EditText) add.findViewById(R.id.tv_number_aa)).setText("4");
		BackEnd.offline();
		add.findViewById(R.id.btn_next_aa).performClick();
		toast("网络出错,请重新连接");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("婚纱", ((EditText) add.findViewById(R.id.tv_name_aa)).getText().toString());
	}
}
