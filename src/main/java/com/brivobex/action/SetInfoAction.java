/*
 * Updates profile fields (sex, real name, marital status) through signed POSTs, one endpoint per
 * field. Each field has two methods. The plain method uses the logged-in user's id and writes the
 * new value into the UserInfo singleton, but only inside the success callback. The "Part" method
 * takes the uid from the caller and never touches the local cache. Every method sends code 0 on
 * success and ActionType.MSG_INTERNET_ERROR on failure, each with a fixed text.
 */
package com.brivobex.action;

import android.os.Handler;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.UserInfo;
import com.brivobex.utils.LogUtil;

public class SetInfoAction extends BaseAction{

	public SetInfoAction(Handler mainHandler) {
		super(mainHandler);
	}
	
	//设置自己的性别
	public void SetSex(final String sex){
		final BaseRequest bq=new BaseRequest();
		bq.url="user/sex";
		bq.params.addBodyParameter("uid", String.valueOf(UserInfo.getInstance().getUserId()));
		bq.params.addBodyParameter("sex", sex);
		// The callback is the raw RequestCallBack type, so responseInfo.result is typed as Object
		// here.
		bq.SetcallBack(new RequestCallBack() {

			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				// The cache changes only after the server accepts the update, so a failed request
				// leaves the stored sex as it was. The parameter is final so this inner class can
				// capture it.
				UserInfo.getInstance().setSex(sex);
				sendActionMsg(0, "更新正确");
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				sendActionMsg(ActionType.MSG_INTERNET_ERROR, "更新信息错误");
			}
			
		});
		bq.doSignPost();
	}
	
	//设置其他人的性别
	public void SetPartSex(String uid,String sex){
		// Same endpoint as SetSex, but the uid comes from the caller. Because the target may be
		// someone else, UserInfo is not updated.
		final BaseRequest bq=new BaseRequest();
		bq.url="user/sex";
		bq.params.addBodyParameter("uid", uid);
		bq.params.addBodyParameter("sex", sex);
		bq.SetcallBack(new RequestCallBack() {

			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				sendActionMsg(0, "更新正确");
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				sendActionMsg(ActionType.MSG_INTERNET_ERROR, "更新信息错误");
			}
			
		});
		bq.doSignPost();
	}

	//设置自己的姓名
	public void SetTrueName(final String truename){
		final BaseRequest bq=new BaseRequest();
		bq.url="user/truename";
		// The ""+ concatenation yields the same string as the String.valueOf used in the other
		// methods.
		bq.params.addBodyParameter("uid", ""+UserInfo.getInstance().getUserId());
		bq.params.addBodyParameter("truename", truename);
		bq.SetcallBack(new RequestCallBack() {

			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				UserInfo.getInstance().setRealName(truename);
				
				// The raw result is Object, so it is turned into text with toString before
				// logging.
				LogUtil.log("sucess", responseInfo.result.toString());
				sendActionMsg(0, "更新正确");
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Logs only the exception code, under the same tag the success path uses.
				LogUtil.log("sucess", error.getExceptionCode()+"");
				sendActionMsg(ActionType.MSG_INTERNET_ERROR, "更新信息错误");
			}
			
		});
		bq.doSignPost();
	}
	
	//设置别人的姓名
	public void SetPartTrueName(String uid,String truename){
		final BaseRequest bq=new BaseRequest();
		bq.url="user/truename";
		bq.params.addBodyParameter("uid", uid);
		bq.params.addBodyParameter("truename", truename);
		bq.SetcallBack(new RequestCallBack() {

			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				sendActionMsg(0, "更新正确");
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				sendActionMsg(ActionType.MSG_INTERNET_ERROR, "更新信息错误");
			}
			
		});
		bq.doSignPost();
	}
	
	//设置自己的婚恋状态
	public void SetMaritalState(final String MaritalStatus){
		final BaseRequest bq=new BaseRequest();
		bq.url="user/marital_status";
		bq.params.addBodyParameter("uid",  String.valueOf(UserInfo.getInstance().getUserId()));
		bq.params.addBodyParameter("marital_status", MaritalStatus);
		bq.SetcallBack(new RequestCallBack() {

			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				// As with sex and name, the cached marital status changes only on a successful
				// response.
				UserInfo.getInstance().setMaritalStatus(MaritalStatus);
				sendActionMsg(0, "更新正确");
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				sendActionMsg(ActionType.MSG_INTERNET_ERROR, "更新信息错误");
			}
			
		});
		bq.doSignPost();
	}
	
	//设置别人的婚恋状态
	public void SetPartMaritalState(String uid,String MaritalStatus){
		// The caller-supplied uid is sent unchanged, and the local UserInfo is left alone.
		final BaseRequest bq=new BaseRequest();
		bq.url="user/marital_status";
		bq.params.addBodyParameter("uid",  uid);
		bq.params.addBodyParameter("marital_status", MaritalStatus);
		bq.SetcallBack(new RequestCallBack() {

			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				sendActionMsg(0, "更新正确");
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				sendActionMsg(ActionType.MSG_INTERNET_ERROR, "更新信息错误");
			}
			
		});
		bq.doSignPost();
	}
	
	
	
}
