/*
 * Collects one wish-list item (name, total amount, share count, per-share amount, message and an
 * optional photo) and submits it through WishListAction for the current invitation. Two buttons
 * check the same three fields but end differently. The bottom next button posts through handler
 * and, on success, empties the form so another item can be entered. The title-bar done button
 * posts through handler2 and closes the screen on success. isClickNext records whether any item
 * was saved the first way, and the close paths turn it into result code 1 or 2 for the caller.
 */
package com.brivobex.view.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralderex.invitations.R;
import com.brivobex.action.WishListAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.gallery.GalleryChooseActivity;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.ImageDisplayUtil;
import com.umeng.analytics.MobclickAgent;

public class AddWishActivity extends BaseActivity implements View.OnClickListener {

	private EditText tv_name_aa;
	private EditText tv_money_aa;
	private EditText tv_number_aa;
	private TextView tv_eachmoney_aa;
	private ImageView iv_photo_aa;
	private ImageView iv_addphoto_aa;
	private EditText tv_message_aa;
	/**
	 * Local file path of the chosen photo, as returned by the gallery screen. It is null until a
	 * photo is picked and is reset to null after a successful next-save. It is passed as-is to
	 * addData, so null means the item has no photo.
	 */
	private String brivobexIcon;
	private Button btn_next_aa;
	private Button btn_publish_aa;
	/**
	 * Read once in init from the UserInfo singleton and sent with every addData call.
	 */
	private int userId;
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	protected void init() {
		setContentView(R.layout.activity_addwish);
		TextView titleText = (TextView) findViewById(R.id.commontitle_it_tv);
		ImageView titleImage = (ImageView) findViewById(R.id.commontitle_it_im);
		Button next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
		RelativeLayout rl_eachmoney = (RelativeLayout) findViewById(R.id.rl_eachmoney1_aa);
		titleText.setText("添加心愿单");
		titleImage.setOnClickListener(this);

		// titlebar 中的完成按钮
		next_ci_btn.setText("完成");
		next_ci_btn.setOnClickListener(this);

		userId = UserInfo.getInstance().getUserId();
		tv_name_aa = (EditText) findViewById(R.id.tv_name_aa);
		tv_money_aa = (EditText) findViewById(R.id.tv_money_aa);
		tv_number_aa = (EditText) findViewById(R.id.tv_number_aa);
		tv_eachmoney_aa = (TextView) findViewById(R.id.tv_eachmoney_aa);
		iv_photo_aa = (ImageView) findViewById(R.id.iv_photo_aa);
		iv_addphoto_aa = (ImageView) findViewById(R.id.iv_addphoto_aa);
		tv_message_aa = (EditText) findViewById(R.id.tv_message_aa);
		btn_next_aa = (Button) findViewById(R.id.btn_next_aa);
		btn_publish_aa = (Button) findViewById(R.id.btn_publish_aa);
		rl_eachmoney.setOnClickListener(this);
		iv_addphoto_aa.setOnClickListener(this);
		btn_next_aa.setOnClickListener(this);
		btn_publish_aa.setOnClickListener(this);
	}

	@Override
	protected void RequestData() {
	}

	/**
	 * Set to true only after a save through the next button succeeds and never set back, so once
	 * one item is saved every close reports result 1.
	 */
	private Boolean isClickNext = false;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Request code 1 ties the gallery's answer to the check in onActivityResult.
		case R.id.iv_addphoto_aa:
			Intent getPhoto = new Intent(this, GalleryChooseActivity.class);
			startActivityForResult(getPhoto, 1);

			break;
		case R.id.btn_next_aa:
			// The checks use the untrimmed text and stop at the first empty field, so at most one
			// toast appears per tap.
			if (TextUtils.isEmpty(tv_name_aa.getText().toString())) {
				Toast.makeText(this, "请输入商品的名称", Toast.LENGTH_SHORT).show();
				return;
			} else if (TextUtils.isEmpty(tv_money_aa.getText().toString())) {
				Toast.makeText(this, "请输入商品的金额", Toast.LENGTH_SHORT).show();
				return;

			} else if (TextUtils.isEmpty(tv_number_aa.getText().toString())) {
				Toast.makeText(this, "请输入商品的份数", Toast.LENGTH_SHORT).show();
				return;

			} else {
				// This path replies to handler, whose success branch keeps the screen open for the
				// next item.
				requestServer();
				MobclickAgent.onEvent(context, "ue35");
				break;
			}
		case R.id.next_ci_btn://顶部确定
			if (TextUtils.isEmpty(tv_name_aa.getText().toString())) {
				CommonUtils.showShortToast(this, "请输入商品的名称");
				return;
			} else if (TextUtils.isEmpty(tv_money_aa.getText().toString())) {
				CommonUtils.showShortToast(this, "请输入商品的总价");
				return;

			} else if (TextUtils.isEmpty(tv_number_aa.getText().toString())) {
				CommonUtils.showShortToast(this, "请输入商品的份数");
				return;

			} else {
				// Same checks as above, but the reply goes to handler2, whose success finishes the
				// screen with result 1.
				requestServerTwo();
				MobclickAgent.onEvent(context, "ue36");
				break;
			}
		case R.id.commontitle_it_im:
			// Result 1 makes AddWishListActivity reload its list; result 2 leaves that list as it
			// is.
			if(isClickNext){
				Intent intent = new Intent();
				setResult(1, intent);
			}else{
				Intent intent = new Intent();
				setResult(2, intent);
			}
			CommonUtils.hideKb(this);
			finish();
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the gallery request with RESULT_OK is handled; a cancelled pick keeps the previous
		// photo path and preview.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			brivobexIcon = data.getStringExtra("image_path");
			if (brivobexIcon != null) {
				ImageDisplayUtil.disPlayImage(("file://" + brivobexIcon), iv_photo_aa);
			}
		}
	}

	//按系统返回键
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		if(isClickNext){
			setResult(1, intent);
		}else{
			setResult(2, intent);
		}
		super.onBackPressed();
	}

	private void requestServer() {
		String name = tv_name_aa.getText().toString().trim();
		String money = tv_money_aa.getText().toString().trim();
		String number = tv_number_aa.getText().toString().trim();
		String eachmoney = tv_eachmoney_aa.getText().toString().trim()
				.replace("\uffe5", "");
		String message = tv_message_aa.getText().toString().trim();

		new WishListAction(handler).addData(userId, InvitationInfo.getInstance()
				.getCurrentInvitation().getQj_id(), name, money, number,
				eachmoney, message, brivobexIcon, "0");
		startProgressDialog();
	}
	/**
	 * Same payload as requestServer; only the Handler receiving the reply differs, and that
	 * decides whether the screen stays open.
	 */
	private void requestServerTwo() {
		String name = tv_name_aa.getText().toString().trim();
		String money = tv_money_aa.getText().toString().trim();
		String number = tv_number_aa.getText().toString().trim();
		String eachmoney = tv_eachmoney_aa.getText().toString().trim()
				.replace("\uffe5", "");
		String message = tv_message_aa.getText().toString().trim();

		new WishListAction(handler2).addData(userId, InvitationInfo.getInstance()
				.getCurrentInvitation().getQj_id(), name, money, number,
				eachmoney, message, brivobexIcon, "0");
		startProgressDialog();
	}
	
	/**
	 * Empties the form for the next item; brivobexIcon is reset separately by the caller.
	 */
	private void clearData(){
		tv_name_aa.setText("");
		tv_money_aa.setText("");
		tv_number_aa.setText("");
		tv_eachmoney_aa.setText("");
		tv_message_aa.setText("");
		iv_photo_aa.setImageBitmap(null);
	}
	/**
	 * 处理请求信息
	 */
	private Handler handler = new Handler() {

		// Built with the no-arg constructor while the activity is constructed, so it runs on the
		// main thread's Looper and can touch views directly.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// what 0 is success: the form is emptied, the photo path is dropped so the next item
			// starts without one, and isClickNext is set. Codes 404 and 3 show a failure toast;
			// other codes are ignored.
			switch (msg.what) {

			case 0:
				stopProgressDialog();
				clearData();
				isClickNext = true;
				brivobexIcon = null;
				break;

			case 404: // 网络错误
			case 3:
				stopProgressDialog();
				Toast.makeText(AddWishActivity.this, "发布失败", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	};
	/**
	 * 处理请求信息
	 */
	private Handler handler2 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			// On success the result is set to 1 before finish, so the list screen reloads. The
			// keyboard is hidden first, so it does not stay up over the returning screen.
			case 0:
				stopProgressDialog();
				Intent intent2 = new Intent();
				setResult(1, intent2);
				CommonUtils.hideKb(AddWishActivity.this);
				finish();
				break;

			case 404: // 网络错误
			case 3:
				stopProgressDialog();
				Toast.makeText(AddWishActivity.this, "发布失败", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	};

}
