/*
 * Registers a new account at user/register. On success it stores the phone, password, nickname and
 * returned uid in the UserInfo singleton, then reports code 0 with the raw response. Any other
 * error_code is reported with code 3.
 */
package com.brivobex.action;

import android.os.Handler;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.UserInfo;
import com.brivobex.utils.Common;

import org.json.JSONObject;

public class RegistAction extends BaseAction {

	public RegistAction(Handler hn) {
		super(hn);
	}

	public void Regist(final String phone, final String password, final String nickname) {
		BaseRequest br = new BaseRequest();
		br.params.addBodyParameter("phone", phone);
		br.params.addBodyParameter("password", password);
		br.params.addBodyParameter("nickname", nickname);
		br.url = "user/register";
		br.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String error_code = null;
				String uid = null;
				JSONObject json = Common.StringToJson(responseInfo.result);
				try {
					// error_code is read before uid, so a reply without uid keeps its error_code
					// while uid stays null.
					error_code = json.getString("error_code");
					uid = json.getString("uid");
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					json.getString("msg");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// With error_code "1" but no uid, Integer.parseInt(null) throws
				// NumberFormatException after the account, password and nickname are stored, and
				// no message is sent.
				if ("1".equals(error_code)) {
					UserInfo.getInstance().setAccount(phone);
					UserInfo.getInstance().setPassword(password);
 					UserInfo.getInstance().setMyUserName(nickname);
					UserInfo.getInstance().setUserId(Integer.parseInt(uid));
					sendActionMsg(0, responseInfo);
				} else {
					sendActionMsg(3, error_code);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
		br.doSignPost();

	}

}
