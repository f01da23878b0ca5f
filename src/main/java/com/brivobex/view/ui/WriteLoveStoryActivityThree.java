/*
 * Third page of the love-story form. It takes the Bundle forwarded by WriteLoveStoryActivityTwo
 * and shows its movedgirl and movedboy values in two text fields. The next button checks that both
 * are non-empty, writes them back into the same Bundle and forwards it to
 * WriteLoveStoryActivityFour; the title image just finishes the page.
 */
package com.brivobex.view.ui;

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
import com.brivobex.utils.StringUtil;

public class WriteLoveStoryActivityThree extends BaseActivity implements
		View.OnClickListener {
	private EditText et_groom_awth;
	private EditText et_bride_awth;

	/**
	 * Taken from the starting intent, so it still carries the earlier pages' keys when it is
	 * forwarded.
	 */
	private Bundle bundle;// 保存页面跳转的消息
	public static WriteLoveStoryActivityThree writeLoveStoryActivityThree=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	protected void init() {
		setContentView(R.layout.activity_writelovestory_three);
		TextView titleText = (TextView) findViewById(R.id.commontitle_it_tv);
		ImageView titleImage = (ImageView) findViewById(R.id.commontitle_it_im);
		Button next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
		next_ci_btn.setText("下一章 ");
		titleText.setText("我们的爱情故事");

		titleImage.setOnClickListener(this);
		next_ci_btn.setOnClickListener(this);

		et_groom_awth = (EditText) findViewById(R.id.et_groom_awth);
		et_bride_awth = (EditText) findViewById(R.id.et_bride_awth);

		Intent intent = getIntent();
		// Requires extras from the previous page; getExtras returns null when the intent has none.
		bundle = intent.getExtras();
		String bundle_movedgirl = bundle.getString("movedgirl");
		String bundle_movedboy = bundle.getString("movedboy");

		// The groom field shows movedgirl and the bride field shows movedboy. deposit reads them
		// back under the same keys, so the pairing round-trips.
		et_groom_awth.setText(bundle_movedgirl);
		et_bride_awth.setText(bundle_movedboy);
		writeLoveStoryActivityThree=this;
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
	 * 提交验证
	 */
	private void deposit() {
		String movedgirl = et_groom_awth.getText().toString().trim(); // 感动女方的事
		String movedboy = et_bride_awth.getText().toString().trim(); // 感动男方的事

		// Only the first empty value is reported, and nothing is forwarded until both are filled.
		if (StringUtil.isNullOrEmpty(movedgirl)) {
			Toast.makeText(this, "请填写感动女方的事", Toast.LENGTH_SHORT).show();
		} else if (StringUtil.isNullOrEmpty(movedboy)) {
			Toast.makeText(this, "请填写感动男方的事", Toast.LENGTH_SHORT).show();
		} else {
			// Writing into the received Bundle keeps every other page's keys for the next screen.
			bundle.putString("movedgirl", movedgirl);
			bundle.putString("movedboy", movedboy);
			Intent intent = new Intent(this, WriteLoveStoryActivityFour.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

}
