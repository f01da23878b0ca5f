/*
 * Second page of the love-story form, covering the kiss section. It fills its time, place and text
 * from the Bundle that WriteLoveStoryActivityOne handed over. A SelectDate popup lets the user
 * pick a new time, which the getData callback stores under kiss_time. The next button validates
 * the three inputs, writes place and text into the Bundle and forwards it to
 * WriteLoveStoryActivityThree.
 */
package com.brivobex.view.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralderex.invitations.R;
import com.brivobex.base.BaseActivity;
import com.brivobex.utils.DateUtil;
import com.brivobex.utils.StringUtil;
import com.time.widget.SelectDate;

/**
 * 邀请函，我们的爱情故事2
 * 
 */
public class WriteLoveStoryActivityTwo extends BaseActivity implements
		View.OnClickListener,SelectDate.GetDate {
	private TextView et_time_awt;
	private EditText et_address_awt; // 地点
	private EditText et_content_awt; // 内容

	/**
	 * Inflated in init and kept so the picker can be shown at the bottom of this page.
	 */
	private View baseView;//页面根视图，时间选择器的弹出位置
	private SelectDate TimeDate;//时间选择器
	/**
	 * Taken from the starting intent; the page's own values are added to it, and the rest of the
	 * story is passed on unchanged.
	 */
	private Bundle bundle;// 保存页面跳转的消息
	public static WriteLoveStoryActivityTwo writeLoveStoryActivityTwo=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	protected void init() {
		baseView = View.inflate(this, R.layout.activity_writelovestory_two, null);
		setContentView(baseView);
		TextView titleText = (TextView) findViewById(R.id.commontitle_it_tv);
		ImageView titleImage = (ImageView) findViewById(R.id.commontitle_it_im);
		Button next_ci_btn=(Button) findViewById(R.id.next_ci_btn);
		next_ci_btn.setText("下一章 ");
		titleText.setText("我们的爱情故事");

		et_time_awt = (TextView) findViewById(R.id.et_time_awt);
		et_time_awt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The keyboard is hidden through the focused view's window token, so this step is
				// skipped when nothing has focus.
				if (getCurrentFocus() != null)  
				 {
			        InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
			        manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			      }
				// Built anew on each tap; the picked value arrives in getData.
				TimeDate=new SelectDate(WriteLoveStoryActivityTwo.this,false,true);
			     // Anchored to the inflated root view.
			     TimeDate.showAtLocation(baseView, Gravity.BOTTOM, 0, 0);
			}
		});
		et_address_awt = (EditText) findViewById(R.id.et_address_awt);
		et_content_awt = (EditText) findViewById(R.id.et_content_awt);

		titleImage.setOnClickListener(this);
		next_ci_btn.setOnClickListener(this);

		Intent intent = getIntent();
		bundle = intent.getExtras();
		// Keys are as written by WriteLoveStoryActivityOne.saveData. kiss_time is Unix
		// seconds as a string.
		String bundle_time = bundle.getString("kiss_time");
		String bundle_address = bundle.getString("kiss_place");
		String bundle_content = bundle.getString("kiss");
		
		// A missing kiss_time leaves the field empty instead of parsing null.
		if (bundle_time != null) {
			et_time_awt.setText(DateUtil.getStringDate(Long.parseLong(bundle_time)));
		} else {
			et_time_awt.setText("");
		}
		et_address_awt.setText(bundle_address);
		et_content_awt.setText(bundle_content);
		writeLoveStoryActivityTwo=this;
	}

	@Override
	protected void RequestData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_ci_btn:
			deposit();
			break;
		case R.id.commontitle_it_im:
			finish();
			break;
		}
	}

	/**
	 * The time text is converted only for the emptiness check. kiss_time in the Bundle comes from
	 * the previous page or from getData, not from this text.
	 */
	private void deposit() {
		// 提交验证
		String time =DateUtil
				.getMillisecondsFromString(et_time_awt.getText().toString()
						.trim() + ":00")+"";
		String address  = et_address_awt.getText().toString().trim(); // 获得地点
		String content = et_content_awt.getText().toString().trim(); // 获得主要内容

		// Checks run in order, and only the first failure is shown.
		if (StringUtil.isNullOrEmpty(time)) {
			Toast.makeText(this, "请填写时间", Toast.LENGTH_SHORT).show();
		} else if (StringUtil.isNullOrEmpty(address)) {
			Toast.makeText(this, "请填写地址", Toast.LENGTH_SHORT).show();
		} else if (StringUtil.isNullOrEmpty(content)) {
			Toast.makeText(this, "请填写内容", Toast.LENGTH_SHORT).show();
		} else {
			// Place and text are overwritten, while kiss_time keeps its earlier value or the value
			// getData wrote.
			bundle.putString("kiss_place", address);
			bundle.putString("kiss", content);
			Intent intent = new Intent(this, WriteLoveStoryActivityThree.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	@Override
	public void getData(Long time) {
		//选择时间弹窗的回调方法
		bundle.putString("kiss_time", String.valueOf(time));
		// The raw value goes into the Bundle and the formatted form onto the screen.
		et_time_awt.setText(DateUtil.getStringDate(time));
	}

}
