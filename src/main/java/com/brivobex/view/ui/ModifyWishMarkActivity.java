/*
 * Edits the remark of one wish-list order. The order id and display name come from the "orderId"
 * and "name" intent extras. Confirm sends the trimmed remark through WishListAction.remark. The
 * handler closes the screen with result code 1 on what 2, and stays open with a toast on what 5.
 */
package com.brivobex.view.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralderex.invitations.R;
import com.brivobex.action.WishListAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.UserInfo;
import com.brivobex.utils.StringUtil;

/**
 * 修改心愿清单备注
 * 
 * @ClassName: ModifyWishMarkActivity
 * 
 */
public class ModifyWishMarkActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tv_name_am;
	private EditText et_remark_am;
	private Button btn_sure_am;
	private int userId;
	private String orderId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	protected void init() {
		setContentView(R.layout.activity_modifywishmark);
		TextView titleText = (TextView) findViewById(R.id.commontitle_it_tv);
		ImageView titleImage = (ImageView) findViewById(R.id.commontitle_it_im);
		Button next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
		// The shared title layout's right button is hidden; the in-page confirm button submits
		// instead.
		next_ci_btn.setVisibility(View.GONE);
		titleText.setText("备注");
		titleImage.setOnClickListener(this);

		tv_name_am = (TextView) findViewById(R.id.tv_name_am);
		et_remark_am = (EditText) findViewById(R.id.et_remark_am);

		btn_sure_am = (Button) findViewById(R.id.btn_sure_am);

		btn_sure_am.setOnClickListener(this);
		
		Intent intent=getIntent();
		// The order id is only passed along to the request; the name is only displayed.
		orderId=intent.getStringExtra("orderId");
		String name=intent.getStringExtra("name");
		tv_name_am.setText(name);
		userId=UserInfo.getInstance().getUserId();
	}

	/**
	 * Any what other than 2 or 5 leaves the progress dialog open.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				stopProgressDialog();
				Toast.makeText(ModifyWishMarkActivity.this, "修改成功",
						Toast.LENGTH_SHORT).show();
				// Returns result code 1 with no data, so the caller must refresh on its own.
				setResult(1);
				finish();
				break;
				
			case 5:
				stopProgressDialog();
				Toast.makeText(ModifyWishMarkActivity.this, "修改失败",
						Toast.LENGTH_SHORT).show();
				break;
			}

		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commontitle_it_im:
			finish();
			break;
		case R.id.btn_sure_am:
			// Trimming makes a whitespace-only remark fail the empty check.
			String newRemark = et_remark_am.getText().toString().trim();
			if (StringUtil.isNullOrEmpty(newRemark)) {
				Toast.makeText(this, "备注不能为空", Toast.LENGTH_SHORT).show();
			} else {
				new WishListAction(handler).remark(userId, orderId,
						newRemark);
			    startProgressDialog();
			}
			break;
		}
	}

	@Override
	protected void RequestData() {

	}

}
