/*
 * Form for adding a financial entry to the current invitation: a category title, an amount, a
 * remark, a date from the SelectDate popup and one picture from GalleryChooseActivity. The getData
 * callback stores the chosen time, and onActivityResult stores the picture path. Save checks these
 * and sends them with the user id and qj_id through FinancialAddAction. On success, as with the
 * back icon and the Back key, the screen opens FinancialManagerActivity and closes.
 */
package com.brivobex.view.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralderex.invitations.R;
import com.brivobex.action.FinancialAddAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.bean.PayItem;
import com.brivobex.gallery.GalleryChooseActivity;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.DateUtil;
import com.brivobex.utils.ImageDisplayUtil;
import com.brivobex.utils.StringUtil;
import com.time.widget.SelectDate;

/**
 * 
 *添加财务管理
 */
public class FinancialAddActivity extends BaseActivity implements View.OnClickListener,SelectDate.GetDate{
	private ImageView addphoto;
	private Button save;
	private ImageView iv_photo_afa;
	private EditText et_title_afa;
	private EditText et_money_afa;
	private TextView tv_time_afa;
	private EditText et_remark_afa;
	private int userId;
	private int wdId;
	private View baseView;
	private SelectDate TimeDate;
	/**
	 * Stays null until getData runs, which blocks save through the TextUtils.isEmpty check.
	 */
	String time;
	private PayItem dataBean;

    /**
     * Path of the picked picture, null until one is picked.
     */
    private String brivobexIcon;
	
	/**
	 * The layout is set inside init, so init must run before any view is looked up.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	protected void init() {
		// Kept in baseView so that the SelectDate popup can be anchored to the root view.
		baseView = View.inflate(this, R.layout.activity_financial_add, null);
	    setContentView(baseView);
		TextView titleText=(TextView) findViewById(R.id.commontitle_it_tv);
	    ImageView titleImage=(ImageView) findViewById(R.id.commontitle_it_im);
	    Button rightBtn=(Button) findViewById(R.id.next_ci_btn);
	    rightBtn.setVisibility(View.GONE);
	    titleText.setText("添加财务管理");
	    titleImage.setOnClickListener(this);
	    addphoto=(ImageView) findViewById(R.id.iv_addphoto_afa);
	    save=(Button) findViewById(R.id.btn_save_fa);
	    iv_photo_afa=(ImageView) findViewById(R.id.iv_photo_afa);
	    et_title_afa=(EditText) findViewById(R.id.et_title_afa);
	    et_money_afa=(EditText) findViewById(R.id.et_money_afa);
	    tv_time_afa=(TextView) findViewById(R.id.tv_time_afa);
	    tv_time_afa.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    // A new picker is built on each tap with this activity as its GetDate callback, so
			    // the chosen value arrives in getData.
			    TimeDate=new SelectDate(
						FinancialAddActivity.this, false,"1");
				TimeDate.showAtLocation(baseView, Gravity.BOTTOM, 0, 0);
				
			}
		});
	    
	    et_remark_afa=(EditText) findViewById(R.id.et_remark_afa);
	    addphoto.setOnClickListener(this);
	    save.setOnClickListener(this);
	    userId=UserInfo.getInstance().getUserId();
	    // The invitation id is read once here, so a current invitation must already be set.
	    wdId=InvitationInfo.getInstance().getCurrentInvitation().getQj_id();

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request code 1 matches the call in onClick. A null path still overwrites brivobexIcon,
		// so save will then ask for a picture again.
		if (requestCode == 1 && resultCode == RESULT_OK) {
		   brivobexIcon = data.getStringExtra("image_path");
			
			if(brivobexIcon!=null){
				ImageDisplayUtil.disPlayImage("file://" + brivobexIcon, iv_photo_afa);
			}
		}
	}

	@Override
	protected void RequestData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commontitle_it_im:
			// The manager screen is opened before this one finishes, matching onBackPressed.
			CommonUtils.turnTo(FinancialAddActivity.this,FinancialManagerActivity.class);
			finish();
			break;
		case R.id.iv_addphoto_afa:
			Intent getPhoto = new Intent(FinancialAddActivity.this, GalleryChooseActivity.class);
			this.startActivityForResult(getPhoto, 1);
			break;
		case R.id.btn_save_fa:
			String title=et_title_afa.getText().toString().trim();
			String money=et_money_afa.getText().toString().trim();
			String remark=et_remark_afa.getText().toString().trim();
			// Checks run in the order time, category, picture, amount. Only the first missing one
			// is reported.
			if(TextUtils.isEmpty(time)){
				Toast.makeText(FinancialAddActivity.this, "请选择时间", Toast.LENGTH_SHORT).show();
			}else if(StringUtil.isNullOrEmpty(title)){
				Toast.makeText(FinancialAddActivity.this, "请填写类别", Toast.LENGTH_SHORT).show();
			}else if(StringUtil.isNullOrEmpty(brivobexIcon)){
				Toast.makeText(FinancialAddActivity.this, "请选择图片", Toast.LENGTH_SHORT).show();
			}else if(StringUtil.isNullOrEmpty(money)){
				Toast.makeText(FinancialAddActivity.this, "请填写金额", Toast.LENGTH_SHORT).show();
			}else {
				FinancialAddAction action=new FinancialAddAction(handler);
				// Amount and time are sent as strings; time is the decimal text of the Long passed
				// to getData.
				action.addData(userId, wdId, title, money, time, remark, brivobexIcon);
				save.setClickable(false);//提交后给按钮设定为不可点击，防止点击两次添加一条数据
				startProgressDialog();
			}
			break;
			default:
				break;
		}
	}
	private  Handler handler=new Handler(){
		// Both outcomes make save clickable again, undoing the lock set when the request was sent.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0://添加成功
				stopProgressDialog();
				save.setClickable(true);
				Toast.makeText(FinancialAddActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                CommonUtils.turnTo(FinancialAddActivity.this, FinancialManagerActivity.class);
				finish();
				// The keyboard is hidden after finish() has been requested.
				CommonUtils.hideKb(FinancialAddActivity.this);
				break;
			case 3://失败

				stopProgressDialog();
				Toast.makeText(FinancialAddActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
				save.setClickable(true);
				break;
			}
		}
	};
	/**
	 * 返回时跳转到财务管理页面
	 */
	public void onBackPressed() {
		// The manager screen is started before super.onBackPressed closes this one.
		CommonUtils.turnTo(FinancialAddActivity.this, FinancialManagerActivity.class);	
	    super.onBackPressed();
	}
	@Override
	public void getData(Long time) {
		// The raw Long is stored for submission and a formatted form is shown, so 12345L is stored
		// as "12345" while the label shows DateUtil's text.
		this.time=String.valueOf(time);
		tv_time_afa.setText(DateUtil.getStringDate(time));
		
	}
	
	
}
