/*
 * Logs a user in by phone number and SMS code, then loads invitations and picks the next screen.
 * Tapping send starts a 60-second countdown on the button and asks the SMS SDK for a code, and
 * tapping login submits that code. SDK callbacks reach eh, which copies event, result and data
 * into a Message for handler_message. A confirmed code starts LoginAction with handler, and its
 * success starts GetInvitationAction with mhandle, which stores the list in InvitationInfo and
 * opens the next activity. eh is registered in init and on each resume, and all SMS handlers are
 * removed on pause.
 */
package com.brivobex.view.ui;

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

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.db.ImUserDao;
import com.easemob.chatuidemo.domain.ImUser;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.HanziToPinyin;
import com.ralderex.invitations.R;
import com.brivobex.action.GetInvitationAction;
import com.brivobex.action.LoginAction;
import com.brivobex.base.AppConfig;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.BaseApplication;
import com.brivobex.base.InvitationInfo;
import com.brivobex.entity.InvitationDetail;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.LogUtil;
import com.brivobex.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener
{
	private EditText number_al_et;
	private EditText password_al_et;
	private Button iv_showpw_al;// 重发
	private Button login_al_btn;// 登录
	private TextView forgetpw_al_tv;// 忘记密码
	/**
	 * Set by the send button and checked by login; no shown code sets it back to false, so one
	 * send tap enables login for the rest of this screen's life.
	 */
	private boolean isSendMessage = false;
	/**
	 * Invitation list received in mhandle and handed to InvitationInfo before the next screen
	 * opens.
	 */
	List<InvitationDetail> invitationDetails;
	// 短信验证的事件
	private EventHandler eh;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);		
		init();
	}
	
	@Override
	protected void init()
	{
		TextView tv = (TextView) findViewById(R.id.commontitle_it_tv);
		ImageView iv = (ImageView) findViewById(R.id.commontitle_it_im);
		Button next = (Button) findViewById(R.id.next_ci_btn);
		next.setVisibility(View.GONE);
		tv.setText("登录");
		iv.setOnClickListener(this);
		
		// 手机号
		number_al_et = (EditText) findViewById(R.id.number_al_et);
		
		// 验证码
		password_al_et = (EditText) findViewById(R.id.password_al_et);
		// 忘记密码
		forgetpw_al_tv = (TextView) findViewById(R.id.forgetpw_al_tv);
		// 发送验证码
		iv_showpw_al = (Button) findViewById(R.id.iv_showpw_al);
		forgetpw_al_tv.setOnClickListener(this);
		iv_showpw_al.setOnClickListener(this);
		// 登录
		login_al_btn = (Button) findViewById(R.id.login_al_btn);
		login_al_btn.setOnClickListener(this);
		
		// 用于初始化短信验证的SDK
		SMSSDK.initSDK(this, AppConfig.SHARE_SDK_APPKEY, AppConfig.SHARE_SDK_APPSECRET, false);
		// The SDK reports every event through afterEvent; handler_message unpacks event from arg1,
		// result from arg2 and data from obj, so both sides must change together.
		eh = new EventHandler()
		{
			
			@Override
			public void afterEvent(int event, int result, Object data)
			{
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				handler_message.sendMessage(msg);
			}
			
		};
		// The same handler is registered again in onResume after onPause removes all handlers.
		SMSSDK.registerEventHandler(eh);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.login_al_btn:
				// Checks run in order: non-empty number, send tapped, non-empty code; only when
				// all pass is the code submitted, and the result arrives later in handler_message.
				if (TextUtils.isEmpty(number_al_et.getText().toString().trim()))
				{
					CommonUtils.showShortToast(this, "手机号码为空");
				}
				else
				{
					if (!isSendMessage)
					{
						CommonUtils.showShortToast(this, "请先发送短信验证码。");
					}
					else
					{
						if (TextUtils.isEmpty(password_al_et.getText().toString().trim()))
						{
							CommonUtils.showShortToast(this, "请输入短信验证码");
						}
						else
						{
							// The dialog stays up until handler_message stops it, or on a
							// successful login until mhandle or the error branch of handler stops
							// it.
							startProgressDialog();
							// Uses the same fixed "86" country code as the send request, so both
							// refer to the same number.
							SMSSDK.submitVerificationCode("86", number_al_et.getText().toString().trim(), password_al_et
									.getText().toString().trim());
						}
					}
					
				}
				break;
			case R.id.commontitle_it_im:
				finish();
				break;
			case R.id.iv_showpw_al:
				// The flag is set before the number check, so a tap with an empty number still
				// lets the login branch reach submission.
				isSendMessage = true;
				// Makes the code field editable and focused so the user can type the code as soon
				// as it arrives.
				password_al_et.setFocusable(true);
				password_al_et.setFocusableInTouchMode(true);
				password_al_et.requestFocus();
				if (!TextUtils.isEmpty(number_al_et.getText().toString().trim()))
				{
					// The countdown starts before the request, so the button is locked even if the
					// SDK later reports a failure.
					startTimer();// 开始计时
					SMSSDK.getVerificationCode("86", number_al_et.getText().toString().trim());
				}
				else
				{
					CommonUtils.showShortToast(this, "请输入电话号码");
				}
				break;
			case R.id.forgetpw_al_tv:
				break;
		}
		
	}
	
	/**
	 * arg1 is the SDK event and arg2 the result. Any result other than SMSSDK.RESULT_COMPLETE is
	 * treated as a failure whose obj is a Throwable.
	 */
	Handler handler_message = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;
			
			// Any completed event closes the progress dialog; only a submitted code goes on to the
			// server login, sent with the trimmed phone number and this device's key.
			if (result == SMSSDK.RESULT_COMPLETE)
			{
				stopProgressDialog();
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE)
				{// 提交验证码成功
					Toast.makeText(getApplicationContext(), "提交验证码成功", Toast.LENGTH_SHORT).show();
					// 发起登录请求
					LoginAction mAction = new LoginAction(handler);
					String m_deviceID = CommonUtils.getDeviceKey(baseContext);
					mAction.Login(number_al_et.getText().toString().trim(), m_deviceID);
				}
				else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE)
				{// 获取验证码成功
					Toast.makeText(getApplicationContext(), "验证码已经发送", Toast.LENGTH_SHORT).show();
				}
				else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES)
				{// 获取国家列表成功
					Toast.makeText(getApplicationContext(), "获取国家列表成功", Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				// A failure of any event, including a failed send, is shown to the user as a wrong
				// code.
				stopProgressDialog();
				((Throwable) data).printStackTrace();
				Toast.makeText(LoginActivity.this, "验证码错误，请重新填写", Toast.LENGTH_SHORT).show();
			}
		};
	};
	
	Handler mhandle = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// Reply from GetInvitationAction: what 0 carries the invitation list, and what 3 opens
			// IndexActivity without closing this screen; the dialog and keyboard are cleared for
			// every message.
			stopProgressDialog();
			CommonUtils.hideKb(LoginActivity.this);
			switch (msg.what)
			{
				case 0:
					invitationDetails = (List<InvitationDetail>) msg.obj;
					for (int i = 0; i < invitationDetails.size(); i++)
					{
						LogUtil.log("inviatations", invitationDetails.get(i).getType());
					}
					InvitationInfo.getInstance().setInvitationDetails(invitationDetails);
					// Example: an empty list opens IndexActivity, while one or more invitations
					// open SlideManageInvitationActivity; both close the login screen.
					if (invitationDetails.size() == 0)
					{
						Intent intent = new Intent(LoginActivity.this, IndexActivity.class);
						startActivity(intent);
						LoginActivity.this.finish();
					}
					else
					{
						Intent intent = new Intent(LoginActivity.this, SlideManageInvitationActivity.class);
						startActivity(intent);
						LoginActivity.this.finish();
					}
					break;
				
				case 3:
					Intent intent = new Intent(LoginActivity.this, IndexActivity.class);
					startActivity(intent);
					break;
				default:
					break;
			}
			
		}
	};
	
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			GetInvitationAction getInvitationAction;
			// Reply from LoginAction: what 0 means login succeeded and fetches invitations,
			// keeping the progress dialog open until mhandle stops it; what 3 carries a string
			// code.
			switch (msg.what)
			{
				case 0:
					getInvitationAction = new GetInvitationAction(mhandle);
					getInvitationAction.GetInvitations();
					CommonUtils.showShortToast(LoginActivity.this, "正在获取请柬信息");
					break;
				case 3:
					stopProgressDialog();
					String msgMessage = (String) msg.obj;
					// Codes -1 and -2 get specific messages; any other string, including null,
					// shows the general failure.
					if ("-1".equals(msgMessage))
					{
						Toast.makeText(LoginActivity.this, "密码错误", Toast.LENGTH_SHORT).show();
					}
					else if ("-2".equals(msgMessage))
					{
						Toast.makeText(LoginActivity.this, "用户名错误", Toast.LENGTH_SHORT).show();
					}
					else
					{// 失败
						Toast.makeText(LoginActivity.this, "验证失败", Toast.LENGTH_SHORT).show();
					}
					
					break;
			}
		}
	};
	/**
	 * Seconds left on the resend button; each tick decrements it and onFinish restores 60 for the
	 * next run.
	 */
	private int count = 60;
	
	protected void startTimer()
	{
		// Runs 60 seconds in one-second ticks; each tick greys out and disables the button and
		// shows the remaining count, e.g. after three ticks the text reads 重新发送(57).
		CountDownTimer mCountDownTimer = new CountDownTimer(60000, 1000)
		{
			public void onTick(long arg0)
			{
				count--;
				iv_showpw_al.setBackgroundColor(Color.parseColor("#DCDCDC"));
				iv_showpw_al.setEnabled(false);
				iv_showpw_al.setClickable(false);
				iv_showpw_al.setText("重新发送(" + count + ")");
			}
			
			public void onFinish()
			{
				// Resets the shared counter before the button is re-enabled, so the next countdown
				// starts from 60 again.
				count = 60;
				iv_showpw_al.setText("发送验证码");
				iv_showpw_al.setEnabled(true);
				iv_showpw_al.setClickable(true);
				iv_showpw_al.setBackgroundColor(Color.parseColor("#ffc62e"));
			}
		};
		mCountDownTimer.start();
		
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// Removes every SMS event handler on pause; onResume registers eh again.
		SMSSDK.unregisterAllEventHandler();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		SMSSDK.registerEventHandler(eh);
	}
	
	@Override
	protected void RequestData()
	{
		
	}
	
	/**
	 * Returns false at the first failing check, with a long toast, in this order: empty number,
	 * number failing StringUtil's mobile format, empty code, trimmed code length other than 4;
	 * e.g. a valid number with code "12345" fails only the last check.
	 */
	public Boolean checkNameAndPw(String phoneName, String code)
	{
		if (StringUtil.isNullOrEmpty(phoneName))
		{
			Toast.makeText(this, "电话号码不能为空", Toast.LENGTH_LONG).show();
			return false;
		}
		else if (!StringUtil.isMobilePhoneVerify(phoneName))
		{
			Toast.makeText(this, "电话号码格式不正确", Toast.LENGTH_LONG).show();
			return false;
		}
		else if (StringUtil.isNullOrEmpty(code))
		{
			Toast.makeText(this, "请填写验证码", Toast.LENGTH_LONG).show();
			return false;
		}
		else if (code.trim().length() != 4)
		{
			Toast.makeText(this, "验证码格式不对", Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}
	
	/**
	 * Picks the sort header for a contact from its nick, or its username when the nick is empty.
	 * The "item_new_friends" entry gets an empty header, a name starting with a digit gets "#",
	 * and otherwise the first pinyin letter of the first character is uppercased, with anything
	 * outside a to z falling back to "#"; e.g. username "8ball" with no nick yields "#".
	 */
	protected void setUserHeader(String username, ImUser user)
	{
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick()))
		{
			headerName = user.getNick();
		}
		else
		{
			headerName = user.getUsername();
		}

		if (username.equals("item_new_friends"))
		{
			user.setHeader("");
		}
		else if (Character.isDigit(headerName.charAt(0)))
		{
			user.setHeader("#");
		}
		else
		{
			user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1)
					.toUpperCase());
			char header = user.getHeader().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z')
			{
				user.setHeader("#");
			}
		}
	}
	
	/**
	 * 
	 * 更新好友
	 * */
	private void processContactsAndGroups() throws EaseMobException
	{
		// 调用sdk的获取好友的方法
		List<String> usernames = EMContactManager.getInstance().getContactUserNames();
		// 创建一个<username,ImUser>的map
		Map<String, ImUser> userlist = new HashMap<String, ImUser>();
		// Builds one ImUser per contact name, keyed by name, so a repeated name keeps only its
		// last entry.
		for (String username : usernames)
		{
			ImUser user = new ImUser();
			user.setUsername(username);
			setUserHeader(username, user);
			userlist.put(username, user);
		}
		// 新的朋友的id:item_new_friends
		ImUser newFriends = new ImUser();
		// The fixed keys item_new_friends and item_groups are put after the contacts, so they
		// replace any contact that has the same name.
		newFriends.setUsername("item_new_friends");
		String strChat = getResources().getString(R.string.Application_and_notify);
		newFriends.setNick(strChat);
		userlist.put("item_new_friends", newFriends);
		// 添加群聊
		ImUser groupUser = new ImUser();
		String strGroup = getResources().getString(R.string.group_chat);
		groupUser.setUsername("item_groups");
		groupUser.setNick(strGroup);
		groupUser.setHeader("");
		userlist.put("item_groups", groupUser);
		
		// 存入内存
		BaseApplication.getApplication().setContactList(userlist);
		// 存入db
		ImUserDao dao = new ImUserDao(LoginActivity.this);
		// The same map feeds both the in-memory contact list and the database copy.
		List<ImUser> users = new ArrayList<ImUser>(userlist.values());
		dao.saveContactList(users);
		// 获取黑名单列表
		List<String> blackList = EMContactManager.getInstance().getBlackListUsernamesFromServer();
		// 保存至内存中
		EMContactManager.getInstance().saveBlackList(blackList);
		// Blacklist and groups are fetched from the server last; any SDK call here may throw
		// EaseMobException to the caller, after the contacts are already saved.
		EMGroupManager.getInstance().getGroupsFromServer();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
	}
}
