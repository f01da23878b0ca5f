/*
 * Deletes one circle item by posting uid and circle_id to circle/Circledelete and reports the
 * reply's error_code to the Handler. "1" gives MSG_RESPONSE_SUCCESS and anything else gives
 * MSG_RESPONSE_ERROR, each with the code as the object. A network failure gives
 * MSG_INTERNET_ERROR.
 */
package com.brivobex.action;

import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class DeleteMyCircleNews extends BaseAction {
    public DeleteMyCircleNews(Handler handler) {
        super(handler);
    }

    /**
     * Uses the same path as CircleSupportAction.CircleDeleteItem, but sends the user id under the
     * key uid instead of user_id.
     */
    public void deleteCircleNews(int uid, String circle_id) {
        BaseRequest bq = new BaseRequest();
        bq.params.addBodyParameter("uid", String.valueOf(uid));
        bq.params.addBodyParameter("circle_id", circle_id);
        bq.url = "circle/Circledelete";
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
                String myResult = result.result;
                // fastjson's getString yields null for a missing key, so such a reply goes to the
                // error branch with a null object.
                String error_code = JSONObject.parseObject(myResult)
                        .getString("error_code");
                if ("1".equals(error_code)) {
                	 sendActionMsg(ActionType.MSG_RESPONSE_SUCCESS, error_code);
                }else {		
					sendActionMsg(ActionType.MSG_RESPONSE_ERROR, error_code);
				}

            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                sendActionMsg(ActionType.MSG_INTERNET_ERROR, "网络访问错误");
            }
        });
        bq.doSignPost();
    }

}
