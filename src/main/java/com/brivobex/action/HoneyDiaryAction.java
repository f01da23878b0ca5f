/*
 * Posts a user id and an invitation id to diary/diary_list and passes the result to the handler. A
 * reply parsed with error_code "1" sends the HoneyDiaryResponse with what 0, and any other code is
 * itself sent with what 3.
 */
package com.brivobex.action;

import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.entity.HoneyDiaryResponse;

public class HoneyDiaryAction extends BaseAction {

	public HoneyDiaryAction(Handler handler) {
		super(handler);
	}
	
	public void getData(int uId,int wdId) {
		
		BaseRequest bq = new BaseRequest();
		bq.params.addBodyParameter("uid", String.valueOf(uId));
		bq.params.addBodyParameter("qj_id", String.valueOf(wdId));
		
		bq.url = "diary/diary_list";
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

				// The new object stays in bean if parsing throws, so the error_code check below
				// still runs rather than stopping the callback.
				HoneyDiaryResponse bean = new HoneyDiaryResponse();
				String myResult = result.result;
				try {
					bean = JSONObject.parseObject(myResult, HoneyDiaryResponse.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if ("1".equals(bean.error_code)) {
					sendActionMsg(0,bean);
				} else {
					sendActionMsg(3, bean.error_code);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				
			}
		});
		bq.doSignPost();
	}

	
}
