/*
 * First page of a multi-page love-story form. On creation it requests the saved story for the
 * current user and invitation. The handler copies every story field from the reply into one Bundle
 * and fills this page's meeting time, place and text. Tapping the time field opens a SelectDate
 * popup, and its getData callback writes the picked value into that same Bundle under mit_time.
 * The next button checks the three inputs, writes place and text into the Bundle and hands the
 * whole Bundle to WriteLoveStoryActivityTwo, so each later page reads its own keys from it.
 */
package com.brivobex.view.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralderex.invitations.R;
import com.brivobex.action.WriteLoveStoryAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.bean.WriteLoveStoryBean;
import com.brivobex.utils.DateUtil;
import com.brivobex.utils.StringUtil;
import com.time.widget.SelectDate;

/**
 * 邀请函，我们的爱情故事1
 * 
 */
public class WriteLoveStoryActivityOne extends BaseActivity implements
		View.OnClickListener,SelectDate.GetDate {
	private EditText et_address_awo;
	private EditText et_content_awo;
	private TextView time_awo_tv;
	
	private View baseView;//页面根视图，时间选择器的弹出位置
	private SelectDate TimeDate;//时间选择器
	
	/**
	 * Starts empty so getData has somewhere to write before any server reply arrives. saveData
	 * then swaps in a new Bundle holding the server values.
	 */
	private Bundle bundle = new Bundle();//保存页面输入的信息
	/**
	 * Set at the end of init, which publishes the live instance through a static field.
	 */
	public static WriteLoveStoryActivityOne writeLoveStoryActivityOne=null;
	
	private WriteLoveStoryBean bean;//接收服务器爱情故事的消息
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		getBundleData(intent);
	}

	/** 获取数据 */
	private void getBundleData(Intent intent) {
		if (intent != null) {
			// Replaces the working Bundle with the new intent's extras, so values stored earlier
			// by saveData or getData are no longer used.
			bundle = intent.getExtras();
			bundle.getString("mit_time");
			bundle.getString("mit_place");
			bundle.getString("mit");
		}
	}

	@Override
	protected void init() {
		// Inflated into a field rather than passing the layout id, because the date picker needs
		// this root view as its anchor.
		baseView = View.inflate(this, R.layout.activity_writelovestory_one, null);
		setContentView(baseView);
		TextView titleText = (TextView) findViewById(R.id.commontitle_it_tv);
		ImageView titleImage = (ImageView) findViewById(R.id.commontitle_it_im);
		Button next_ci_btn=(Button) findViewById(R.id.next_ci_btn);
		next_ci_btn.setText("下一章 ");
		titleText.setText("我们的爱情故事");

		titleImage.setOnClickListener(this);
		next_ci_btn.setOnClickListener(this);

		time_awo_tv = (TextView) findViewById(R.id.time_awo_tv);
		time_awo_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The keyboard can only be hidden through a focused view's window token, so
				// nothing is done when no view has focus.
				if (getCurrentFocus() != null)  
				 {
			        InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
			        manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			      }
				// A new picker is built on every tap, and its result comes back through getData.
				TimeDate=new SelectDate(WriteLoveStoryActivityOne.this,false,true);
			     // The picker slides up from the bottom of the root view.
			     TimeDate.showAtLocation(baseView, Gravity.BOTTOM, 0, 0);
			}
		});
		et_address_awo = (EditText) findViewById(R.id.et_address_awo);
		et_content_awo = (EditText) findViewById(R.id.et_content_awo);

		// The request needs both the logged-in user id and the current invitation's qj_id. The
		// progress dialog stays up until the handler gets what 0 or 3.
		int userId = UserInfo.getInstance().getUserId();
		startProgressDialog();
		WriteLoveStoryAction action = new WriteLoveStoryAction(handler);
		action.GetData(String.valueOf(userId),String.valueOf(InvitationInfo.getInstance().getCurrentInvitation().getQj_id()));
		writeLoveStoryActivityOne=this;
	}

	/**
	 * 提交验证
	 */
	private void deposit() {
		// The shown text gets ":00" appended before it is converted to milliseconds. The result is
		// only used for the check below, and the Bundle keeps whatever mit_time saveData or
		// getData stored.
		String time =String.valueOf(DateUtil.getMillisecondsFromString(time_awo_tv.getText().toString() + ":00")); // 获得起始时间
		String address  = et_address_awo.getText().toString().trim(); // 获得地点
		String content = et_content_awo.getText().toString().trim(); // 获得主要内容

		// Checks run in order; the first one that fails shows its toast and the page stays put.
		if (StringUtil.isNullOrEmpty(time)) {
			Toast.makeText(this, "请填写时间", Toast.LENGTH_SHORT).show();
		} else if (StringUtil.isNullOrEmpty(address)) {
			Toast.makeText(this, "请填写地址", Toast.LENGTH_SHORT).show();
		} else if (StringUtil.isNullOrEmpty(content)) {
			Toast.makeText(this, "请填写内容", Toast.LENGTH_SHORT).show();
		} else {
			bundle.putString("mit_place", address);
			bundle.putString("mit", content);
			Intent intent = new Intent(this, WriteLoveStoryActivityTwo.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
	
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// 获取成功时处理消息
				stopProgressDialog();
				// msg.obj is cast to WriteLoveStoryBean. A null reply leaves both the fields and
				// the Bundle as they were.
				bean=(WriteLoveStoryBean) msg.obj;
				if(bean!=null){
					saveData(bean);//保存数据
					fillView(bean);//填充控件中的数据
				}
				break;
			case 3:
				// 请求失败时处理消息
				stopProgressDialog();
				Toast.makeText(WriteLoveStoryActivityOne.this, "请求失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
		
	};
	
	/** 保存数据 */
	private void saveData(WriteLoveStoryBean bean) {
		// All eleven story fields are copied, not just this page's, because the Bundle travels on
		// through the later pages and each of them reads its own keys.
		bundle = new Bundle();
		bundle.putString("mit_time", bean.mit_time);
		bundle.putString("mit_place", bean.mit_place);
		bundle.putString("mit", bean.mit);
		bundle.putString("kiss_time", bean.kiss_time);
		bundle.putString("kiss_place", bean.kiss_place);
		bundle.putString("kiss", bean.kiss);
		bundle.putString("movedgirl", bean.movedgirl);
		bundle.putString("movedboy", bean.movedboy);
		bundle.putString("marry_time", bean.marry_time);
		bundle.putString("marry_place", bean.marry_place);
		bundle.putString("marry", bean.marry);
	}

	@Override
	public void onClick(View v) {
		// The next button runs validation; the title image closes the page.
		switch (v.getId()) {
		case R.id.next_ci_btn:// 下一步
			deposit();
			break;
		case R.id.commontitle_it_im:// 返回
			finish();
			break;
		}
	}

	@Override
	protected void RequestData() {

	}

	/** 填充控件中的数据 */
	private void fillView(WriteLoveStoryBean bean) {
		if (bean.mit_time != null) {
			// mit_time is Unix seconds as a string. A non-numeric value throws
			// NumberFormatException here.
			time_awo_tv.setText(DateUtil.getStringDate(Long.parseLong(bean.mit_time)));
		} else {
			time_awo_tv.setText("");
		}
		et_address_awo.setText(bean.mit_place);
		et_content_awo.setText(bean.mit);
	}

	@Override
	public void getData(Long date) {
		//选择时间弹窗的回调方法
		bundle.putString("mit_time", String.valueOf(date));
		// The same value is both stored and formatted for display, so the page and the Bundle
		// agree.
		time_awo_tv.setText(DateUtil.getStringDate(date));
	}

}
