/*
 * Loads the people already invited for the current invitation and sends the list to the caller's
 * Handler. GetInvitationState reads the current invitation from InvitationInfo and posts its user
 * id and qj_id. The callback turns the "reg" array of the reply into HasInvited objects.
 */
package com.brivobex.action;

import android.os.Handler;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.InvitationInfo;
import com.brivobex.entity.HasInvited;
import com.brivobex.utils.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用于邀请爱情蜜友的数据
 *
 */
public class InvitationStateAction extends BaseAction {

	public InvitationStateAction(Handler handler) {
		super(handler);
	}
	
	/**
	 * The uid sent is the current invitation's user_id, not the logged-in user's id.
	 */
	public void GetInvitationState(){
		
		BaseRequest bq = new BaseRequest();
		bq.url = "wedding/hasinvited";
		
		// A current invitation must be set beforehand, or getCurrentInvitation().getUser_id()
		// throws here.
		bq.params.addBodyParameter("uid", InvitationInfo.getInstance().getCurrentInvitation().getUser_id());
		bq.params.addBodyParameter("qj_id", String.valueOf(InvitationInfo.getInstance().getCurrentInvitation().getQj_id()));
		bq.params.addBodyParameter("qj_id", String.valueOf(InvitationInfo.getInstance().getCurrentInvitation().getQj_id()));
		bq.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// A network failure sends what 3 with a null object.
				sendActionMsg(3, null);
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				// org.json's getString throws JSONException when error_code is absent. Control
				// then jumps to the catch, and no message of any code is sent.
				JSONObject jo= Common.StringToJson(result.result);
				try {
					String error_code = jo.getString("error_code");
					// error_code "0" sends what 4 with no list. Any other code is treated as
					// success, and the "reg" array is read.
					if("0".equals(error_code)){
						sendActionMsg(4, null);
					}else{
						List<HasInvited> hasInviteds = new ArrayList<HasInvited>();
						// getJSONArray also throws when reg is missing or is not an array, which
						// ends the same way as a missing key.
						JSONArray  ja= jo.getJSONArray("reg");
						// Each entry becomes a HasInvited. A missing key throws JSONException,
						// which is only printed, and then no message is sent.
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jos= ja.getJSONObject(i);
							
							HasInvited hasInvited= new HasInvited();
							
							hasInvited.setUser_id(jos.getString("user_id"));
							
							hasInvited.setFriends_phone(jos.getString("friends_phone"));
							
							hasInvited.setFriends_name(jos.getString("friends_name"));
							
							hasInvited.setFriends_id(jos.getString("friends_id"));
							
							hasInviteds.add(hasInvited);
						}
						// An empty reg array still reaches this line, so the caller gets what 0
						// with an empty list.
						sendActionMsg(0, hasInviteds);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		bq.doSignPost();
	}
}
