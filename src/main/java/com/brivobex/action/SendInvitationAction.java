/*
 * Builds one JSON object from the guests marked as chosen, mapping each name to a cleaned phone
 * number. It wraps that object together with the user id and the current invitation id, and posts
 * the result as the single form field "info" with a signed POST. The handler gets code 0 with the
 * server's raw response text on success, or code 3 on failure.
 */
package com.brivobex.action;

import android.os.Handler;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.entity.SortModel;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送请柬的Action
 */
public class SendInvitationAction extends BaseAction{

	public SendInvitationAction(Handler mainHandler) {
		super(mainHandler);
	}
	
	/**
	 * 发送短信邀请函
	 */
	public void SendInvitation(List<SortModel> have_SendList){
		final BaseRequest bq=new BaseRequest();
		bq.url="invitation/send";
		
		try {
			//namejo用来存放客人及其手机号码的json对象
			JSONObject namejo = new JSONObject();
			// Only entries whose state is true are added, keyed by name, so two chosen guests with
			// the same name leave only the later number. The number is trimmed and then has
			// spaces, "+86" and hyphens removed: "+86 138-1234-5678" becomes "+86138-1234-5678",
			// then "138-1234-5678", then "13812345678".
			for(int i=0;i<have_SendList.size();i++)
			{
				//若选中则存入
				if(have_SendList.get(i).getState()==true)
				namejo.put(have_SendList.get(i).getName(), have_SendList.get(i).getNumber().trim().replace(" ", "").replace("+86", "").replace("-", ""));
			}
			JSONObject jo=new JSONObject();
			jo.put("uid", UserInfo.getInstance().getUserId());
			jo.put("qj_id",InvitationInfo.getInstance().getCurrentInvitation().getQj_id());
			jo.put("item", namejo);
			bq.params.addBodyParameter("info",jo.toString());
			
		} catch (JSONException e) {
			// After this message, execution carries on past the catch, so the request below is
			// still configured and posted.
			sendActionMsg(3, "发送请柬信息错误");
			e.printStackTrace();
		} 
		
	
		bq.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// On transport failure the message object is null, so the handler gets no text to
				// show.
				sendActionMsg(3, null);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				sendActionMsg(0, responseInfo.result);
			}
			
		});
		//得用doSignPost发送
		bq.doSignPost();
	}

}
