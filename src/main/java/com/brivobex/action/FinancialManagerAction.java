/*
 * Loads the budget list for a user and qj_id from budget/budget_list. It hands the Handler either
 * the parsed FinancialManagerResponse (code 0) or the failing error_code (code 3); a failed
 * request sends the network-error type.
 */
package com.brivobex.action;

import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.bean.FinancialManagerResponse;

public class FinancialManagerAction extends BaseAction{
	
	public FinancialManagerAction(Handler handler) {
		super(handler);
	}

	public void getData(String uId, String wId) {
		BaseRequest bq = new BaseRequest();
		bq.params.addBodyParameter("uid", uId);
		bq.params.addBodyParameter("qj_id", wId);
		bq.url = "budget/budget_list";
		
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
				String myResult = result.result;
				// The whole body is mapped onto FinancialManagerResponse in one step, and its
				// public error_code field picks the branch. The receiver of code 0 gets the full
				// bean.
				FinancialManagerResponse bean = JSONObject.parseObject(myResult, FinancialManagerResponse.class);
				String error_code = bean.error_code;
				if("1".equals(error_code)){
					sendActionMsg(0, bean); 
				}else{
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
