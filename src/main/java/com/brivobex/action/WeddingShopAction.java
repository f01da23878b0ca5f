/*
 * Updates the wedding-company text for the current invitation: setWeddingShop posts uid, qj_id and
 * content to weddingphotos/wdphotoupdate with doSignPost, and the callback forwards a non-null
 * reply string to the handler under code 0.
 */
package com.brivobex.action;

import android.os.Handler;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;

/**
 * 婚庆设置相关操作
 */
public class WeddingShopAction extends BaseAction {

	public WeddingShopAction(Handler handler) {
		super(handler);
	}
	/**
	 * 设置婚庆公司相关
	 * @param content
	 */
	public void setWeddingShop(String content){
		final BaseRequest bq=new BaseRequest();
		bq.url="weddingphotos/wdphotoupdate";
		bq.params.addBodyParameter("uid", String.valueOf(UserInfo.getInstance().getUserId()));
		bq.params.addBodyParameter("qj_id",String.valueOf(InvitationInfo.getInstance().getCurrentInvitation().getQj_id()));
		bq.params.addBodyParameter("content",content);
		bq.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				System.out.println(arg0.result);
				// A null reply body sends no message at all, so code 0 is the only code the
				// receiver ever gets from this method.
				if(arg0.result!=null){
					sendActionMsg(0, arg0.result);
				}
			}
		});
		bq.doSignPost();
	}
}
