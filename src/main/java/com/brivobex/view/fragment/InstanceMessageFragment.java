package com.brivobex.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.ralderex.invitations.R;
import com.brivobex.base.BaseFragment;
import com.brivobex.base.UserInfo;

public class InstanceMessageFragment extends BaseFragment{
	private View BaseView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		BaseView = inflater.inflate(R.layout.fragment_instance_message, container,false);
		return BaseView;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Login starts in onCreate, before any view exists, and its outcome arrives only through
		// this callback. The account is the current user's own, as CommonUtils.imLogin signs in;
		// the activity is taken now, as the fragment may have left it when the answer comes.
		final Activity activity = getActivity();
		EMChatManager.getInstance().login("" + UserInfo.getInstance().getUserId(), "123456", new EMCallBack() {//回调
			@Override
			public void onSuccess() {
				// Groups and conversations are loaded on the UI thread and only after a successful
				// login. A failed login is only logged.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						EMGroupManager.getInstance().loadAllGroups();
						EMChatManager.getInstance().loadAllConversations();
						Log.d("main", "登陆聊天服务器成功！");
					}
				});
			}
			@Override
			public void onProgress(int progress, String status) {
			}
			@Override
			public void onError(int code, final String message) {
				Log.d("main", "登陆聊天服务器失败！");
			}
		});
	}
}
