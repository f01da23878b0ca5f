/*
 * Asks invitation/has_invited about invitations for a uid and qj_id and forwards the answer to the
 * Handler.
 */
package com.brivobex.action;

import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.bean.InvitationStateBean;

public class GetInvitationStateAction extends BaseAction {

	public GetInvitationStateAction(Handler handler) {
		super(handler);
	}

	public void GetInvitationState( String uid,  String qj_id) {
		BaseRequest bq = new BaseRequest();
		bq.url = "invitation/has_invited?uid="+uid+"&qj_id="+qj_id;
		bq.SetcallBack(new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {


			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				InvitationStateBean stateBean = JSON.parseObject(result.result, InvitationStateBean.class);
				// error_code "0" sends 3 with the server's msg, and "1" sends 0 with the list. The
				// two checks are separate ifs, so any other code sends no message.
				if("0".equals(stateBean.error_code)){
					sendActionMsg(3, stateBean.msg);
				}

				if("1".equals(stateBean.error_code)){
					sendActionMsg(0, stateBean.list);
				}
			}
		});

		bq.doSignGet();
	}

}
