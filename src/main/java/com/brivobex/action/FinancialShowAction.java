/*
 * Requests one budget record for an invitation and reports the parsed result through
 * sendActionMsg. getData puts the user, invitation and budget ids into the body of a BaseRequest,
 * attaches a callback and sends it with doSignPost. The callback parses the reply into a
 * FinancialDetailBean and passes either the bean or its error code on.
 */
package com.brivobex.action;

import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.bean.FinancialDetailBean;

public class FinancialShowAction extends BaseAction{

	public FinancialShowAction(Handler handler) {
		super(handler);
	}

	/**
	 * Fetches one budget entry by budget_id. Unlike the other budget actions, success is sent as
	 * code 1 and a bad code as 4, so the handler must match those values.
	 */
	public void getData(int uId, int wdId, String budget_id) {
		BaseRequest bq = new BaseRequest();

		// Both ids are turned into text with String.valueOf and sent without any range check, so 0
		// or a negative id goes out as it is.
		bq.params.addBodyParameter("uid", String.valueOf(uId));
		bq.params.addBodyParameter("qj_id", String.valueOf(wdId));
		bq.params.addBodyParameter("budget_id", budget_id);
		bq.url = "budget/budget_listone";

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
				// fastjson fills the bean's fields from matching JSON keys, and only error_code is
				// checked before the bean is passed on.
				FinancialDetailBean bean = JSONObject.parseObject(myResult, FinancialDetailBean.class);
				String error_code = bean.error_code;
				if("1".equals(error_code)){
					sendActionMsg(1, bean); 
				}else{
					sendActionMsg(4, error_code);
				} 
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				// Every transport failure gives the same fixed text, and both the HttpException
				// and msg are dropped.
				sendActionMsg(ActionType.MSG_INTERNET_ERROR, "网络错误");
			}
		});
		bq.doSignPost();
	}
}
