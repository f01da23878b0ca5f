/*
 * Sends a status value for one invitation of the current user, either to invitation/status or to
 * invitation/self_status. Both calls post uid, qj_id and status. They answer with
 * MSG_RESPONSE_SUCCESS and no payload, or with MSG_RESPONSE_ERROR and the same fixed text. A
 * network failure is also reported as MSG_RESPONSE_ERROR, so the Handler can't tell it apart from
 * a refused change.
 */
package com.brivobex.action;

import android.os.Handler;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.UserInfo;
import com.brivobex.utils.Common;
import com.brivobex.utils.LogUtil;

public class ChangeInvitationStateAction extends BaseAction
{
	public ChangeInvitationStateAction(Handler handler)
	{
		super(handler);
	}
	public void ChangeInvitationState(String qj_id,String status)
	{
		BaseRequest bq = new BaseRequest();
		bq.url = "invitation/status";
		bq.params.addBodyParameter("uid", ""+UserInfo.getInstance().getUserId());
		bq.params.addBodyParameter("qj_id", qj_id);
		bq.params.addBodyParameter("status", status);
		bq.SetcallBack(new RequestCallBack<String>()
		{

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				LogUtil.log(responseInfo.result);
				// optString returns an empty string when error_code is missing, so such a reply
				// falls to the error branch instead of throwing.
				if ("1".equals(Common.StringToJson(responseInfo.result).optString("error_code")))
					sendActionMsg(ActionType.MSG_RESPONSE_SUCCESS, null);
				else
					sendActionMsg(ActionType.MSG_RESPONSE_ERROR, "隐藏请柬错误");
			}

			@Override
			public void onFailure(HttpException error, String msg)
			{
				sendActionMsg(ActionType.MSG_RESPONSE_ERROR, "隐藏请柬错误");
			}
		});
		bq.doSignPost();
	}
	
	
	/**
	 * Differs from ChangeInvitationState only in its path and uses the same message codes, so a
	 * Handler that drives both has to remember which one it started.
	 */
	public void ChangeSelfState(String qj_id,String status)
	{
		BaseRequest bq = new BaseRequest();
		bq.url = "invitation/self_status";
		bq.params.addBodyParameter("uid", ""+UserInfo.getInstance().getUserId());
		bq.params.addBodyParameter("qj_id", qj_id);
		bq.params.addBodyParameter("status", status);
		bq.SetcallBack(new RequestCallBack<String>()
		{
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				if ("1".equals(Common.StringToJson(responseInfo.result).optString("error_code")))
					sendActionMsg(ActionType.MSG_RESPONSE_SUCCESS, null);
				else
					sendActionMsg(ActionType.MSG_RESPONSE_ERROR, "隐藏请柬错误");
			}
			@Override
			public void onFailure(HttpException error, String msg)
			{
				sendActionMsg(ActionType.MSG_RESPONSE_ERROR, "隐藏请柬错误");
			}
		});
		bq.doSignPost();
	}
}
