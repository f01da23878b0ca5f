/*
 * Lets the user confirm an invitation's dress code, headcount limit and entry fee before moving on
 * to choosing a model. The InvitationDetail passed in under the "invitationinfo" extra preloads
 * the choices and also receives them. Each of the two row groups keeps its pick in State_clothing
 * or State_people, while the fee dialog writes straight into info. Fee and gift exclude each
 * other, and the fee box's checked-change listener keeps info's price and the fee labels in step
 * with that box. The next button copies both picks into info and forwards it.
 */
package com.brivobex.view.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralderex.invitations.R;
import com.brivobex.base.BaseActivity;
import com.brivobex.entity.InvitationDetail;
import com.brivobex.utils.CommonUtils;

public class ConfirmInfoActivyty extends BaseActivity {
	private CheckBox relaxation_ri_cb, business_ri_cb, evening_ri_cb, other_ri_cb,
			other_two_cb, other_all_cb, for_money_cb, for_gift_cb;
	private RelativeLayout relaxation_ri_rl, business_ri_rl, evening_ri_rl,
			other_ri_rl, other_two_rl, other_all_rl, for_money_rl,
			for_gift_rl;
	private ImageView commontitle_it_im;
	private Button next_ci_btn;
	private InvitationDetail info;
	/**
	 * Code of the dress-code row picked: 1 relaxation, 2 business, 3 evening. It starts at 1 to
	 * match the box init checks by default.
	 */
	private int State_clothing = 1;
	/**
	 * Code of the headcount row picked (1, 2 or 3). It starts at 1 to match other_ri_cb being
	 * checked by default.
	 */
	private int State_people = 1;
	private EditText dialog_for_money_count_et,dialog_for_money_remark_et;
	/**
	 * Replaced each time the fee row is checked; the dialog's buttons and dismiss listener close
	 * whichever instance this field holds.
	 */
	private Dialog dialog;
	private TextView ticket_price_tv,ticket_description_tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_info_activyty);
		// init dereferences info without a null check, so whoever starts this screen must put an
		// InvitationDetail under this key.
		info = (InvitationDetail) getIntent().getSerializableExtra(
				"invitationinfo");
		init();
	}

	@Override
	protected void init() {
		relaxation_ri_cb = (CheckBox) findViewById(R.id.relaxation_ri_cb);
		// Default picks; the restore block at the end of init overrides them when info holds 1, 2
		// or 3.
		relaxation_ri_cb.setChecked(true);
		business_ri_cb = (CheckBox) findViewById(R.id.business_ri_cb);
		evening_ri_cb = (CheckBox) findViewById(R.id.evening_ri_cb);
		other_ri_cb = (CheckBox) findViewById(R.id.other_ri_cb);
		other_ri_cb.setChecked(true);
		other_two_cb = (CheckBox) findViewById(R.id.other_two_cb);
		other_all_cb = (CheckBox) findViewById(R.id.other_all_cb);
		for_money_cb = (CheckBox) findViewById(R.id.for_money_cb);
		for_gift_cb = (CheckBox) findViewById(R.id.for_gift_cb);
		ticket_price_tv  = (TextView) findViewById(R.id.ticket_price_tv);
		// The fee labels stay hidden until a fee is confirmed in the dialog or restored from info.
		ticket_price_tv.setVisibility(View.GONE);
		ticket_description_tv  = (TextView) findViewById(R.id.ticket_description_tv);
		ticket_description_tv.setVisibility(View.GONE);
		
		relaxation_ri_rl = (RelativeLayout) findViewById(R.id.relaxation_ri_rl);
		relaxation_ri_rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each row in a group sets its code and checks only its own box, so exactly one
				// box per group stays checked.
				State_clothing = 1;
				relaxation_ri_cb.setChecked(true);
				business_ri_cb.setChecked(false);
				evening_ri_cb.setChecked(false);
			}
		});

		business_ri_rl = (RelativeLayout) findViewById(R.id.business_ri_rl);
		business_ri_rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				State_clothing = 2;
				relaxation_ri_cb.setChecked(false);
				business_ri_cb.setChecked(true);
				evening_ri_cb.setChecked(false);
			}
		});

		evening_ri_rl = (RelativeLayout) findViewById(R.id.evening_ri_rl);
		evening_ri_rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				State_clothing = 3;
				relaxation_ri_cb.setChecked(false);
				business_ri_cb.setChecked(false);
				evening_ri_cb.setChecked(true);
			}
		});

		other_ri_rl = (RelativeLayout) findViewById(R.id.other_ri_rl);
		other_ri_rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The headcount rows follow the same one-of-three pattern as the dress-code rows.
				State_people = 1;
				other_ri_cb.setChecked(true);
				other_two_cb.setChecked(false);
				other_all_cb.setChecked(false);
			}
		});

		other_two_rl = (RelativeLayout) findViewById(R.id.other_two_rl);
		other_two_rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				State_people = 2;
				other_ri_cb.setChecked(false);
				other_two_cb.setChecked(true);
				other_all_cb.setChecked(false);
			}
		});

		other_all_rl = (RelativeLayout) findViewById(R.id.other_all_rl);
		other_all_rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				State_people = 3;
				other_ri_cb.setChecked(false);
				other_two_cb.setChecked(false);
				other_all_cb.setChecked(true);
			}
		});

		commontitle_it_im = (ImageView) findViewById(R.id.commontitle_it_im);
		commontitle_it_im.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		next_ci_btn = (Button) findViewById(R.id.next_ci_btn);

		for_money_rl = (RelativeLayout) findViewById(R.id.for_money_rl);
		for_money_rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Fee and gift exclude each other. Checking the fee opens the entry dialog and
				// unchecks gift. Unchecking it drops the stored price (see for_money_cb's listener).
				for_money_cb.setChecked(!for_money_cb.isChecked());
				if(for_money_cb.isChecked()){
					Initdialog();
				}
				if(for_money_cb.isChecked()){
					for_gift_cb.setChecked(false);
				}
			}

		
			private void Initdialog() {
				// Fresh views are inflated on every open, so text typed in an earlier dialog is
				// not kept.
				dialog  = new Dialog(ConfirmInfoActivyty.this,R.style.CustomDialog);
				View dialog_view = View.inflate(ConfirmInfoActivyty.this,R.layout.dialog_for_money,null);
				dialog.setContentView(dialog_view);
				dialog_for_money_count_et  = (EditText) dialog_view.findViewById(R.id.dialog_for_money_count_et);
				
				dialog_for_money_remark_et  = (EditText) dialog_view.findViewById(R.id.dialog_for_money_remark_et);
				
				Button dialog_for_money_ok_btn = (Button) dialog_view.findViewById(R.id.dialog_for_money_ok_btn);
				dialog_for_money_ok_btn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Checks run in order and stop at the first failure: empty fee, not 1 to 9
						// digits, zero, empty remark. The 9-digit cap keeps parseInt within int
						// range (999999999 < 2147483647). For example, "12.5" fails the second
						// check, "0" fails the third, and "0012" passes as 12.
						if(TextUtils.isEmpty(dialog_for_money_count_et.getText().toString())){
							CommonUtils.showShortToast(ConfirmInfoActivyty.this, "请输入费用");
						}else if(!dialog_for_money_count_et.getText().toString().matches("\\d{1,9}")){
							CommonUtils.showShortToast(ConfirmInfoActivyty.this, "请输入正确的费用");
						}else if(Integer.parseInt(dialog_for_money_count_et.getText().toString())<=0){
							CommonUtils.showShortToast(ConfirmInfoActivyty.this, "费用必须大约0");
						}else if(TextUtils.isEmpty(dialog_for_money_remark_et.getText().toString())){
							CommonUtils.showShortToast(ConfirmInfoActivyty.this, "请输入费用说明");						
						}else{								
							// The raw text is stored, so "0012" keeps its leading zeros in info
							// and in the label.
							info.setTicket_price(dialog_for_money_count_et.getText().toString());
							info.setTicket_description(dialog_for_money_remark_et.getText().toString());
							ticket_price_tv.setVisibility(View.VISIBLE);
							ticket_description_tv.setVisibility(View.VISIBLE);
							ticket_price_tv.setText("人均入场费用:"+dialog_for_money_count_et.getText().toString()+"元");
							ticket_description_tv.setText(dialog_for_money_remark_et.getText().toString());
							dialog.dismiss();
						}
					}
				});
				Button dialog_for_money_cancle_btn = (Button) dialog_view.findViewById(R.id.dialog_for_money_cancle_btn);
				dialog_for_money_cancle_btn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// After the price is nulled, the dismiss listener finds it empty and
						// unchecks the fee box.
						ticket_price_tv.setVisibility(View.GONE);
						ticket_description_tv.setVisibility(View.GONE);
						info.setTicket_price(null);
						info.setTicket_description(null);
						dialog.dismiss();
					}
				});
				dialog.show();
				// Attaching this after show() still works, because it only runs on dismissal. OK
				// leaves a price, so the box stays checked. Cancel, or a back-press dismissal,
				// leaves none.
				dialog.setOnDismissListener(new OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						// no fee entered: the fee option is unchecked again
						if(TextUtils.isEmpty(info.getTicket_price())){
							for_money_cb.setChecked(false);
						}
					}
				});
			}
		});

		// The fee box unchecked, by its own row or by gift, drops the price from info and the labels.
		for_money_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(!isChecked){
					ticket_price_tv.setVisibility(View.GONE);
					ticket_description_tv.setVisibility(View.GONE);
					info.setTicket_price(null);
					info.setTicket_description(null);
				}
			}
		});

		for_gift_rl = (RelativeLayout) findViewById(R.id.for_gift_rl);
		for_gift_rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checking gift unchecks the fee box, and that box's listener then clears the
				// price and hides the labels.
				for_gift_cb.setChecked(!for_gift_cb.isChecked());
				if(for_gift_cb.isChecked()){
					for_money_cb.setChecked(false);
				}
			}
		});

		next_ci_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(State_clothing==0){
					CommonUtils.showLongToast(ConfirmInfoActivyty.this, "请选择服装要求");
				}else if(State_people==0){
					CommonUtils.showLongToast(ConfirmInfoActivyty.this, "人数要求");
				}else{				
					// The same info object is forwarded with both picks. This screen is not
					// finished, so going back returns here with its state intact.
					info.setClothing(State_clothing);
					info.setLimit(State_people);	
					Intent intent = new Intent();
					intent.putExtra("invitationinfo", info);
					intent.setClass(ConfirmInfoActivyty.this,
							SelectModleActivity.class);
					startActivity(intent);
				}
				
			}
		});
		// Restores the saved picks from info. A value other than 1, 2 or 3 leaves the defaults set
		// at the top of init.
		if (1 == info.getClothing()) {
			State_clothing = 1;
			relaxation_ri_cb.setChecked(true);
			business_ri_cb.setChecked(false);
			evening_ri_cb.setChecked(false);
		}
		if (2 == info.getClothing()) {
			State_clothing = 2;
			relaxation_ri_cb.setChecked(false);
			business_ri_cb.setChecked(true);
			evening_ri_cb.setChecked(false);

		}
		if (3 == info.getClothing()) {
			State_clothing = 3;
			relaxation_ri_cb.setChecked(false);
			business_ri_cb.setChecked(false);
			evening_ri_cb.setChecked(true);
		}
		if (1 == info.getLimit()) {
			State_people = 1;
			other_ri_cb.setChecked(true);
			other_two_cb.setChecked(false);
			other_all_cb.setChecked(false);
		}
		if (2 == info.getLimit()) {
			State_people = 2;
			other_ri_cb.setChecked(false);
			other_two_cb.setChecked(true);
			other_all_cb.setChecked(false);

		}
		if (3 == info.getLimit()) {
			State_people = 3;
			other_ri_cb.setChecked(false);
			other_two_cb.setChecked(false);
			other_all_cb.setChecked(true);
		}
		
		// A price of "0" counts as no fee. The fee box listener is already attached here, but it
		// acts only on unchecking, so this setChecked(true) keeps the restored price.
		if(!TextUtils.isEmpty(info.getTicket_price())&&!("0".equals(info.getTicket_price()))){
			ticket_price_tv.setVisibility(View.VISIBLE);
			ticket_description_tv.setVisibility(View.VISIBLE);
			ticket_price_tv.setText("人均入场费用:"+info.getTicket_price().toString()+"元");
			ticket_description_tv.setText(info.getTicket_description());
			for_money_cb.setChecked(true);
		}
	}

	@Override
	protected void RequestData() {

	}

}
