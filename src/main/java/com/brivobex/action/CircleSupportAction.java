/*
 * Posts a praise on a circle item and deletes a circle item, each as a signed POST whose reply
 * error_code is read with fastjson. The praise call uses MSG_RESPONSE_SUCCESS_ONE and ERROR_ONE,
 * and the delete uses MSG_RESPONSE_SUCCESS and ERROR, so both can report to one Handler. In every
 * reported case the message object is the error_code string.
 */
package com.brivobex.action;

import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class CircleSupportAction extends BaseAction {

    public CircleSupportAction(Handler handler) {
        super(handler);
    }

    /**
     * user_id arrives as an int and is sent as its decimal string, so 42 becomes "42".
     */
    public void Request(int user_id, String user_name, String circle_id) {
        BaseRequest bq = new BaseRequest();
        bq.params.addBodyParameter("user_id", String.valueOf(user_id));
        bq.params.addBodyParameter("user_name", user_name);
        bq.params.addBodyParameter("circle_id", circle_id);
        bq.url = "circle/CircleAddPraise";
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
                String error_code = JSONObject.parseObject(result.result)
                        .getString("error_code");
                // Four codes count as handled, and the code itself is passed on so the Handler can
                // tell them apart. A reply with error_code "-2" yields SUCCESS_ONE with "-2",
                // while "3" yields ERROR_ONE with "3".
                if ("1".equals(error_code) || "0".equals(error_code)
                        || "2".equals(error_code) || "-2".equals(error_code)) {
                    sendActionMsg(ActionType.MSG_RESPONSE_SUCCESS_ONE,
                            error_code);
                } else {
                    sendActionMsg(ActionType.MSG_RESPONSE_ERROR_ONE, error_code);
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {

            }
        });
        bq.doSignPost();
    }

    /**
     * Sends to the same path as DeleteMyCircleNews, but names the id field user_id, not uid.
     */
    public void CircleDeleteItem(int user_id, String circle_id) {
        BaseRequest bq = new BaseRequest();
        bq.params.addBodyParameter("user_id", String.valueOf(user_id));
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
                String error_code = JSONObject.parseObject(result.result)
                        .getString("error_code");
                // Only "1" counts here. A missing error_code gives null from getString and goes to
                // the error branch with a null object.
                if ("1".equals(error_code)) {
                    sendActionMsg(ActionType.MSG_RESPONSE_SUCCESS, error_code);
                } else {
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
