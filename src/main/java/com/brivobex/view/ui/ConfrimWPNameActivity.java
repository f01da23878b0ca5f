/*
 * Asks for a studio or photographer name and hands it back to the calling screen under the
 * "wpname" extra, with WeddingPhotoActivity.WPNCODE as the result code. An empty entry only shows
 * a toast and keeps the screen open.
 */
package com.brivobex.view.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralderex.invitations.R;
import com.brivobex.base.BaseActivity;
import com.brivobex.utils.CommonUtils;

public class ConfrimWPNameActivity extends BaseActivity {
	private ImageView commontitle_it_im;
	private TextView commontitle_it_tv;
	private EditText wpn_et;
	private Button next_ci_btn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	protected void init() {
		// The layout is set inside init rather than in onCreate, so every view lookup must follow
		// this line.
		setContentView(R.layout.activity_confrim_wpname);
		wpn_et = (EditText) findViewById(R.id.wpn_et);
		wpn_et.setFocusable(true);
		commontitle_it_tv = (TextView) findViewById(R.id.commontitle_it_tv);
		commontitle_it_tv.setText("影楼或摄影师名称");
		next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
		next_ci_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
                if(TextUtils.isEmpty(wpn_et.getText().toString())){
                	CommonUtils.showShortToast(ConfrimWPNameActivity.this, "请输入影楼或摄影师名称");
                }else{
                	Intent intent = new Intent();
                	intent.putExtra("wpname", wpn_et.getText().toString());
                	// The back icon below finishes without setResult, so in that case the caller
                	// gets RESULT_CANCELED and no name.
                	setResult(WeddingPhotoActivity.WPNCODE, intent);
                	finish();
                }
			}
		});
		commontitle_it_im = (ImageView) findViewById(R.id.commontitle_it_im);
		commontitle_it_im.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void RequestData() {

	}

}
