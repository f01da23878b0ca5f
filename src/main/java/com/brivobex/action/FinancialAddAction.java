/*
 * Creates a budget entry by posting its title, amount, time, note and an image as form fields to
 * budget/budget_add. It then tells the Handler whether the server accepted it (0), rejected it (3,
 * with the error_code) or could not be reached (the network-error type).
 */
package com.brivobex.action;

import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.utils.ImageUtil;

import java.io.File;

public class FinancialAddAction extends BaseAction{

	public FinancialAddAction(Handler handler) {
		super(handler);
	}

	public void addData(int uId, int wdId, String budget_title, String budget_money,
			String budget_time, String budget_note, String brivobexIcon) {
		BaseRequest bq = new BaseRequest();
		// The int ids are sent as their decimal strings, so 12 becomes "12".
		bq.params.addBodyParameter("uid", String.valueOf(uId));
		bq.params.addBodyParameter("qj_id", String.valueOf(wdId));
		bq.params.addBodyParameter("budget_title", budget_title);
		bq.params.addBodyParameter("budget_money", budget_money);
		
		// ImageUtil.OptimizingMyBitmap runs on the calling thread before the request is sent. The
		// path it returns is uploaded as file1 with a JPEG content type.
		bq.params.addBodyParameter("file1", new File(ImageUtil.OptimizingMyBitmap(brivobexIcon)), "image/jpeg");
		bq.params.addBodyParameter("budget_note", budget_note);
		bq.params.addBodyParameter("budget_time", budget_time);
		bq.url = "budget/budget_add";
		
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
				String error_code = JSONObject.parseObject(myResult).getString("error_code");

				if("1".equals(error_code)){
					// Both branches pass the error_code string, so the receiver tells them apart
					// by message code alone.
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
