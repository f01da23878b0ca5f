/*
 * Posts the current invitation's id and a typed-in email address to the mail endpoint with a
 * signed POST, then reports through the base action's message channel: code 0 with a success text,
 * or code 3 with an error text.
 */
package com.brivobex.action;

import android.os.Handler;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.InvitationInfo;

public class SendEmailAction extends BaseAction{

	public SendEmailAction(Handler mainHandler) {
		super(mainHandler);
	}
	
	/**
	 * 填写邮件地址后发送邮件
	 */
	public void SendEmail(String EmailAddress){
		final BaseRequest bq=new BaseRequest();
		bq.url="mail/sendmail";
		// The id is read from the InvitationInfo singleton, so a current invitation must be
		// selected before this is called.
		bq.params.addBodyParameter("qj_id", String.valueOf(InvitationInfo.getInstance().getCurrentInvitation().getQj_id()));
		bq.params.addBodyParameter("email", EmailAddress);
		bq.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				sendActionMsg(3,"发送邮件错误。");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				sendActionMsg(0, "发送邮件成功。");
			}
			
		});
		bq.doSignPost();
	}

}
