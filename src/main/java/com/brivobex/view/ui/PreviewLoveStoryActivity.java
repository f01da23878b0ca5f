/*
 * Shows a read-only preview of the love story chapters passed in the intent extras, and lets the
 * user reopen any chapter's editor with the same extras. init loads every field from the bundle,
 * then fillView writes them into the layout. The finish button calls deposit, which sends all
 * fields through WriteLoveStoryAction and shows a progress dialog. The result comes back to
 * handler: code 0 closes every editor page still held in its class's static reference and then
 * this page, and code 3 reports failure.
 */
package com.brivobex.view.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralderex.invitations.R;
import com.brivobex.action.WriteLoveStoryAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.utils.DateUtil;

public class PreviewLoveStoryActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Kept whole so it can be passed unchanged to whichever chapter editor is reopened.
	 */
	private Bundle bundle;

	private String userId;
	private String mitTime;
	private String mitPlace;
	private String mit;
	/**
	 * The three time fields hold numeric strings; fillView parses them with Long.parseLong.
	 */
	private String kissTime;
	private String kissPlace;
	private String kiss;
	private String movedGirl;
	private String moveBoy;
	private String marryTime;
	private String marryPlace;
	private String marry;
	
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init sets the content view itself, so nothing else may look up views before this call.
		init();
	};
	protected void init() {
		setContentView(R.layout.activity_previewlovestory);

		TextView titleText = (TextView)findViewById(R.id.commontitle_it_tv);
		ImageView titleImage = (ImageView)findViewById(R.id.commontitle_it_im);
		Button next_ci_btn = (Button)findViewById(R.id.next_ci_btn);
		next_ci_btn.setText("完成");
		titleText.setText("爱情故事预览");
		titleImage.setOnClickListener(this);

		next_ci_btn.setOnClickListener(this);
		LinearLayout ll_firstchapter_ap = (LinearLayout) findViewById(R.id.ll_firstchapter_ap);
		LinearLayout ll_secondchapter_ap = (LinearLayout) findViewById(R.id.ll_secondchapter_ap);
		LinearLayout ll_thirdchapterone_ap = (LinearLayout) findViewById(R.id.ll_thirdchapterone_ap);
		LinearLayout ll_thirdchaptertwo_ap = (LinearLayout) findViewById(R.id.ll_thirdchaptertwo_ap);
		LinearLayout ll_fourthlychapte_ap = (LinearLayout) findViewById(R.id.ll_fourthlychapte_ap);
		ll_firstchapter_ap.setOnClickListener(this);
		ll_secondchapter_ap.setOnClickListener(this);
		ll_thirdchapterone_ap.setOnClickListener(this);
		ll_thirdchaptertwo_ap.setOnClickListener(this);
		ll_fourthlychapte_ap.setOnClickListener(this);
		
		Intent intent = getIntent();
		// The caller must supply extras; every field below is read from this bundle.
		bundle = intent.getExtras();
		

		userId = String.valueOf(UserInfo.getInstance().getUserId());
		mitTime = bundle.getString("mit_time");
		mitPlace = bundle.getString("mit_place");
		mit = bundle.getString("mit");
		kissTime = bundle.getString("kiss_time");
		kissPlace = bundle.getString("kiss_place");
		kiss = bundle.getString("kiss");
		movedGirl = bundle.getString("movedgirl");
		moveBoy = bundle.getString("movedboy");
		marryTime = bundle.getString("marry_time");
		marryPlace = bundle.getString("marry_place");
		marry = bundle.getString("marry");
		

		// Must run after the fields above are loaded, since it reads them.
		fillView();
	};
	protected void RequestData() {

	};
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_ci_btn:				
			deposit();
			
			break;
		case R.id.commontitle_it_im:
			this.finish();
			break;
		case R.id.ll_firstchapter_ap:
			// This is the only chapter that opens without the clear-top flag, so its editor opens
			// on top of this preview.
			Intent intent = new Intent(this, WriteLoveStoryActivityOne.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.ll_secondchapter_ap:
			// Clear-top closes the earlier pass of this chapter and the steps after it (this
			// preview too), so that only the new pass is left for closePageAndShip to close.
			Intent intent1 = new Intent(this, WriteLoveStoryActivityTwo.class);
			intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent1.putExtras(bundle);
			startActivity(intent1);
			break;
		
		// Both parts of the third chapter open the same editor.
		case R.id.ll_thirdchapterone_ap:
			Intent intent2 = new Intent(this, WriteLoveStoryActivityThree.class);
			intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent2.putExtras(bundle);
			startActivity(intent2);
			break;
		case R.id.ll_thirdchaptertwo_ap:
			Intent intent22 = new Intent(this, WriteLoveStoryActivityThree.class);
			intent22.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent22.putExtras(bundle);
			startActivity(intent22);
			break;
		case R.id.ll_fourthlychapte_ap:
			Intent intent3 = new Intent(this, WriteLoveStoryActivityFour.class);
			intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent3.putExtras(bundle);
			startActivity(intent3);
			break;
		default:
			break;
		}
	};
	
	
	/**
	 * Result codes from WriteLoveStoryAction: 0 closes the editor pages and this page, 3 shows a
	 * failure toast, and any other code is ignored. Both handled codes stop the progress dialog
	 * first.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				//保存成功逻辑
				stopProgressDialog();
				closePageAndShip();	
				break;
			case 3:
				stopProgressDialog();
				Toast.makeText( PreviewLoveStoryActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};
	
	private void deposit(){
		WriteLoveStoryAction loveStoryAction = new WriteLoveStoryAction(handler);

		// The invitation id comes from the current invitation in InvitationInfo, so one must
		// already be selected.
		loveStoryAction.Update(userId, String.valueOf(InvitationInfo.getInstance().getCurrentInvitation().getQj_id()), String.valueOf(mitTime),
				mitPlace, mit, String.valueOf(kissTime), kissPlace, kiss,
				movedGirl, moveBoy, String.valueOf(marryTime), marryPlace, marry);
		// The dialog starts after the request call; handler stops it when a result arrives.
		startProgressDialog();
	}
	/**
	 * Finishes each chapter editor whose static reference is non-null, then this preview.
	 */
	private void closePageAndShip(){
		
		if (WriteLoveStoryActivityOne.writeLoveStoryActivityOne!=null) {
			WriteLoveStoryActivityOne.writeLoveStoryActivityOne.finish();
		}
		if (WriteLoveStoryActivityTwo.writeLoveStoryActivityTwo!=null) {
			WriteLoveStoryActivityTwo.writeLoveStoryActivityTwo.finish();
		}
		if (WriteLoveStoryActivityThree.writeLoveStoryActivityThree!=null) {
			WriteLoveStoryActivityThree.writeLoveStoryActivityThree.finish();
		}
		if (WriteLoveStoryActivityFour.writeLoveStoryActivityFour!=null) {
			WriteLoveStoryActivityFour.writeLoveStoryActivityFour.finish();
		}
		this.finish();
	}
	
	private void fillView(){
		TextView tv_firstime_ap = (TextView) findViewById(R.id.tv_firstime_ap);
		TextView tv_meetaddress_ap = (TextView) findViewById(R.id.tv_meetaddress_ap);
		TextView tv_content_hi = (TextView) findViewById(R.id.tv_content_hi_ap);
		
		TextView tv_kisstime_ap = (TextView) findViewById(R.id.tv_kisstime_ap);
		TextView tv_kissaddress_ap = (TextView) findViewById(R.id.tv_kissaddress_ap);
		TextView tv_content_hi2 = (TextView) findViewById(R.id.tv_content_hi2_ap);

		TextView tv_content_hi3 = (TextView) findViewById(R.id.tv_content_hi3_ap);
		TextView tv_content_hi33 = (TextView) findViewById(R.id.tv_content_hi33_ap);
		
		
		TextView tv_weddingtime_ap = (TextView) findViewById(R.id.tv_weddingtime_ap);
		TextView tv_weddingaddress_ap = (TextView) findViewById(R.id.tv_weddingaddress_ap);
		TextView tv_content_hi4 = (TextView) findViewById(R.id.tv_content_hi4_ap);
		
		// A time string that is not a whole number makes Long.parseLong throw
		// NumberFormatException.
		tv_firstime_ap.setText(formatTime(Long.parseLong(mitTime)));
		tv_meetaddress_ap.setText(mitPlace);
		tv_content_hi.setText(mit);
		
		tv_kisstime_ap.setText(formatTime(Long.parseLong(kissTime)));
		tv_kissaddress_ap.setText(kissPlace);
		tv_content_hi2.setText(kiss);
		
		tv_content_hi3.setText(movedGirl);
		tv_content_hi33.setText(moveBoy);

		tv_weddingtime_ap.setText(formatTime(Long.parseLong(marryTime)));
		tv_weddingaddress_ap.setText(marryPlace);
		tv_content_hi4.setText(marry);
	}
	
	/**
	 * Takes the year, month and day from DateUtil.cutTime with field codes 0, 1 and 2 and joins
	 * them as "year month/day". For example, year Y, month M and day D give "Y M/D", without zero
	 * padding.
	 */
	private String formatTime(Long time){
		String myTime;
		if(time==null){
			myTime = "";
		}else{
			String year = String.valueOf(DateUtil.cutTime(time, 0));
			String month = String.valueOf(DateUtil.cutTime(time, 1));
			String day = String.valueOf(DateUtil.cutTime(time, 2));
			myTime = year+" "+month+"/"+day;
		}
		
		return myTime; 
	}
}
