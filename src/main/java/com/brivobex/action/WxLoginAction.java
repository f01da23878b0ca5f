/*
 * Signs a user in with an open-platform openid and access token, and binds a phone number to a
 * uid, both through signed POSTs. On a successful wxLogin, the returned User's fields are copied
 * into the UserInfo singleton before 0 is posted with the User, so the Handler can read UserInfo
 * when the message arrives. bindTel stores the phone returned by the server as UserInfo's account.
 */
package com.brivobex.action;

import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.UserInfo;
import com.brivobex.bean.User;
import com.brivobex.utils.LogUtil;

public class WxLoginAction extends BaseAction {

	public WxLoginAction(Handler handler) {
		super(handler);
	}

	/**
	 *  第三方接口登陆
	 */
	public void wxLogin(String openid, String access_token, String imei) {
		BaseRequest br = new BaseRequest();
		br.params.addBodyParameter("openid", openid);
		br.params.addBodyParameter("access_token", access_token);
		br.params.addBodyParameter("imei", imei);
		br.url = "user/open_auth";

		br.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.log("wx_login", responseInfo.result);
				User user = JSON.parseObject(responseInfo.result, User.class);
				if ("1".equals(user.getError_code())) {
					// getUid must be a decimal integer string. Otherwise Integer.parseInt throws
					// here, and this callback posts no message.
					UserInfo.getInstance().setUserId(Integer.parseInt(user.getUid()));
					UserInfo.getInstance().setMyUserName(user.getUser_name());
					UserInfo.getInstance().setMyHeadimg(user.getHeadimg());
					UserInfo.getInstance().setPassword("123456");
					UserInfo.getInstance().setAccount(user.getPhone());
					UserInfo.getInstance().setSex(user.getSex());
					UserInfo.getInstance().setBrivoBexCode(user.getLh_num());
					UserInfo.getInstance().setMaritalStatus(user.getMarital_status());
					UserInfo.getInstance().setTrueName(user.getTruename());
					
					sendActionMsg(0, user);
				} else {
					// On refusal the payload is the server's msg text rather than its error_code.
					sendActionMsg(3, user.getMsg());
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				sendActionMsg(ActionType.MSG_INTERNET_ERROR, ActionType.MSG_INTERNET_MESSAGE);
			}
		});
		br.doSignPost();
	}
	
	/**
	 * 根据uid绑定电话号码
	 */
	public void bindTel(String uid, String phone) {
		BaseRequest bq = new BaseRequest();
		bq.params.addBodyParameter("uid", uid);
		bq.params.addBodyParameter("phone", phone);
		bq.url = "user/user_phone";
		
		bq.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// A network failure posts 3 with a null payload, while a server refusal uses 201
				// with the server's msg.
				sendActionMsg(3, null);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				JSONObject o = JSON.parseObject(arg0.result);
				if (("1").equals(o.getString("error_code"))) {
					// The message is sent before the account is stored, the reverse of wxLogin's
					// order. The phone saved is the one in the reply, not the argument.
					sendActionMsg(0, o.getString("phone"));
					UserInfo.getInstance().setAccount(o.getString("phone"));

				} else {
					sendActionMsg(201, o.getString("msg"));
				}
			}
		});
		bq.doSignPost();
	}
}
