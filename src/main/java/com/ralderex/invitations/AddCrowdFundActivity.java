/*
 * Collects one wish-list item (name, total amount, number of shares, note and an optional photo)
 * and submits it through WishListAction, whose replies come back on one of two Handlers. The next
 * button submits through handler, which on success clears the form so another item can be entered
 * and sets isClickNext. The publish button submits through handler2, which on success returns
 * result 1 and closes the screen. Leaving by the back arrow or the back key returns result 1 if
 * any next submission succeeded, and 2 otherwise. A TextWatcher keeps the per-share amount in step
 * with the amount and share fields.
 */
package com.ralderex.invitations;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivobex.action.WishListAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.gallery.GalleryChooseActivity;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.ImageDisplayUtil;
import com.umeng.analytics.MobclickAgent;

public class AddCrowdFundActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_addphoto_aa;

	private EditText tv_name_aa;
	private EditText tv_money_aa;
	private EditText tv_number_aa;
	private TextView tv_eachmoney_aa;
	private ImageView iv_photo_aa;
	private Button btn_next_aa;
	private Button btn_publish_aa;
	private EditText tv_message_aa;

	private int userId;
	private int qjId;

	/**
	 * Local path of the photo chosen in the gallery; null until one is picked and again after a
	 * successful next submission, so it is sent as null when no photo is chosen.
	 */
	private String brivobexIcon;
	/**
	 * Becomes true once a next submission succeeds and is not reset in this class, so later back
	 * navigation reports result 1.
	 */
	private Boolean isClickNext = false;

	Context context;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	protected void init() {
		setContentView(R.layout.activity_add_crowd_fund);

		TextView title = (TextView) findViewById(R.id.commontitle_it_tv);
		ImageView back = (ImageView) findViewById(R.id.commontitle_it_im);
		Button bnext = (Button) findViewById(R.id.next_ci_btn);
		RelativeLayout rl_eachmoney1_aa = (RelativeLayout) findViewById(R.id.rl_eachmoney1_aa);
		bnext.setVisibility(View.GONE);
		title.setText("添加心愿单");
		back.setOnClickListener(this);

		userId = UserInfo.getInstance().getUserId();
		tv_name_aa = (EditText) findViewById(R.id.tv_name_aa);
		tv_money_aa = (EditText) findViewById(R.id.tv_money_aa);
		tv_number_aa = (EditText) findViewById(R.id.tv_number_aa);
		tv_eachmoney_aa = (TextView) findViewById(R.id.tv_eachmoney_aa);

		// 根据总金额和份数计算每份金额（向上取整），两者任一改动时重算
		TextWatcher eachMoney = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

				if (TextUtils.isEmpty(tv_number_aa.getText().toString().trim())) {
					tv_eachmoney_aa.setText("");
				} else {
					int number = Integer.parseInt(tv_number_aa.getText().toString().trim());
					// A count of zero or less leaves the per-share field unchanged, which also
					// keeps the division below from running with a zero divisor.
					if (number > 0) {
						String moneyText = tv_money_aa.getText().toString().trim();
						// With a count but no amount, the result is blanked instead of parsing an
						// empty string.
						if (TextUtils.isEmpty(moneyText)) {
							tv_eachmoney_aa.setText("");
							return;
						}
						int money = Integer.parseInt(moneyText);
						int resultMoney;
						// Ceiling division in whole units: 100 over 3 is 33 with remainder 1, so
						// 34 is shown; 100 over 4 divides evenly and gives 25.
						if (money % number == 0) {
							resultMoney = money / number;
						} else {
							resultMoney = (money / number) + 1;
						}

						// The request methods strip this ￥ prefix again before sending the value.
						tv_eachmoney_aa.setText("￥" + String.valueOf(resultMoney));
					}
				}
			}

		};
		// The same watcher is on both fields, so editing either the amount or the count recomputes
		// the per-share value.
		tv_number_aa.addTextChangedListener(eachMoney);
		tv_money_aa.addTextChangedListener(eachMoney);

		iv_photo_aa = (ImageView) findViewById(R.id.iv_photo_aa);

		iv_addphoto_aa = (ImageView) findViewById(R.id.iv_addphoto_aa);
		tv_message_aa = (EditText) findViewById(R.id.tv_message_aa);
		btn_next_aa = (Button) findViewById(R.id.btn_next_aa);
		btn_publish_aa = (Button) findViewById(R.id.btn_publish_aa);

		rl_eachmoney1_aa.setOnClickListener(this);
		iv_addphoto_aa.setOnClickListener(this);
		btn_next_aa.setOnClickListener(this);
		btn_publish_aa.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_eachmoney1_aa:

			break;
		case R.id.iv_addphoto_aa:
			Intent getPhoto = new Intent(this, GalleryChooseActivity.class);
			// Request code 1 is the one onActivityResult matches to pick up the chosen image path.
			startActivityForResult(getPhoto, 1);
			break;

		case R.id.btn_next_aa:
			// Checks stop at the first empty field and show a single prompt; the note and the
			// photo are not required, and the per-share field is not checked.
			if (TextUtils.isEmpty(tv_name_aa.getText().toString())) {
				Toast.makeText(AddCrowdFundActivity.this, "请输入商品的名称", Toast.LENGTH_SHORT).show();
				break;
			} else if (TextUtils.isEmpty(tv_money_aa.getText().toString())) {
				Toast.makeText(AddCrowdFundActivity.this, "请输入商品的金额", Toast.LENGTH_SHORT).show();
				break;
			} else if (TextUtils.isEmpty(tv_number_aa.getText().toString())) {
				Toast.makeText(AddCrowdFundActivity.this, "请输入商品的份数", Toast.LENGTH_SHORT).show();
				break;
			}
			requestServer();
         //添加心愿单-下一步
			MobclickAgent.onEvent(context, "ue43");
			break;

		case R.id.btn_publish_aa:
			if (TextUtils.isEmpty(tv_name_aa.getText().toString())) {
				Toast.makeText(AddCrowdFundActivity.this, "请输入商品的名称", Toast.LENGTH_SHORT).show();
				break;
			} else if (TextUtils.isEmpty(tv_money_aa.getText().toString())) {
				Toast.makeText(AddCrowdFundActivity.this, "请输入商品的金额", Toast.LENGTH_SHORT).show();
				break;
			} else if (TextUtils.isEmpty(tv_number_aa.getText().toString())) {
				Toast.makeText(AddCrowdFundActivity.this, "请输入商品的份数", Toast.LENGTH_SHORT).show();
				break;
			}
			requestServerTwo();
            //发布心愿单
			MobclickAgent.onEvent(context, "ue36");
			break;

		case R.id.commontitle_it_im:
			// Result 1 when at least one next submission succeeded, 2 otherwise; onBackPressed
			// applies the same rule.
			if (isClickNext) {
				Intent notice = new Intent();
				setResult(1, notice);
			} else {
				Intent notice = new Intent();
				setResult(2, notice);
			}

			CommonUtils.hideKb(AddCrowdFundActivity.this);
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for request 1 is handled; the path is shown as a file URI and
		// kept for the next submission.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			brivobexIcon = data.getStringExtra("image_path");
			if (brivobexIcon != null)
				ImageDisplayUtil.disPlayImage("file://" + brivobexIcon, iv_photo_aa);
		}
	}

	@Override
	public void onBackPressed() {
		Intent notice = new Intent();
		if (isClickNext) {
			setResult(1, notice);
		} else {
			setResult(2, notice);
		}
		super.onBackPressed();
	}

	@Override
	protected void RequestData() {

	}

	/**
	 * Sends the trimmed field values with the current invitation's qj_id and a final argument of
	 * "1", then shows a progress dialog that handler closes on each reply code it handles.
	 */
	private void requestServer() {

		String wishName = tv_name_aa.getText().toString().trim();
		String wishMoney = tv_money_aa.getText().toString().trim();
		String orderAmount = tv_number_aa.getText().toString().trim();
		String everyAmount = tv_eachmoney_aa.getText().toString().trim().replace("￥", "");
		String wishDes = tv_message_aa.getText().toString().trim();

		WishListAction action = new WishListAction(handler);
		action.addData(userId, InvitationInfo.getInstance().getCurrentInvitation().getQj_id(), wishName, wishMoney,
				orderAmount, everyAmount, wishDes, brivobexIcon, "1");

		startProgressDialog();
	}

	//发布心愿单
	private void requestServerTwo() {

		String wishName = tv_name_aa.getText().toString().trim();
		String wishMoney = tv_money_aa.getText().toString().trim();
		String orderAmount = tv_number_aa.getText().toString().trim();
		String everyAmount = tv_eachmoney_aa.getText().toString().trim().replace("￥", "");
		String wishDes = tv_message_aa.getText().toString().trim();

		WishListAction action = new WishListAction(handler2);
		action.addData(userId, InvitationInfo.getInstance().getCurrentInvitation().getQj_id(), wishName, wishMoney,
				orderAmount, everyAmount, wishDes, brivobexIcon, "1");

		startProgressDialog();

	}
    //点击下一步，清除数据
	private void clearData() {
		tv_name_aa.setText("");
		tv_money_aa.setText("");
		tv_number_aa.setText("");
		tv_eachmoney_aa.setText("");
		tv_message_aa.setText("");
		iv_photo_aa.setImageBitmap(null);
	}
	
	/**
	 * Reply codes are 0 for success, 3 for failure and 404 for a network error, and each case
	 * closes the progress dialog. On success the form is reset while the screen stays open for
	 * another item.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: // 成功
				stopProgressDialog();
				clearData();
				isClickNext = true;

				// Clearing the path stops the previous item's photo from being sent with the next
				// one.
				brivobexIcon = null;

				break;
			case 3: // 失败
				stopProgressDialog();
				Toast.makeText(AddCrowdFundActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
				break;
			case 404: // 网络错误
				stopProgressDialog();
				CommonUtils.showShortToast(baseContext, "网络出错,请重新连接");
				break;
			}

		}
	};
    //发布
	private Handler handler2 = new Handler() {
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: // 成功
				stopProgressDialog();
				Intent notice = new Intent();
				setResult(1, notice);
				CommonUtils.hideKb(AddCrowdFundActivity.this);
				finish();
				break;
			case 3: // 失败
				stopProgressDialog();
				Toast.makeText(AddCrowdFundActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
				break;
			case 404: // 网络错误
				stopProgressDialog();
				CommonUtils.showShortToast(baseContext, "网络出错,请重新连接");
				break;
			}

		}
	};

}
