/*
 * Shows the signed-in user's profile (avatar, nickname, real name, code, phone, sex, marital
 * status) from the UserInfo singleton and opens a separate screen to edit each row. onResume
 * rereads UserInfo every time the screen becomes visible, so edits made on those screens show on
 * return. A new avatar goes through two steps: PicUpAction uploads the file, and its handler gets
 * message 300 with the uploaded paths. UpLoadIconAction then reports to the shared handler field,
 * which closes the progress dialog and updates the view.
 */
package com.brivobex.view.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralderex.invitations.R;
import com.brivobex.action.PicUpAction;
import com.brivobex.action.UpLoadIconAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.UserInfo;
import com.brivobex.gallery.GalleryChooseActivity;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.ImageDisplayUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * @category 二维码名片含头像昵称的信息界面
 */
public class CreateQRCodeActivity extends BaseActivity implements OnClickListener {

	private ImageView icon;
	private TextView et_nickname_amd;
	private TextView et_truename_amd;
	private TextView lh_num_tv;
	private TextView phone_num_tv;
	private TextView sex_tv;
	private TextView marital_tv;
	private String newNickName;
	private String oldNickName;

	private String brivobexIcon;

	private RelativeLayout sex_rl;
	private RelativeLayout marital_rl;
	private RelativeLayout phone_rl;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_createqrcode);
		init();
	}

	protected void onResume() {
		super.onResume();
		// 头像地址带随机参数,避免读取缓存
		ImageDisplayUtil.disPlayRoundImage("http://images.example//public/upload/headimg/"
				+ UserInfo.getInstance().getUserId() + "/" + Integer.toOctalString(UserInfo.getInstance().getUserId())
				+ "9.jpg?rand=" + System.currentTimeMillis(), icon, 140);
		et_nickname_amd.setText(UserInfo.getInstance().getMyUserName());
		et_truename_amd.setText(UserInfo.getInstance().getRealName());
		// An empty nickname shows a "no nickname yet" placeholder instead.
		if(TextUtils.isEmpty(UserInfo.getInstance().getMyUserName())){
			et_nickname_amd.setText("暂无昵称");
		}else{
			et_nickname_amd.setText(UserInfo.getInstance().getMyUserName());
		}
		
		
		phone_num_tv.setText(UserInfo.getInstance().getUserAccount() + "");
		// Sex code: empty or "0" gives unknown, "1" gives female, and any other value gives male.
		if(TextUtils.isEmpty(UserInfo.getInstance().getSex()) || UserInfo.getInstance().getSex().equals("0")){
			sex_tv.setText("未知");
		}else{
			if(UserInfo.getInstance().getSex().equals("1")){
				sex_tv.setText("女");
			}else{
				sex_tv.setText("男");
			}
		}
		
		// Marital code: empty or "0" gives unknown, "1" gives married, and any other value gives
		// unmarried.
		if(TextUtils.isEmpty(UserInfo.getInstance().getMaritalStatus()) || UserInfo.getInstance().getMaritalStatus().equals("0")){
			marital_tv.setText("未知");
		}else{
			if(UserInfo.getInstance().getMaritalStatus().equals("1")){
				marital_tv.setText("已婚");
			}else{
				marital_tv.setText("未婚");
			}
		}
	}

	@Override
	protected void init() {
		RelativeLayout rl_icon_amd = (RelativeLayout) findViewById(R.id.rl_icon_amd);
		RelativeLayout nickName = (RelativeLayout) findViewById(R.id.rl_nickname_amd);

		et_nickname_amd = (TextView) findViewById(R.id.et_nickname_amd);
		et_truename_amd = (TextView) findViewById(R.id.et_truename_amd);
		icon = (ImageView) findViewById(R.id.icon_amd_iv);
		rl_icon_amd.setOnClickListener(this);
		nickName.setOnClickListener(this);

		RelativeLayout rl_truename_amd = (RelativeLayout) findViewById(R.id.rl_truename_amd);
		rl_truename_amd.setOnClickListener(this);

		TextView titleText = (TextView) findViewById(R.id.commontitle_it_tv);
		ImageView titleImage = (ImageView) findViewById(R.id.commontitle_it_im);

		Button nextStep = (Button) findViewById(R.id.next_ci_btn);

		// This screen does not use the layout's next button, so it is hidden.
		nextStep.setVisibility(View.GONE);

		titleText.setText("头像&昵称");
		titleImage.setOnClickListener(this);

		lh_num_tv = (TextView) findViewById(R.id.lh_num_tv);
		// Set only here and not refreshed in onResume, unlike the other rows.
		lh_num_tv.setText(UserInfo.getInstance().getBrivoBexCode());
		
		phone_num_tv = (TextView) findViewById(R.id.phone_num_tv);
		phone_num_tv.setText(UserInfo.getInstance().getUserAccount() + "");
		
		
		sex_rl = (RelativeLayout) findViewById(R.id.sex_rl);
		sex_tv = (TextView) findViewById(R.id.sex_tv);
		sex_rl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommonUtils.turnTo(CreateQRCodeActivity.this, SetSexActivity.class);
			}
		});
		
		
		marital_tv = (TextView) findViewById(R.id.marital_tv);
		marital_rl = (RelativeLayout) findViewById(R.id.marital_rl);
		marital_rl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommonUtils.turnTo(CreateQRCodeActivity.this, SetMaritalActivity.class);
			}
		});
		
		phone_rl = (RelativeLayout) findViewById(R.id.phone_rl);
		phone_rl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommonUtils.turnTo(CreateQRCodeActivity.this, WxBindTelActivity.class);
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		Intent intent_two;
		switch (v.getId()) {
		case R.id.rl_icon_amd:
			Intent getPhoto = new Intent(this, GalleryChooseActivity.class);
			startActivityForResult(getPhoto, 1);
			// Logs an analytics event after the picker is started.
			MobclickAgent.onEvent(getBaseContext(), "ue23");
			break;
		case R.id.rl_nickname_amd:
			intent_two = new Intent(this, ModifyNickNameActivity.class);
			String myNickName = et_nickname_amd.getText().toString().trim();
			intent_two.putExtra("nickNmae", myNickName);
			// The current nickname goes under the key "nickNmae". The edited name comes back under
			// "newName" with request code 103.
			startActivityForResult(intent_two, 103);
			MobclickAgent.onEvent(getBaseContext(), "ue24");
			break;
		case R.id.rl_truename_amd:
			CommonUtils.turnTo(this, ChangetTrueNameActivity.class);
			break;
		case R.id.commontitle_it_im:
			CommonUtils.hideKb(CreateQRCodeActivity.this);
			finish();
			break;
		}
	}

	@Override
	protected void RequestData() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// Kept in a field because the handler shows and stores this local path after the
			// upload succeeds.
			brivobexIcon = data.getStringExtra("image_path");
			if (brivobexIcon != null) {
				startProgressDialog();
				// This handler acts only on 300 and sends the first uploaded path on as the user's
				// icon.
				PicUpAction picUpAction = new PicUpAction(new Handler() {
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
						case 300:
							List<String> list = (List<String>) msg.obj;
							new UpLoadIconAction(handler).upLoadIcon(UserInfo.getInstance().getUserId(), list.get(0));
							break;
						}
					}
				});
				List<String> image_path = new ArrayList<String>();
				image_path.add(brivobexIcon);
				picUpAction.UpLoadHeadPic(image_path, "headimg");
			}
		}

		// The new nickname from ModifyNickNameActivity is shown directly, with no upload from this
		// screen.
		if (requestCode == 103 && resultCode == RESULT_OK) {
			String newName = data.getStringExtra("newName");
			et_nickname_amd.setText(newName);
		}

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Result handler passed to UpLoadIconAction. 0 is avatar success, 1 sets newNickName, 3 is
	 * upload failure, and 4 restores oldNickName. Each of these cases closes the progress dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				stopProgressDialog();
				// Shows the local file, so the new avatar appears without fetching it from the
				// server.
				ImageDisplayUtil.disPlayRoundImage("file:///" +brivobexIcon, icon, 140);
				UserInfo.getInstance().setMyLocalHeadimg(brivobexIcon);
				UserInfo.getInstance().getMyHeadimg();
				Toast.makeText(CreateQRCodeActivity.this, "头像修改成功", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				stopProgressDialog();
				et_nickname_amd.setText(newNickName);
				break;
			case 3:
				stopProgressDialog();
				Toast.makeText(CreateQRCodeActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				stopProgressDialog();
				et_nickname_amd.setText(oldNickName);
				Toast.makeText(CreateQRCodeActivity.this, "修改昵称失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
