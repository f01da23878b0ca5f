/*
 * Fetches one page of the circle list for a user and qj_id. A page counter is kept and advanced
 * after each successful load, so the Handler learns which page to ask for next.
 */
package com.brivobex.action;

import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.bean.FriendGroupResponse;

public class FriendGroupAction extends BaseAction {

	/**
	 * Set by every getData call and increased by one on each successful response.
	 */
	private int page;
	public FriendGroupAction(Handler handler) {
		super(handler);
	}

	public void getData(int uId, int wdId, final int page) {
		this.page = page;
		BaseRequest bq = new BaseRequest();
		bq.params.addBodyParameter("uid", String.valueOf(uId));
		bq.params.addBodyParameter("qj_id", String.valueOf(wdId));
		bq.params.addBodyParameter("page", String.valueOf(page));
		// The same three values go both into the body parameters and into the query string of the
		// GET URL.
		bq.url = "circle/circlelist?uid="+String.valueOf(uId)+"&qj_id="+String.valueOf(wdId)+"&page="+String.valueOf(page);

		bq.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				// Starts as an empty-constructed response, so a body that fails to parse still
				// leaves a bean whose error_code decides the branch.
				FriendGroupResponse bean = new FriendGroupResponse();
				try{
					bean = JSONObject.parseObject(result.result, FriendGroupResponse.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				String error_code = bean.error_code;
				if("1".equals(error_code)){
					FriendGroupAction.this.page ++;
					// The final parameter, not the field, tells a first page from a later one. A
					// successful getData(..., 1) sends 0 with 2, and getData(..., 3) sends 1 with
					// 4.
					if (page == 1)
						sendActionMsg(0, FriendGroupAction.this.page, bean); 
					else
						sendActionMsg(1, FriendGroupAction.this.page, bean); 
				}else{
					// Errors report the requested page unchanged, so a retry asks for the same
					// page.
					sendActionMsg(3, page, "服务器没有数据");
				} 
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				System.out.println(error.getExceptionCode());
				sendActionMsg(3, page, "请求失败");
			}
		});
		bq.doSignGet();
	}
}
