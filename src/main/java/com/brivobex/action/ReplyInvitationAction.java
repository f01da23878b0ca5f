/*
 * Sends a guest's reply to invitation/reply with the attendance state, message, name, companion
 * count, sex and marital status, plus the current user's id and account. The raw response text is
 * reported with code 0 and the failure message with code 3, and no error code in the body is
 * checked.
 */
package com.brivobex.action;

import android.os.Handler;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.utils.LogUtil;

public class ReplyInvitationAction extends BaseAction {
	public ReplyInvitationAction(Handler hn) {
		super(hn);
	}

	public void submit(String qj_id, int state, String sentiment, String name, String companion_num,String sex ,String marital_status) {
		BaseRequest bq = new BaseRequest();
		bq.url = "invitation/reply";
		bq.params.addBodyParameter("uid", String.valueOf(UserInfo.getInstance().getUserId()));
		bq.params.addBodyParameter("qj_id", String.valueOf(qj_id));
		// Concatenating with an empty string turns a null account into the text "null".
		bq.params.addBodyParameter("phone", String.valueOf(""+ UserInfo.getInstance().getUserAccount()));
		// The state argument is sent under the key start.
		bq.params.addBodyParameter("start",String.valueOf(state));
		bq.params.addBodyParameter("sentiment", sentiment);
		bq.params.addBodyParameter("true_name", name);
		bq.params.addBodyParameter("companion_num", companion_num);
		// groupid comes from InvitationInfo's current invitation, not from the qj_id argument, so
		// that invitation must be set before calling.
		bq.params.addBodyParameter("groupid", InvitationInfo.getInstance().getCurrentInvitation().getGroupid());
		bq.params.addBodyParameter("sex", sex);
		bq.params.addBodyParameter("marital_status", marital_status);
		bq.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.log("请柬回复", ""+error.getExceptionCode());
				sendActionMsg(3, msg.toString());
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.log("请柬回复", responseInfo.result);
				sendActionMsg(0, responseInfo.result);
			}
		});
		bq.doSignPost();
	}

}
