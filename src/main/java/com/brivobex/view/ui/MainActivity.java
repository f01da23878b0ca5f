/*
 * Runs the login screen, where one input field takes either a four-character code or an
 * eleven-character phone number, and the length decides whether a code login or a bound-phone
 * check is sent. A second button requests an SMS verification code and starts a 60-second resend
 * countdown, and a third starts WeChat authorization through ShareSDK. Each network action reports
 * to its own Handler, with what 0 treated as success and 3 as failure. Every success path ends in
 * a GetInvitationAction whose handler stores the list in the InvitationInfo singleton and moves on
 * to the next screen, finishing this one.
 */
package com.brivobex.view.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.ralderex.invitations.R;
import com.brivobex.action.GetInvitationAction;
import com.brivobex.action.LoginAction;
import com.brivobex.action.WxLoginAction;
import com.brivobex.base.AppConfig;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.entity.InvitationDetail;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.StringUtil;

import java.util.HashMap;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener{

	private EditText number_al_et,password_al_et;
	private TextView forgetpw_al_tv;
	private Button iv_showpw_al;
	/**
	 * Number shown on the resend button: startTimer's ticks decrement it and onFinish resets it to
	 * 60, so it only counts down correctly while one timer is running.
	 */
	private int count = 60;
	/**
	 * Kept so the same callback object is what init registers with the SMS SDK; onPause removes
	 * all registered handlers.
	 */
	private EventHandler eh;
	private Button login_al_btn;
	/**
	 * Message codes that the WeChat listener posts to mHandler; they must stay distinct from 0, 3
	 * and 404, which mHandler also switches on.
	 */
	private final int WXLOGIN_CANCEL = 20;
	private final int WXLOGIN_ERROR = 30;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		init();
	}

	@Override
	protected void init() {
		TextView titleText = (TextView) findViewById(R.id.commontitle_it_tv);
		ImageView titleImage = (ImageView) findViewById(R.id.commontitle_it_im);
		Button next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
		next_ci_btn.setVisibility(View.GONE);
		titleText.setText("登录");
		titleImage.setOnClickListener(this);
		number_al_et = (EditText) findViewById(R.id.number_al_et);
		password_al_et = (EditText) findViewById(R.id.password_al_et);
		forgetpw_al_tv = (TextView) findViewById(R.id.forgetpw_al_tv);
		iv_showpw_al = (Button) findViewById(R.id.iv_showpw_al);
		forgetpw_al_tv.setOnClickListener(this);
		iv_showpw_al.setOnClickListener(this);
		login_al_btn = (Button) findViewById(R.id.login_al_btn);
		login_al_btn.setOnClickListener(this);
		
		// The SDK is initialised before the event handler is registered and before onClick can
		// call getVerificationCode.
		SMSSDK.initSDK(this, AppConfig.SHARE_SDK_APPKEY,AppConfig.SHARE_SDK_APPSECRET,false); 
		eh = new EventHandler() {
			@Override
			public void afterEvent(int event, int result, Object data) {
				// Packs the SDK callback into a Message, with the event in arg1, the result in
				// arg2 and the payload in obj; handler_message reads the values back from the same
				// slots.
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				handler_message.sendMessage(msg);
			}
		};
		SMSSDK.registerEventHandler(eh);
		
		//微信登录 
		findViewById(R.id.login_am_wx).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The dialog stays up until a cancel, an error, a failed login or the invitation
				// handler calls stopProgressDialog.
				startProgressDialog();
				 Platform wechat = ShareSDK.getPlatform(MainActivity.this, Wechat.NAME);
				 	wechat.setPlatformActionListener(new PlatformActionListener() {
				            @Override
				            public void onError(Platform platform, int action, Throwable throwable) {
				            	mHandler.sendEmptyMessage(WXLOGIN_ERROR);
				            }

				            @Override
				            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
				            	WxLoginAction wxAction = new WxLoginAction(mHandler);
				            	wxAction.wxLogin(platform.getDb().getUserId(), platform.getDb().getToken(), CommonUtils.getDeviceKey(baseContext));
				            }

				            @Override
				            public void onCancel(Platform platform, int action) {
				                mHandler.sendEmptyMessage(WXLOGIN_CANCEL);
				            }
				        });
				     // Starts the authorization flow; its result arrives only through the listener
				     // set above.
				     wechat.showUser(null);
			}
		});
	}
	
	//判断手机是否绑定后调用
	private Handler reg_bound_handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				GetInvitationAction getInvitationAction = new GetInvitationAction(get_invitation_handle);
				getInvitationAction.GetInvitations();
				CommonUtils.showShortToast(MainActivity.this, "正在获取请柬信息");
				break;
			case 3:
				stopProgressDialog();
				Bundle b = new Bundle();
				b.putString("phone", phone);
				CommonUtils.turnTo(baseContext, MessageLoginActivity.class,b);
				break;
			default:
				break;
			}
		};
		
	};
	
	//口令登陆后调用
	private Handler code_login_handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				GetInvitationAction getInvitationAction = new GetInvitationAction(get_invitation_handle);
				getInvitationAction.GetInvitations();
				CommonUtils.showShortToast(MainActivity.this, "正在获取请柬信息");
				break;
			case 3:
				stopProgressDialog();
				CommonUtils.showShortToast(MainActivity.this, "口令验证错误");
				break;
			default:
				break;
			}
		};
		
	};

	/**
	 * Handles WeChat login results, including the network error code 404 and the two local cancel
	 * and error codes.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				CommonUtils.showShortToast(baseContext, "登陆成功");
				// An account that is empty or "0" means no phone is linked yet, so the user is
				// sent to WxBindTelActivity instead of fetching invitations; for example, account
				// "0" takes the bind branch, and that branch leaves the progress dialog open.
				if(!TextUtils.isEmpty(UserInfo.getInstance().getUserAccount()) && !"0".equals(UserInfo.getInstance().getUserAccount())){
					GetInvitationAction getInvitationAction = new GetInvitationAction(get_invitation_handle);
					getInvitationAction.GetInvitations();
				}else{
					CommonUtils.turnTo(MainActivity.this, WxBindTelActivity.class);
				}
				break;
			case 3:// 登陆失败
				stopProgressDialog();
				CommonUtils.showShortToast(baseContext, "登陆失败");
				break;
			case  404:
				stopProgressDialog();
				CommonUtils.showShortToast(baseContext, "网络出错,请重新连接");
				break;
			case WXLOGIN_CANCEL:
				stopProgressDialog();
				CommonUtils.showShortToast(baseContext, "您取消了登陆,请尝试其他方式");
				break;
			case WXLOGIN_ERROR:
				stopProgressDialog();
				CommonUtils.showShortToast(baseContext, "登陆失败");
				break;
			default:
				break;
			}
		};
	};
	
	@SuppressLint("HandlerLeak")  
	Handler handler_message = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;
			if (result == SMSSDK.RESULT_COMPLETE) {
				stopProgressDialog();
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
					Toast.makeText(getApplicationContext(), "提交验证码成功", Toast.LENGTH_SHORT).show();
					// Once a submitted code is accepted, logs in with the trimmed number and the
					// device key; the outcome goes to handler.
					LoginAction lga = new LoginAction(handler);
					lga.Login(number_al_et.getText().toString().trim(),CommonUtils.getDeviceKey(baseContext));
				} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
					Toast.makeText(getApplicationContext(), "验证码已经发送", Toast.LENGTH_SHORT).show();
				} else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {
					Toast.makeText(getApplicationContext(), "获取国家列表成功", Toast.LENGTH_SHORT).show();
				}
			} else {
				stopProgressDialog();
				((Throwable) data).printStackTrace();
				Toast.makeText(MainActivity.this, "验证码错误，请重新填写", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	//获取请柬信息
	Handler get_invitation_handle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			stopProgressDialog();
			CommonUtils.hideKb(MainActivity.this);// 隐藏键盘
			switch (msg.what) {
			case 0:
				// The list is stored in the singleton before the next activity starts, so that
				// screen can read it from there.
				invitationDetails = (List<InvitationDetail>) msg.obj;
				InvitationInfo.getInstance().setInvitationDetails(invitationDetails);
				// An empty list opens IndexActivity, and one or more invitations open
				// SlideManageInvitationActivity; either way this screen finishes.
				if (invitationDetails.size() == 0) {
					startActivity(new Intent(MainActivity.this,IndexActivity.class));
					finish();
				} else {
					startActivity(new Intent(MainActivity.this,SlideManageInvitationActivity.class));
					finish();
				}
				break;
			case 3:
				startActivity(new Intent(MainActivity.this,IndexActivity.class));
				finish();
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Receives the result of the SMS-verified login; on failure obj carries a String status code.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				GetInvitationAction getInvitationAction = new GetInvitationAction(get_invitation_handle);
				getInvitationAction.GetInvitations();
				CommonUtils.showShortToast(MainActivity.this, "正在获取请柬信息");
				break;
			case 3:// 提示
				stopProgressDialog();
				String news = (String)msg.obj;
				// "-1" reports a wrong password, "-2" a wrong user name, and any other value,
				// including null, a generic failure.
				if ("-1".equals(news)) {
					Toast.makeText(MainActivity.this, "密码错误", Toast.LENGTH_SHORT).show();
				} else if("-2".equals(news)) {
					Toast.makeText(MainActivity.this, "用户名错误", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(MainActivity.this, "验证失败", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_al_btn:
			// Emptiness is checked on the trimmed text, but the path is chosen by the untrimmed
			// length.
			if (TextUtils.isEmpty(number_al_et.getText().toString().trim())) {
				CommonUtils.showShortToast(this, "手机号为空");
				return;
			} else {
				// Example: "1234" (length 4) sends CodeLogin, an 11-character number sends
				// isRegBound, and " 1234" (length 5) gets a long toast with no request sent.
				if (number_al_et.getText().toString().length() == 4) {
					startProgressDialog();
					LoginAction lga = new LoginAction(code_login_handler);
					lga.CodeLogin(number_al_et.getText().toString());
				}else if(number_al_et.getText().toString().length() == 11){//判断是否绑定过手机
					startProgressDialog();
					LoginAction lga = new LoginAction(reg_bound_handler);
					// Saved in a field because reg_bound_handler's case 3 passes it to
					// MessageLoginActivity.
					phone = number_al_et.getText().toString();
					lga.isRegBound(phone, CommonUtils.getDeviceKey(baseContext));
				}else {
					CommonUtils.showLongToast(this, "请输入手机号码");
					return;
				}
			}
			break;

		case R.id.commontitle_it_im:
			this.finish();
			break;
		case R.id.forgetpw_al_tv:// 忘记密码：找回密码流程，带上已输入的手机号
			// Opens RegistActivity in password-recovery mode, with findPw set to "1" and the
			// trimmed number already filled in.
			startActivity(new Intent(this, RegistActivity.class).putExtra("findPw", "1").putExtra("phone", number_al_et.getText().toString().trim()));
			break;
		case R.id.iv_showpw_al://获取验证码
			if(!TextUtils.isEmpty(number_al_et.getText().toString().trim())){
				// The countdown starts before the SMS request, so the button is locked whether or
				// not sending succeeds.
				startTimer();
				SMSSDK.getVerificationCode("86", number_al_et.getText().toString().trim());
				// Moves focus to the code field so the user can type the received code straight
				// away.
				password_al_et.setFocusable(true);
				password_al_et.setFocusableInTouchMode(true);
				password_al_et.requestFocus();
			}else{
				CommonUtils.showShortToast(this, "请输入电话号码");
			}
			break;

		default:
			break;
		}

	}
	
	protected void startTimer() {
		// Runs for 60000 ms with 1000 ms ticks; the first tick disables the button and shows 59,
		// and onFinish restores the text, the color and clickability.
		CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				count--;
				iv_showpw_al.setBackgroundColor(Color.parseColor("#DCDCDC"));
				iv_showpw_al.setEnabled(false);
				iv_showpw_al.setClickable(false);
				iv_showpw_al.setText("重新发送(" + count + ")");
			}

			@Override
			public void onFinish() {
				count = 60;
				iv_showpw_al.setText("发送验证码");
				iv_showpw_al.setEnabled(true);
				iv_showpw_al.setClickable(true);
				iv_showpw_al.setBackgroundColor(Color.parseColor("#ffc62e"));
			}
		};
		countDownTimer.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Removes eh and any other registered SMS handlers whenever the screen leaves the
		// foreground.
		SMSSDK.unregisterAllEventHandler();
	}

	@Override
	protected void RequestData() {

	}
	
	/**
	 * Checks the inputs in order (empty phone, phone format, empty code, trimmed code length not
	 * 4) and stops at the first failure with a toast; for example, code " 12 " trims to length 2
	 * and returns false.
	 */
	public Boolean checkNameAndPw(String phoneName, String code) {
		Boolean b = true;
		if (StringUtil.isNullOrEmpty(phoneName)) {
			Toast.makeText(MainActivity.this, "电话号码不能为空", Toast.LENGTH_SHORT).show();
			b = false;
		} else if (!StringUtil.isMobilePhoneVerify(phoneName)) {
			Toast.makeText(MainActivity.this, "电话号码格式不正确", Toast.LENGTH_SHORT).show();
			b = false;
		} else if (StringUtil.isNullOrEmpty(code)) {
			Toast.makeText(MainActivity.this, "请填写验证码", Toast.LENGTH_SHORT).show();
			b = false;
		} else if (code.trim().length() != 4) {
			Toast.makeText(MainActivity.this, "验证码格式不对", Toast.LENGTH_SHORT).show();
			b = false;
		} else {
			b = true;
		}
		return b;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Set only for 11-character input in onClick, and read by reg_bound_handler.
	 */
	private String phone;
	/**
	 * The most recent list received in get_invitation_handle, the same reference passed to
	 * InvitationInfo.
	 */
	List<InvitationDetail> invitationDetails;

}
