/*
 * Posts a new budget figure for a user and qj_id to budget/budget_update. It reports 0 on
 * error_code "1", 3 with the code otherwise, or the network-error type if the request fails.
 */
package com.brivobex.action;

import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class FinancialEditAction extends BaseAction{

	public FinancialEditAction(Handler handler) {
		super(handler);
	}
	public void submit(int uId, int wdId, String myMoney) {
		BaseRequest bq = new BaseRequest();

		bq.params.addBodyParameter("uid", String.valueOf(uId));
		bq.params.addBodyParameter("qj_id", String.valueOf(wdId));
		// myMoney is already a String, so String.valueOf takes the Object overload here and a null
		// amount is sent as the text "null".
		bq.params.addBodyParameter("budget_num", String.valueOf(myMoney));

		bq.url = "budget/budget_update";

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
				// Only error_code is read from the reply; it is passed on in both branches.
				String error_code = JSONObject.parseObject(result.result).getString("error_code");
				if("1".equals(error_code)){
					sendActionMsg(0,error_code); 
				}else{
					sendActionMsg(3,error_code);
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
