/*
 * Posts a phone and a new password to user/update. When the server accepts, the phone, password,
 * returned user name and uid are stored in UserInfo. The reply is read with org.json through
 * Common.StringToJson, so a lookup of an absent key throws rather than returning null.
 */
package com.brivobex.action;

import android.os.Handler;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.UserInfo;
import com.brivobex.utils.Common;

import org.json.JSONObject;

/**
 * 实现密码修改
 */
public class ModifyPW extends BaseAction {
    public ModifyPW(Handler handler) {
        super(handler);
    }

    /**
     * 提交密码修改请求
     * @param phone
     * @param pw
     */
    public void modifyPw(final String phone, final String pw) {
        BaseRequest bq = new BaseRequest();
        bq.params.addBodyParameter("phone", phone);
        bq.params.addBodyParameter("password", pw);
        bq.url="user/update";
        bq.SetcallBack(new RequestCallBack<String>(){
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
                // All four fields start as null so the checks below still run when the reply lacks
                // some of them.
                String error_code=null,msg = null,uid = null,userName = null;

                JSONObject jsonObject = Common.StringToJson(responseInfo.result);
                // Keys are read in order inside one try block. If uid is absent, getString throws
                // there, user_name is never read, and both stay null while error_code and msg are
                // kept.
                try {
                    error_code = jsonObject.getString("error_code");
                    msg = jsonObject.getString("msg");
                    uid = jsonObject.getString("uid");
                    userName = jsonObject.getString("user_name");
                    jsonObject.getString("qj_id");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if ("1".equals(error_code)) {
                    try {

                        // A null or non-numeric uid makes parseInt throw after account, password
                        // and user name are already set. The exception is printed, and code 0 is
                        // still sent.
                        UserInfo.getInstance().setAccount(phone);
                        UserInfo.getInstance().setPassword(pw);
                        UserInfo.getInstance().setUserName(userName);
                        UserInfo.getInstance().setUserId(Integer.parseInt(uid));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Code 0 carries the ResponseInfo object itself, not its result string as
                    // LoginAction sends.
                    sendActionMsg(0, responseInfo);
                } else {
                    // A rejection sends code 3 with the server's msg, which is null if msg was
                    // missing.
                    sendActionMsg(3,msg);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                sendActionMsg(3, ActionType.MSG_INTERNET_MESSAGE);
            }
        });
        bq.doSignPost();



    }
}
