/*
 * Reads and saves one love-story record keyed by uid and qj_id, through signed POSTs to
 * user/lovestory and user/lovestory_update. Both methods parse the reply into WriteLoveStoryBean
 * and report 0 when error_code is "1" and 3 otherwise, including on network failure. Because the
 * codes are shared, a Handler serving both methods has to tell them apart by payload: GetData's
 * success sends the bean, while Update's success sends a string.
 */
package com.brivobex.action;

import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.bean.WriteLoveStoryBean;

public class WriteLoveStoryAction extends BaseAction {

	public WriteLoveStoryAction(Handler handler) {
		super(handler);
	}

	/**
	 * Loads the love-story fields for uid and qj_id. error_code "1" posts 0 with the parsed
	 * WriteLoveStoryBean, and any other code posts 3 with that code. A network failure posts 3
	 * with the network error text.
	 */
	public void GetData(String userId, String wdId) {
		final BaseRequest bq = new BaseRequest();
		bq.params.addBodyParameter("uid", userId);
		bq.params.addBodyParameter("qj_id", wdId);
		bq.url = "user/lovestory";
		bq.SetcallBack(new RequestCallBack<String>() {
			WriteLoveStoryBean bean;

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				bean = JSONObject.parseObject(responseInfo.result, WriteLoveStoryBean.class);
				String error_code = bean.error_code;
				System.out.println("初吻初吻初吻初吻初吻初吻====" + error_code);
				if ("1".equals(error_code)) {
					sendActionMsg(0, bean);
				} else {
					sendActionMsg(3, error_code);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				System.out.println("服务器出错");
				sendActionMsg(3, ActionType.MSG_INTERNET_MESSAGE);
			}
		});
		bq.doSignPost();
	}

	/**
	 * Each argument fills one form field, in order; moveBoy is sent as movedboy. Dates and places
	 * are passed as plain strings, and their format is not checked here.
	 */
	public void Update(String userId, String wdId, String mitTime, String mitPlace, String mit, String kissTime,
			String kissPlace, String kiss, String movedGirl, String moveBoy, String marryTime, String marryPlace,
			String marry) {
		final BaseRequest bq = new BaseRequest();
		bq.params.addBodyParameter("uid", userId);
		bq.params.addBodyParameter("qj_id", wdId);
		bq.params.addBodyParameter("mit_time", mitTime);
		bq.params.addBodyParameter("mit_place", mitPlace);
		bq.params.addBodyParameter("mit", mit);
		bq.params.addBodyParameter("kiss_time", kissTime);
		bq.params.addBodyParameter("kiss_place", kissPlace);
		bq.params.addBodyParameter("kiss", kiss);
		bq.params.addBodyParameter("movedgirl", movedGirl);
		bq.params.addBodyParameter("movedboy", moveBoy);
		bq.params.addBodyParameter("marry_time", marryTime);
		bq.params.addBodyParameter("marry_place", marryPlace);
		bq.params.addBodyParameter("marry", marry);
		bq.url = "user/lovestory_update";
		bq.SetcallBack(new RequestCallBack<String>() {
			WriteLoveStoryBean bean;

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				bean = JSONObject.parseObject(responseInfo.result, WriteLoveStoryBean.class);
				String error_code = bean.error_code;
				if ("1".equals(error_code)) {
					// Success posts 0 with the string "1", not the parsed bean.
					sendActionMsg(0, error_code);
				} else {
					sendActionMsg(3, error_code);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A network failure shares code 3 with a server refusal, but its payload is
				// ActionType.MSG_INTERNET_MESSAGE instead of an error_code.
				sendActionMsg(3, ActionType.MSG_INTERNET_MESSAGE);
			}
		});
		bq.doSignPost();
	}

}
