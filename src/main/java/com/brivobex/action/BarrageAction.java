/*
 * Reads and adds live-stream barrage comments for one live_id on behalf of the current UserInfo
 * user. Listing is a signed GET that hands back a parsed BarrageList; adding is a signed POST. The
 * two use different what codes (SUCCESS/ERROR against SUCCESS_ONE/ERROR_ONE), so one Handler can
 * serve both.
 */
package com.brivobex.action;

import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.UserInfo;
import com.brivobex.entity.BarrageList;

public class BarrageAction extends BaseAction {

	public BarrageAction(Handler handler) {
		super(handler);
	}

	/**
	 * 获取直播评论列表
	 * 
	 * @param live_id
	 */
	public void barrageList(String live_id) {
		BaseRequest br = new BaseRequest();
		// The query string must start with "?" here because doSignGet appends its own parameters
		// with "&". For user 42 and live 7 the path becomes live/barrage?uid=42&live_id=7 before
		// those are added.
		StringBuffer sb = new StringBuffer("live/barrage");
		sb.append("?uid=" + UserInfo.getInstance().getUserId());
		sb.append("&live_id=" + live_id);
		br.url = sb.toString();
		br.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BarrageList bl = JSON.parseObject(responseInfo.result,
						BarrageList.class);
				// On success the whole BarrageList goes to the Handler; otherwise only its msg
				// text.
				if ("1".equals(bl.error_code)) {
					sendActionMsg(ActionType.MSG_RESPONSE_SUCCESS, bl);
				} else {
					sendActionMsg(ActionType.MSG_RESPONSE_ERROR, bl.msg);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				sendActionMsg(ActionType.MSG_INTERNET_ERROR, ActionType.MSG_INTERNET_MESSAGE);
			}
		});
		br.doSignGet();
	}

	/**
	 * 增加直播评论
	 * 
	 * @param barrage
	 */
	public void addBarrage(String barrage, String live_id) {
		BaseRequest br = new BaseRequest();
		// Same path as the list call, but sent as a POST with body fields instead of a query
		// string.
		br.url = "live/barrage";
		br.params
				.addBodyParameter("uid", "" + UserInfo.getInstance().getUserId());
		br.params.addBodyParameter("live_id", live_id);
		br.params.addBodyParameter("content", barrage);
		br.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject json = JSON.parseObject(responseInfo.result);
				if ("1".equals(json.getString("error_code"))) {
					// No payload either way: the Handler learns only from the what code whether
					// the add worked.
					sendActionMsg(ActionType.MSG_RESPONSE_SUCCESS_ONE, null);
				} else {
					sendActionMsg(ActionType.MSG_RESPONSE_ERROR_ONE, null);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				sendActionMsg(ActionType.MSG_INTERNET_ERROR, ActionType.MSG_INTERNET_MESSAGE);
			}
		});
		br.doSignPost();
	}

}
