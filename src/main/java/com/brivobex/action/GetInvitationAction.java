/*
 * Talks to three invitation endpoints on behalf of the logged-in user held by UserInfo and reports
 * to the Handler with message codes. GetInvitations loads the user's invitation list and marks
 * which entries are the user's own. GetInvitationByCode looks up a single invitation by code and
 * resets its per-user state before passing it on. SignIn records a sign-in for an invitation.
 * Codes 0 and 2 carry data, 6 confirms a sign-in, and 3 or 5 carry an error.
 */
package com.brivobex.action;

import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.ralderex.invitations.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.UserInfo;
import com.brivobex.entity.InvitationDetail;
import com.brivobex.entity.Invitations_Entity;
import com.brivobex.utils.LogUtil;

import java.util.List;

public class GetInvitationAction extends BaseAction {

	public GetInvitationAction(Handler handler) {
		super(handler);
	}

	public void GetInvitations() {
		BaseRequest bq = new BaseRequest();
		// Both uid and phone come from the UserInfo singleton, so the user must be logged in
		// before this is called.
		bq.url = "invitation/select_qj?uid="+String.valueOf(UserInfo.getInstance().getUserId())+"&phone="+UserInfo.getInstance().getUserAccount();
		bq.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// Sends a string resource id, an int, under code 3, while a server error below
				// sends the message text under the same code. The receiver has to handle both
				// payload types.
				sendActionMsg(3,R.string.open_erro);
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				Invitations_Entity invitations_Entity = JSONObject.parseObject(result.result,Invitations_Entity.class); 
				if(invitations_Entity.getError_code().equals("1")){
					List<InvitationDetail> details = invitations_Entity.getList();
					// Every entry is marked as not a demo, and isMy is true only when mark is "1".
					// An empty list still goes out as code 0.
					for (int i = 0; i < details.size(); i++) {
						details.get(i).setIsDemo(false);
						if("1".equals(details.get(i).getMark())){
							details.get(i).setIsMy(true);
						}else{
							details.get(i).setIsMy(false);
						}
					}
					GetInvitationAction.this.sendActionMsg(0, details);
				}else{
					sendActionMsg(3,invitations_Entity.getMsg());
				}

			}
		});

		bq.doSignGet();
	}

	public void GetInvitationByCode(String invicode){
		BaseRequest bq = new BaseRequest();
		bq.url = "user/invitation";
		// The uid and phone come from UserInfo, as in GetInvitations, but here they are posted as
		// body fields together with the code.
		bq.params.addBodyParameter("uid", String.valueOf(UserInfo.getInstance().getUserId()));  
		bq.params.addBodyParameter("invicode",invicode);
		bq.params.addBodyParameter("phone",UserInfo.getInstance().getUserAccount()); 

		bq.SetcallBack(new  RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.log("getError", error.getExceptionCode()+"");
				sendActionMsg(5,"网络错误");
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				LogUtil.log("getSucess", result.result);
				// The reply body is mapped straight onto InvitationDetail, error_code and msg
				// included.
				InvitationDetail invitationDetail = JSONObject.parseObject(result.result,InvitationDetail.class);
				if("1".equals(invitationDetail.getError_code())){

					// A found invitation is set as someone else's and not a demo, with self_status
					// 0 and confirm_reply "0", before it goes out as code 2.
					invitationDetail.setIsMy(false);
					invitationDetail.setIsDemo(false);
					invitationDetail.setSelf_status(0);
					invitationDetail.setConfirm_reply("0");

					sendActionMsg(2, invitationDetail);
				}else{
					// A server refusal and a network failure both use code 5. The server's msg is
					// the payload here; a fixed message is used on failure.
					sendActionMsg(5, invitationDetail.getMsg());
				}


			}
		});
		bq.doSignPost(); 
	}

	public void SignIn(String qj_id,String user_id) {
		BaseRequest bq = new BaseRequest();
		bq.url = "invitation/sign";
		// The user_id argument is sent as uid, while the logged-in user's id from UserInfo is sent
		// as user_id.
		bq.params.addBodyParameter("uid", user_id);  
		bq.params.addBodyParameter("user_id", UserInfo.getInstance().getUserId()+"");  
		bq.params.addBodyParameter("qj_id",qj_id); 
		LogUtil.log("uid", user_id+"");
		LogUtil.log("qj_id", qj_id+"");
		LogUtil.log("user_id", UserInfo.getInstance().getUserId()+"");

		bq.SetcallBack(new  RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.log("getError", error.getExceptionCode()+"");
				sendActionMsg(5,"签到错误");
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				LogUtil.log("getSucess", result.result);
				InvitationDetail invitationDetail = JSONObject.parseObject(result.result,InvitationDetail.class);
				// Only error_code and msg of the parsed detail are read; success sends 6 with a
				// fixed message.
				if("1".equals(invitationDetail.getError_code())){
					sendActionMsg(6, "签到成功");
				}else{
					sendActionMsg(5, invitationDetail.getMsg());
				}


			}
		});
		bq.doSignPost(); 
	}
}
