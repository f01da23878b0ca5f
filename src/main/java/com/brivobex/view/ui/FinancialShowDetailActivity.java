/*
 * Shows one financial entry read-only, reusing the add-entry layout. The FinancialDetailBean
 * passed under "dataBean" fills the title, image, amount, time and note. The photo picker, save
 * and next buttons are hidden, and the text fields are made unfocusable so they cannot be edited.
 */
package com.brivobex.view.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralderex.invitations.R;
import com.brivobex.base.BaseActivity;
import com.brivobex.bean.FinancialDetailBean;
import com.brivobex.utils.DateUtil;
import com.brivobex.utils.ImageDisplayUtil;

public class FinancialShowDetailActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_photo_afa, addphoto;
	private EditText et_title_afa, et_money_afa, et_remark_afa;
	private TextView tv_time_afa;
	private String brivobexIcon;
	private Button save;
	private FinancialDetailBean dataBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	protected void init() {
		setContentView(R.layout.activity_financial_add);
		TextView titleText = (TextView) findViewById(R.id.commontitle_it_tv);
		ImageView titleImage = (ImageView) findViewById(R.id.commontitle_it_im);
		Button next_ci_btn = (Button) findViewById(R.id.next_ci_btn);// 下一步没用
		next_ci_btn.setVisibility(View.GONE);
		titleText.setText("财务详情");
		titleImage.setOnClickListener(this);
		addphoto = (ImageView) findViewById(R.id.iv_addphoto_afa);
		save = (Button) findViewById(R.id.btn_save_fa);
		iv_photo_afa = (ImageView) findViewById(R.id.iv_photo_afa);
		et_title_afa = (EditText) findViewById(R.id.et_title_afa);
		et_money_afa = (EditText) findViewById(R.id.et_money_afa);
		tv_time_afa = (TextView) findViewById(R.id.tv_time_afa);
		et_remark_afa = (EditText) findViewById(R.id.et_remark_afa);

		Intent intent = getIntent();
		// Put there as a Serializable extra by FinancialManagerActivity when its handler gets a
		// what 1 reply.
		dataBean = (FinancialDetailBean) intent.getExtras().get("dataBean");
		addphoto.setVisibility(View.GONE);
		save.setVisibility(View.GONE);
		// Clearing both focus flags keeps the keyboard from opening, so the EditTexts behave as
		// plain labels.
		et_title_afa.setFocusable(false);
		et_title_afa.setFocusableInTouchMode(false);

		et_money_afa.setFocusable(false);
		et_money_afa.setFocusableInTouchMode(false);

		et_remark_afa.setFocusable(false);
		et_remark_afa.setFocusableInTouchMode(false);
		et_title_afa.setText(dataBean.reg.budget_title);
		// budget_imgurl is appended to the fixed host prefix to form the image address.
		ImageDisplayUtil.disPlayImage("http://cdn.example/" + dataBean.reg.budget_imgurl, iv_photo_afa);
		et_money_afa.setText("￥" + dataBean.reg.budget_money);
		// budget_time is a numeric string, parsed to long before DateUtil formats it.
		tv_time_afa.setText(DateUtil.getStringDate(Long.parseLong(dataBean.reg.budget_time)));
		et_remark_afa.setText(dataBean.reg.budget_note);
	}

	@Override
	public void onClick(View v) {
		// Only the title image has this listener, so any click here leaves the screen.
		finish();

	}

	@Override
	protected void RequestData() {
	}
}
