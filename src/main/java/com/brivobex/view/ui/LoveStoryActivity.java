/*
 * Shows the couple's story for the current invitation. init sets up the title bar, binds the text
 * views, starts a progress dialog and requests the story with the current user id and invitation
 * id. The handler closes the dialog in both of its cases. A non-null bean is written into the
 * views by fillView. A null bean or a case 3 reply hides the content block instead, and case 3
 * also shows a toast.
 */
package com.brivobex.view.ui;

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
import com.brivobex.bean.WriteLoveStoryBean;
import com.brivobex.utils.DateUtil;

public class LoveStoryActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_content_al;
	private TextView tv_firstime_al;
	private TextView tv_meetaddress_al;
	private TextView tv_content_hi;
	private TextView tv_kisstime_al;
	private TextView tv_kissaddress_al;
	private TextView tv_content_hi2;
	private TextView tv_content_hi3;
	private TextView tv_content_hi33;
	private TextView tv_weddingtime_al;
	private TextView tv_weddingaddress_al;
	private TextView tv_content_hi4;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lovestory);
		init();

	}

    @Override
    protected void init() {
        // Both ids come from the shared user and invitation singletons. They are sent to the
        // action as strings.
        int userId = UserInfo.getInstance().getUserId();
        int wdId = InvitationInfo.getInstance().getCurrentInvitation().getQj_id();
        TextView titleText = (TextView) findViewById(R.id.commontitle_it_tv);
        ImageView titleImage = (ImageView) findViewById(R.id.commontitle_it_im);
        Button button = (Button) findViewById(R.id.next_ci_btn);
        // The shared title bar's button is hidden, leaving only the image, which closes the screen
        // through onClick.
        button.setVisibility(View.GONE);
        titleText.setText("他们的爱情故事");
        titleImage.setOnClickListener(this);

		 ll_content_al = (LinearLayout) findViewById(R.id.ll_content_al);
		 tv_firstime_al = (TextView) findViewById(R.id.tv_firstime_al);
		 tv_meetaddress_al = (TextView) findViewById(R.id.tv_meetaddress_al);
		 tv_content_hi = (TextView) findViewById(R.id.tv_content_hi);
		 tv_kisstime_al = (TextView) findViewById(R.id.tv_kisstime_al);
		 tv_kissaddress_al = (TextView) findViewById(R.id.tv_kissaddress_al);
		 tv_content_hi2 = (TextView) findViewById(R.id.tv_content_hi2);
		 tv_content_hi3 = (TextView) findViewById(R.id.tv_content_hi3);
		 tv_content_hi33 = (TextView) findViewById(R.id.tv_content_hi33);
		 tv_weddingtime_al = (TextView) findViewById(R.id.tv_weddingtime_al);
		 tv_weddingaddress_al = (TextView) findViewById(R.id.tv_weddingaddress_al);
		 tv_content_hi4 = (TextView) findViewById(R.id.tv_content_hi4);

		// Closed again in both handled cases, 0 and 3. Any other message leaves it open.
		this.startProgressDialog();
		 WriteLoveStoryAction  action = new  WriteLoveStoryAction(handler);
			action.GetData(String.valueOf(userId),String.valueOf(wdId));

    }


    private Handler handler = new Handler() {

		// Holds the most recent bean received in case 0.
		private WriteLoveStoryBean bean;

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: {
				LoveStoryActivity.this.stopProgressDialog();
				bean = (WriteLoveStoryBean) msg.obj;
				
				// With no bean, the whole content block is hidden rather than filled with blanks.
				if(bean != null){
					fillView(bean);
					}else{
						ll_content_al.setVisibility(View.GONE);
					}
				break;
			}
			case 3:{
				LoveStoryActivity.this.stopProgressDialog();
				ll_content_al.setVisibility(View.GONE);
				// String.valueOf turns whatever the reply carried, null included, into text for
				// the toast.
				String error_code = String.valueOf(msg.obj);
				Toast.makeText(LoveStoryActivity.this, error_code, Toast.LENGTH_SHORT).show();
				break;
			}
			}
		}

	};
	private int userId;
	private int wdId;

	/**
	 * Copies the bean's fields into locals. Only the three time fields go through formatTime, and
	 * the rest are set as they are. A null value shows as empty text in a TextView.
	 */
	private void fillView(WriteLoveStoryBean bean) {
		
		String mit_time;
		String mit_place;
		String mit;
		String kiss_time;
		String kiss_place;
		String kiss;
		String movedgirl;
		String movedboy;
		String marry_time;
		String marry_place;
		String marry;
		
		mit_time = bean.mit_time;
		mit_place = bean.mit_place;
		mit = bean.mit;
		kiss_time = bean.kiss_time;
		kiss_place = bean.kiss_place;
		kiss = bean.kiss;
		movedgirl = bean.movedgirl;
		movedboy = bean.movedboy;
		marry_time = bean.marry_time;
		marry_place = bean.marry_place;
		marry = bean.marry;

		String mitTime = formatTime(bean.mit_time);
		String kissTime = formatTime(bean.kiss_time);
		String weddingTime = formatTime(bean.marry_time);

		tv_firstime_al.setText(mitTime);
		tv_meetaddress_al.setText(mit_place);
		tv_content_hi.setText(mit);
		tv_kisstime_al.setText(kissTime);
		tv_kissaddress_al.setText(kiss_place);
		tv_content_hi2.setText(kiss);
		tv_content_hi3.setText(movedgirl);
		tv_content_hi33.setText(movedboy);
		tv_weddingtime_al.setText(weddingTime);
		tv_weddingaddress_al.setText(marry_place);
		tv_content_hi4.setText(marry);

	}

	/**
	 * 格式化时间
     */
	private String formatTime(String time) {
		String  formattedTime;
		// Null becomes an empty string, so a missing time shows nothing instead of being parsed.
		if(time == null){
			formattedTime = "";
		}else {
			// The time must be a numeric string for parseLong. Parts 0, 1 and 2 from
			// DateUtil.cutTime are joined as "A B/C", so parts 1, 2 and 3 give "1 2/3".
			Long lTime = Long.parseLong(time);
			String year = String.valueOf(DateUtil.cutTime(lTime, 0));
			String month = String.valueOf(DateUtil.cutTime(lTime, 1));
			String day = String.valueOf(DateUtil.cutTime(lTime, 2));
			formattedTime = year + " " + month + "/" + day;
		}
		return formattedTime;
	}

	@Override
	protected void RequestData() {

	}

	@Override
	public void onClick(View v) {
		// Only the title image is registered with this listener, so any click here closes the
		// screen.
		this.finish();
	}

}
