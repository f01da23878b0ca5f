/*
 * Posts a diary entry to diary/diary_add and reports the result to the Handler. wdid is sent as
 * qj_id and title as mood. The reply's error_code is passed on for both success and failure, and a
 * network failure gives MSG_INTERNET_ERROR.
 */
package com.brivobex.action;

import android.os.Handler;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.utils.Common;

import org.json.JSONException;
import org.json.JSONObject;

public class AddHoneyDiaryAction extends BaseAction {

	public AddHoneyDiaryAction(Handler handler) {
		super(handler);
	}

	public void sendDiary(String uid, String wdid, String title,
			String content, String type) {

		BaseRequest bq = new BaseRequest();
		bq.params.addBodyParameter("uid", uid);
		bq.params.addBodyParameter("qj_id", wdid);
		bq.params.addBodyParameter("mood", title);
		bq.params.addBodyParameter("content", content);
		bq.params.addBodyParameter("type", type);
		bq.url = "diary/diary_add";
		bq.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onLoading(long total, long current,
					boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				JSONObject json = Common.StringToJson(result.result);
				String error_code = null;
				// error_code is assigned before msg is read, so a reply that lacks msg still
				// reports its code; the JSONException only prints a trace.
				try {
					error_code = json.getString("error_code");
					json.getString("msg");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if ("1".equals(error_code)) {
					// The message object is the code itself ("1" here), not the reply text. On the
					// error branch it is null if no code could be read.
					sendActionMsg(ActionType.MSG_RESPONSE_SUCCESS, error_code);
				} else {
					sendActionMsg(ActionType.MSG_RESPONSE_ERROR, error_code);
				}

			};

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				sendActionMsg(ActionType.MSG_INTERNET_ERROR, "网络访问错误");
			}
		});
		bq.doSignPost();
	}
}
