/*
 * Fetches the data for one wedding page and passes it to the handler. getData posts qj_id and uid
 * to wedding/wedding_index with doSignPost. fastjson maps the reply onto a WeddingPageBean, which
 * is sent whole under code 0 when its error_code is "1"; otherwise only the error code is sent,
 * under code 3, and a failed request sends ActionType.MSG_INTERNET_MESSAGE.
 */
package com.brivobex.action;

import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.bean.WeddingPageBean;

public class WeddingPageAction extends BaseAction {

	public WeddingPageAction(Handler handler) {
		super(handler);
	}
	
	public void getData(int wdId,int userId){
		final BaseRequest bq=new BaseRequest();
		bq.params.addBodyParameter("qj_id", String.valueOf(wdId));
		bq.params.addBodyParameter("uid", String.valueOf(userId));
		bq.url="wedding/wedding_index";
		System.out.println(String.valueOf(wdId)+"wdid");
		System.out.println(String.valueOf(userId)+"userId");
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
				System.out.println("返回的数据"+result.result);
				// Reply keys that the bean doesn't match are left unset, so a reply without
				// error_code makes the comparison below fail and sends code 3 with a null payload.
				WeddingPageBean wdb=JSONObject.parseObject(result.result,WeddingPageBean.class);
				String error_code=wdb.error_code;
				if ("1".equals(error_code)) {
					sendActionMsg(0, wdb);
				} else {
					sendActionMsg(3, error_code);
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				System.out.println("----WeddingPageAction----服务器出问题了");
				sendActionMsg(3, ActionType.MSG_INTERNET_MESSAGE);
			}
		});
		bq.doSignPost();
	}
}
