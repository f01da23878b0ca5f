/*
 * Posts a user id and qj_id to task/tasklist and forwards the result to the Handler: code 0 with
 * the raw response on success, 3 with the server's error_code otherwise, and the network-error
 * type when the request fails.
 */
package com.brivobex.action;

import android.os.Handler;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.utils.Common;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpandableListViewAction extends BaseAction{

	public ExpandableListViewAction(Handler handler) {
		super(handler);
	}

	public void getData(String userId, String wdId) {
		BaseRequest bq = new BaseRequest();
		bq.params.addBodyParameter("user_id", userId);
		bq.params.addBodyParameter("qj_id", wdId);
		bq.url = "task/tasklist";
		bq.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				JSONObject json = Common.StringToJson(result.result);
				// Starts as null, so a body without a readable error_code still reaches the else
				// branch and sends 3 with a null payload.
				String error_code = null;
				try {
					error_code = json.getString("error_code");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if ("1".equals(error_code)) {
					// The whole ResponseInfo is sent, not the parsed JSON, so the receiver reads
					// result.result itself.
					sendActionMsg(0, result);
				} else {
					sendActionMsg(3, error_code);
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				sendActionMsg(ActionType.MSG_INTERNET_ERROR, "网络错误");
			}
		});
		
		bq.doSignPost();
	}
}
