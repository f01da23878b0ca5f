/*
 * Shows a demo image, and tapping it opens a dialog that either sends the user to
 * CreateInvitationActivity and closes this screen, or only closes the dialog.
 */
package com.brivobex.view.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ralderex.invitations.R;
import com.brivobex.utils.CommonUtils;

public class DemoDetailActivity extends Activity {
	
	private ImageView demo_image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_demo_detail);
		demo_image = (ImageView) findViewById(R.id.demo_image);
		demo_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(DemoDetailActivity.this).setTitle("提示").setMessage("亲此功能需要创建自己的请柬才能使用")
				.setPositiveButton("创建请柬", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// finish() runs after the navigation call, so this demo screen does not
						// stay underneath the creation screen.
						CommonUtils.turnTo(DemoDetailActivity.this, CreateInvitationActivity.class);
						finish();
					}
				}).setNegativeButton("返回", new DialogInterface.OnClickListener() {
					
					// The handler is empty because AlertDialog dismisses itself on any button
					// press, so this button only closes the dialog.
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				}).show();

			}
		});
	}

}
