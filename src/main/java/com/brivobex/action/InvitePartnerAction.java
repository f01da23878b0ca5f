/*
 * Binds the logged-in user to a partner by posting the user id and an invitation code to
 * user/invitation. The error_code in the reply picks the handler message: "1" with is_new equal to
 * 1 sends what 0, "1" with any other is_new sends what 4, and "-2" sends what 2. Every other code,
 * and a reply missing a field, sends what 3, as does a network failure, which carries a null
 * payload.
 */
package com.brivobex.action;

import android.os.Handler;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.UserInfo;
import com.brivobex.utils.Common;

import org.json.JSONException;
import org.json.JSONObject;

public class InvitePartnerAction extends BaseAction {

	public InvitePartnerAction(Handler handler) {
		super(handler);
	}
	/**
	 * 绑定伴侣关系
	 * @param code
	 */
	public void InvitePartner(String code) {

		BaseRequest bq = new BaseRequest();
		bq.url = "user/invitation";
		bq.params.addBodyParameter("uid", String.valueOf(UserInfo.getInstance().getUserId()));
		
		bq.params.addBodyParameter("invicode", code);
		bq.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				sendActionMsg(3, null);
				System.out.println("这里说的数据"+error.getExceptionCode());

			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				JSONObject js = Common.StringToJson(result.result);
				try {
					// With org.json, getString and getInt throw JSONException when the key is
					// absent; the catch below turns that into what 3.
					String error_code = js.getString("error_code");
					if("1".equals(error_code)){
						int is_new = js.getInt("is_new");
						if(1==is_new){
							sendActionMsg(0, null);
						}else{
							sendActionMsg(4, "成功绑定");
						}
					}else if("-2".equals(error_code)){
						sendActionMsg(2, "已经接受过邀请");
					}else if("-1".equals(error_code)){
						sendActionMsg(3, "绑定数据");
					}else if("-3".equals(error_code)){
						sendActionMsg(3, "绑定数据");
					}else if("-4".equals(error_code)){
						sendActionMsg(3, "绑定数据");
					}else{
						sendActionMsg(3, "绑定数据");
					}
				} catch (JSONException e) {
					sendActionMsg(3, "绑定数据");
				}
			}
		});
		bq.doSignPost();
	}

}
