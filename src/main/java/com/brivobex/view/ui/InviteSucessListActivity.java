/*
 * Sets up the title bar of the invite-success list screen: it sets the title from a string
 * resource and hides the right-hand button. The back icon gets a click listener whose body is
 * empty. RequestData is empty as well, so the screen loads no data of its own.
 */
package com.brivobex.view.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralderex.invitations.R;
import com.brivobex.base.BaseActivity;

/**
 * 邀请成功列表
 */
public class InviteSucessListActivity extends BaseActivity {
	
	private ImageView commontitle_it_im;// 返回
	private TextView commontitle_it_tv;//头部标题
	private Button next_ci_btn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_sucess_list);
		init();
	}
	@Override
	protected void init() {
		commontitle_it_im=(ImageView)findViewById(R.id.commontitle_it_im);
		commontitle_it_im.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		commontitle_it_im=(ImageView)findViewById(R.id.commontitle_it_im);
		commontitle_it_tv=(TextView)findViewById(R.id.commontitle_it_tv);
		commontitle_it_tv.setText(R.string.sucess_list);
		next_ci_btn=(Button)findViewById(R.id.next_ci_btn);
		// The shared title layout's right-hand button has no use on this screen.
		next_ci_btn.setVisibility(View.GONE);
	}
	@Override
	protected void RequestData() {
		
	}

}
