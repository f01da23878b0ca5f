/*
 * Confirmation screen for an invitation passed in as the "invitationinfo" extra. It shows the
 * invitation's type, remark, start date and hour, and place. Cancel closes the screen; send passes
 * the same object on to SelectModleActivity and then closes this one.
 */
package com.brivobex.view.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralderex.invitations.R;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.UserInfo;
import com.brivobex.entity.InvitationDetail;
import com.brivobex.utils.DateUtil;

public class SureInfoAct extends BaseActivity implements View.OnClickListener {
	
	private TextView sureInfo_groomname_ci_et,sureInfo_bridgename_ci_et,sureInfo_date_ci_tv,sureInfo_address_ci_et;
	private String phone;
	private int userId;
	private Button btn_cancle_am,btn_send_am;
	private InvitationDetail info;
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		// Touches outside the window do not close it, so the user must choose cancel or send.
		setFinishOnTouchOutside(false);
	}
	@Override
	protected void init() {
		setContentView(R.layout.activity_sureinfo);
		// The extra is required: a missing one leaves info null and the setText calls below fail.
		info = (InvitationDetail)getIntent().getSerializableExtra("invitationinfo");
		sureInfo_groomname_ci_et = (TextView) findViewById(R.id.sureInfo_groomname_ci_et);
		// Despite the field names, the first field shows the invitation type and the second shows
		// its remark.
		sureInfo_groomname_ci_et.setText(info.getType());
		sureInfo_bridgename_ci_et = (TextView) findViewById(R.id.sureInfo_bridgename_ci_et);
		sureInfo_bridgename_ci_et.setText(info.getRemark());
		sureInfo_date_ci_tv = (TextView) findViewById(R.id.sureInfo_date_ci_tv);
		// begintime is a numeric string; Long.valueOf throws NumberFormatException if it is not.
		// The same value feeds both the date part and the hour part, separated by three spaces.
		sureInfo_date_ci_tv.setText(DateUtil.getStringDate(Long.valueOf(info.getBegintime())) + "   " + DateUtil.getHourDate(Long.valueOf(info.getBegintime())));
		sureInfo_address_ci_et = (TextView) findViewById(R.id.sureInfo_address_ci_et);
		// The place is set only when non-empty, so the layout's default text stays otherwise.
		if(!TextUtils.isEmpty(info.getQj_place())){
			sureInfo_address_ci_et.setText(info.getQj_place());
		}
		btn_cancle_am = (Button) findViewById(R.id.sureInfo_btn_cancle_am);
		btn_send_am = (Button) findViewById(R.id.sureInfo_btn_send_am);
		btn_cancle_am.setOnClickListener(this);
		btn_send_am.setOnClickListener(this);
		userId = UserInfo.getInstance().getUserId();
		phone = UserInfo.getInstance().getUserAccount();
	}

	@Override
	protected void RequestData() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sureInfo_btn_cancle_am:
			finish();
			break;
		case R.id.sureInfo_btn_send_am:
			// The invitation goes on in a Bundle under the same "invitationinfo" key that this
			// screen reads.
			Intent intent = new Intent(SureInfoAct.this, SelectModleActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("invitationinfo", info);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
		
	}
}
