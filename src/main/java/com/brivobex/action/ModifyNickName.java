/*
 * Sends a new user name for a given uid with doSignPost and reports the server's answer through
 * sendActionMsg. The uid comes from the caller rather than from UserInfo, and nothing local is
 * updated here.
 */
package com.brivobex.action;

import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 修改用户名
 */
public class ModifyNickName extends BaseAction {
    public ModifyNickName(Handler handler) {
        super(handler);
    }

    /**
     * 提交结果到服务器
     *
     * @param userId
     * @param newNickName
     */
    public void request(int userId, String newNickName) {
        BaseRequest request = new BaseRequest();
        request.params.addBodyParameter("uid", String.valueOf(userId));
        request.params.addBodyParameter("username", newNickName);
        request.url = "user/username";
        request.SetcallBack(new RequestCallBack<String>() {
            // onStart and onLoading only call super and add no behaviour.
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
                String result = responseInfo.result;
                JSONObject jsonObject = JSONObject.parseObject(result);
                String error_code = jsonObject.getString("error_code");
                // error_code "1" sends code 1 and anything else sends code 4, both with the code
                // string. A reply without error_code gets null from getString, so it goes to code
                // 4 with a null payload.
                if ("1".equals(error_code)) {
                    //成功
                    sendActionMsg(1, error_code);
                } else {
                    //失败
                    sendActionMsg(4, error_code);
                }
            }

            // A network failure sends no message.
            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
        request.doSignPost();


    }
}
