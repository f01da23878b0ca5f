/*
 * Asks the back end to create a chat group for an invitation and passes the new group id to the
 * Handler. The reply is parsed into ChatEntity. Any error_code other than "1", and any network
 * failure, both give MSG_RESPONSE_ERROR with the same text.
 */
package com.brivobex.action;

import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.entity.ChatEntity;
import com.brivobex.utils.LogUtil;

public class ChatAction extends BaseAction {

	public ChatAction(Handler handler) {
		super(handler);
	}

	/**
	 * 提交群组请求，成功时返回 groupid
	 * 
	 * @param uid
	 *            用户ID
	 */
	public void CreateGroups(String uid, String qj_id, String type,
			String remark) {
		BaseRequest bq = new BaseRequest();
		bq.url = "invitation/creategroups";
		bq.params.addBodyParameter("uid", uid);
		bq.params.addBodyParameter("qj_id", qj_id);
		bq.params.addBodyParameter("type", type);
		bq.params.addBodyParameter("remark", remark);
		bq.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.log("responseInfo", responseInfo.result);
				ChatEntity chatEntity = JSON.parseObject(responseInfo.result,
						ChatEntity.class);
				// On success the message object is only getGroupid(), not the whole entity.
				if ("1".equals(chatEntity.getError_code())) {
					sendActionMsg(ActionType.MSG_RESPONSE_SUCCESS,
							chatEntity.getGroupid());
				} else {
					sendActionMsg(ActionType.MSG_RESPONSE_ERROR, "获取群租信息失败");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {

				// Only the exception code is logged; the Handler gets no detail beyond the fixed
				// text.
				LogUtil.log("responseInfo_error",
						"" + error.getExceptionCode());
				sendActionMsg(ActionType.MSG_RESPONSE_ERROR, "获取群租信息失败");
			}
		});
		bq.doSignPost();
	}
}
