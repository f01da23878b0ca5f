/*
 * Collects a withdrawal account, typed twice, and a real name. It checks them, asks for
 * confirmation in a dialog, then saves both through the base class's preferences editor, opens
 * WithDrawCashActivity and closes itself. The account pair is checked at two points: softly when
 * the repeat field loses focus (a toast only), and strictly on the confirm button, which stops on
 * a mismatch or blank input. The wish id, BackMoney amount and DrawType arrive as intent extras
 * and are passed on unchanged to the withdrawal screen.
 */
package com.brivobex.view.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralderex.invitations.R;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.UserInfo;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.StringUtil;

/**
 * 绑定支付帐号VIEW
 */
public class BundPayActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Account entry, its repeat for matching, and the holder's real name; each is read and trimmed
	 * at every check.
	 */
	private EditText et_account1_ab, et_account2_ab, et_truename_ab;
	private Button btn_sure_ab;
	private ProgressDialog pd;
	private String wishId;
	private String price;
	private int userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	protected void init() {
		setContentView(R.layout.activity_bundpay);
		TextView commontitle_it_tv = (TextView) findViewById(R.id.commontitle_it_tv);
		ImageView commontitle_it_im = (ImageView) findViewById(R.id.commontitle_it_im);
		Button next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
		next_ci_btn.setVisibility(View.GONE);
		commontitle_it_tv.setText("绑定提现帐号");
		commontitle_it_im.setOnClickListener(this);

		// wish_id and price go into fields here, while the onward bundle later reads its values
		// from the intent extras directly.
		Intent intent = getIntent();
		wishId = intent.getStringExtra("wish_id");
		price = intent.getStringExtra("price");

		userId = UserInfo.getInstance().getUserId();

		et_account1_ab = (EditText) findViewById(R.id.et_account1_ab);
		et_account2_ab = (EditText) findViewById(R.id.et_account2_ab);
		et_truename_ab = (EditText) findViewById(R.id.et_truename_ab);
		btn_sure_ab = (Button) findViewById(R.id.btn_sure_ab);
		btn_sure_ab.setOnClickListener(this);

		pd = new ProgressDialog(BundPayActivity.this);

		/*
		 * 验证两次输入帐号是否一致
		 */

		et_account2_ab.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			// 焦点改变事件执行方法
			// has-true 获得焦点  has-false 失去焦点
			public void onFocusChange(View v, boolean hasFocus) {
				// Runs only when the repeat field loses focus; a mismatch just shows a toast and
				// neither blocks input nor clears a field.
				if (hasFocus == false) {
					String account = et_account1_ab.getText().toString().trim();
					String accountAgain = et_account2_ab.getText().toString().trim();
					
					/**
					 * 判断两次输入是否相同
					 */
					if (!account.equals(accountAgain)) {
						Toast.makeText(BundPayActivity.this, "两次输入的帐号不一致",
								Toast.LENGTH_SHORT).show();
					}
				}

			}
		});
		
	}

	@Override
	protected void RequestData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commontitle_it_im:
			finish();
			break;
		case R.id.btn_sure_ab:
			String account = et_account1_ab.getText().toString().trim();
			String accountAgain = et_account2_ab.getText().toString().trim();
			String truename = et_truename_ab.getText().toString().trim();

			/**
			 * 判断两次输入是否相同
			 */
			if (!account.equals(accountAgain)) {
				Toast.makeText(BundPayActivity.this, "两次输入的帐号不一致",
						Toast.LENGTH_SHORT).show();
				return;//不相同直接返回
			} else if (StringUtil.isNullOrEmpty(accountAgain)) {
				Toast.makeText(BundPayActivity.this, "请填写帐号",
						Toast.LENGTH_SHORT).show();
				return;
			} else if (StringUtil.isNullOrEmpty(truename)) {
				Toast.makeText(BundPayActivity.this, "请填写姓名",
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				// accountAgain is passed because it has just been shown equal to account.
				showNotifyDialog(accountAgain, truename);
			}

			break;
		}

	}

	/**
	 * Shows the trimmed account and name for confirmation; setCancelable(false) means only the two
	 * buttons close it.
	 */
	public void showNotifyDialog(final String account,final String name) {

		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("确认信息");
		String msg = "帐号：" + et_account2_ab.getText().toString().trim() + "\n"
				+ "姓名：" + et_truename_ab.getText().toString().trim();
		dialog.setMessage(msg);
		dialog.setCancelable(false);
		// The positive slot is labelled 取消 and only closes the dialog; the confirm action sits on
		// the negative button, so swapping them changes which label proceeds.
		dialog.setPositiveButton("取消", null);
		dialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Saves the values captured when the dialog was built, not the fields' current
				// text, and commits before navigating away.
				baseEditor.putString("payName", account);//存入支付帐号
				baseEditor.putString("realName", name);//实际姓名
				baseEditor.commit();//提交
				Bundle bundle = new Bundle();
				// Requires the launching intent to carry extras; BackMoney reads as 0.0 when it is
				// absent.
				bundle.putString("wish_id", getIntent().getExtras().getString("wish_id"));
				bundle.putDouble("BackMoney", getIntent().getExtras().getDouble("BackMoney"));
				bundle.putString("DrawType", getIntent().getExtras().getString("DrawType"));
				CommonUtils.turnTo(baseContext, WithDrawCashActivity.class, bundle);// 提现支付界面
				// Closing here means back from the withdrawal screen skips this form.
				finish();
			}
		});
		dialog.show();
	}

}
