/*
 * Sends user feedback to feedback/feedbackadd, either with compressed picture attachments or with
 * an empty file field, and fetches the current user's feedback list from feedback/list. Each
 * method builds a BaseRequest and attaches a callback that turns the server reply into a message
 * code through sendActionMsg. It then sends the request as a signed POST or GET. Code 0 carries
 * the successful payload, and code 3 carries either the server's error_code or a no-feedback text.
 */
package com.brivobex.action;

import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.UserInfo;
import com.brivobex.entity.CallBackListEntity;
import com.brivobex.utils.Common;
import com.brivobex.utils.ImageUtil;
import com.brivobex.utils.LogUtil;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class OpinionAction extends BaseAction {
	
	public OpinionAction(Handler hn) {
		super(hn);
	}

	 /**
	  * Every picture path is compressed through ImageUtil.OptimizingMyBitmap on the calling thread
	  * before it is attached, so compression finishes before this method sends the request.
	  */
	 public void request(String uid, String content, String phone, List<String> resultPic) {
		 	BaseRequest bq = new BaseRequest();
	        bq.params.addBodyParameter("uid",uid);
	        bq.params.addBodyParameter("content",content);
	        bq.params.addBodyParameter("phone",phone);
	        bq.params.addBodyParameter("type", "1");
	        for (int i = 0; i < resultPic.size(); i++) {
	        	// Each part name joins "file", the zero-based index and a trailing 1: the first
	        	// picture is file01, the second file11, and the eleventh file101.
	        	bq.params.addBodyParameter("file"+i+"1", new File(ImageUtil.OptimizingMyBitmap(resultPic.get(i))));
			}
	        bq.url = "feedback/feedbackadd";
	        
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
	            public void onSuccess(ResponseInfo<String> responseInfo) {
	            	// error_code stays null if reading it throws, for example when the key is
	            	// absent, and null then takes the else branch as the code 3 payload.
	            	String error_code = null;
	            	JSONObject object = Common.StringToJson(responseInfo.result);
	            	try {
						error_code = object.getString("error_code");
					} catch (Exception e) {
						e.printStackTrace();
					}
	            	// Only the exact string "1" counts as success, and the whole ResponseInfo, not
	            	// the parsed JSON, is handed on with code 0.
	            	if ("1".equals(error_code)) {
						sendActionMsg(0, responseInfo);
					}else {
						 sendActionMsg(3,error_code);
					}
	            }

	            @Override
	            public void onFailure(HttpException error, String msg) {
	            }
	        });
	        bq.doSignPost();
	 }
	 
	 public void requestNoPic(String uid, String content, String phone) {
		 	BaseRequest bq = new BaseRequest();
	        bq.params.addBodyParameter("uid",uid);
	        bq.params.addBodyParameter("content",content);
	        bq.params.addBodyParameter("phone",phone);
	        // file1 is sent as an empty text field rather than left out, while request names its
	        // parts file01 and up.
	        bq.params.addBodyParameter("file1", "");
	        bq.params.addBodyParameter("type", "1");
	        bq.url = "feedback/feedbackadd";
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
	            public void onSuccess(ResponseInfo<String> responseInfo) {
	            	String error_code = null;
	            	JSONObject object = Common.StringToJson(responseInfo.result);
	            	try {
						error_code = object.getString("error_code");
					} catch (Exception e) {
						e.printStackTrace();
					}
	            	if ("1".equals(error_code)) {
						sendActionMsg(0, responseInfo);
					}else {
						 sendActionMsg(3,error_code);
					}
	            }

	            @Override
	            public void onFailure(HttpException error, String msg) {
	            }
	        });
	        bq.doSignPost();
	 }
	 
	 public void GetCallBackList(){
			BaseRequest bq = new BaseRequest();
	        // The user id travels in the query string of a GET, so no body parameters are set.
	        bq.url = "feedback/list?uid="+UserInfo.getInstance().getUserId();
	        bq.SetcallBack(new RequestCallBack() {
				@Override
				public void onSuccess(ResponseInfo responseInfo) {
					LogUtil.log("responseInfo", responseInfo.result.toString());
					CallBackListEntity callBackListEntity = JSON.parseObject(responseInfo.result.toString(), CallBackListEntity.class);
					// An error_code of "0", or a list that is missing or empty, gives code 3 with
					// the no-feedback text. Any other code with at least one entry sends the list
					// itself with code 0.
					if("0".equals(callBackListEntity.getError_code())){
						sendActionMsg(3, "暂无反馈信息");
					}else {
						if(callBackListEntity.getList() != null && callBackListEntity.getList().size() !=0){
							sendActionMsg(0, callBackListEntity.getList());
						}else {
							sendActionMsg(3, "暂无反馈信息");
						}
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// A transport failure also ends as code 3 with the same text, so the code
					// alone does not tell an empty list from a failed request.
					LogUtil.log("responseInfo_error", ""+error.getExceptionCode());
					sendActionMsg(3, "暂无反馈信息");
				}
	            
	        });
	        bq.doSignGet();
		}
}
