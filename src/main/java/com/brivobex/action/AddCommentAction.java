/*
 * Posts a new comment on a circle item to circle/CircleAddComment through a signed BaseRequest and
 * turns the reply into a Handler message. The caller gets MSG_RESPONSE_SUCCESS with the raw reply
 * text, MSG_RESPONSE_ERROR with a fixed failure text, or MSG_INTERNET_ERROR when the request
 * itself fails.
 */
package com.brivobex.action;

import android.os.Handler;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.utils.Common;

import org.json.JSONObject;

public class AddCommentAction extends BaseAction {

	public AddCommentAction(Handler handler) {
		super(handler);
	}

	public void addComment(String user_name, String user_id, String circle_id,
			String cc_content) {
		BaseRequest bq = new BaseRequest();
		bq.params.addBodyParameter("user_name", user_name);
		bq.params.addBodyParameter("user_id", user_id);
		bq.params.addBodyParameter("circle_id", circle_id);
		bq.params.addBodyParameter("cc_content", cc_content);
		bq.url = "circle/CircleAddComment";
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
				// Stays null if the reply can't be read or has no error_code, because the catch
				// only prints the trace and the check below then takes the error branch.
				String error_code = null;
				JSONObject object = Common.StringToJson(result.result);
				try {
					error_code = object.getString("error_code");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Only the string "1" counts as success, so a reply with error_code "0" or "2" is
				// reported as an error.
				if ("1".equals(error_code)) {
					sendActionMsg(ActionType.MSG_RESPONSE_SUCCESS, result.result);
				} else {
					sendActionMsg(ActionType.MSG_RESPONSE_ERROR, "评论失败");
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				sendActionMsg(ActionType.MSG_INTERNET_ERROR, "网络访问错误");

			}
		});
		bq.doSignPost();
	}
}
