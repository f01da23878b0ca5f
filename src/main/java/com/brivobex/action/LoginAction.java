/*
 * Signs a user in through one of three server checks and, on success, copies the returned profile
 * into the UserInfo singleton. Login posts phone and imei, CodeLogin posts a watchcode, and
 * isRegBound sends phone and imei as a GET query. All three parse the reply into UserInfoEntity
 * and fill UserInfo the same way. Success sends code 0 with the raw reply string. A rejected reply
 * and a network failure both send code 3 and differ only in the message text.
 */
package com.brivobex.action;

import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.UserInfo;
import com.brivobex.entity.UserInfoEntity;
import com.brivobex.utils.LogUtil;

/**
 * 用户登录相关的业务逻辑实现
 */
public class LoginAction extends BaseAction {
    /**
     * Only forwards the Handler to BaseAction.
     */
    public LoginAction(Handler handler) {
        super(handler);
    }

    /**
     * phone is final because the success callback stores it as the account; imei is only posted.
     */
    public void Login(final String phone, String imei) {
        BaseRequest bq = new BaseRequest();
        bq.url = "user/digits_login";
        bq.params.addBodyParameter("phone", phone);
        bq.params.addBodyParameter("imei", imei);
        //回调接口
        bq.SetcallBack(new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                // 登录中
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.log("TAG", "登陆=" + responseInfo.result);

                UserInfoEntity userInfoEntity = JSONObject.parseObject(responseInfo.result, UserInfoEntity.class);
                String error_code = userInfoEntity.getError_code();
                // Only error_code "1" counts as success. Any other value, including a missing one,
                // goes to the else branch.
                if ("1".equals(error_code)) {
                    UserInfo.getInstance().setMyHeadimg(userInfoEntity.getHeadimg());
                    UserInfo.getInstance().setAccount(phone);
                    UserInfo.getInstance().setMyUserName(userInfoEntity.getUser_name());
                    // uid arrives as a string and is parsed here. A non-numeric uid throws
                    // NumberFormatException after the head image, account and user name are
                    // already stored, and then no message is sent.
                    UserInfo.getInstance().setUserId(Integer.parseInt(userInfoEntity.getUid()));
                    UserInfo.getInstance().setPassword("123456");//当手机登录时，默认密码为123456；
                    UserInfo.getInstance().setBrivoBexCode(userInfoEntity.getLh_num());
                    UserInfo.getInstance().setSex(userInfoEntity.getSex());
                    UserInfo.getInstance().setMaritalStatus(userInfoEntity.getMarital_status());
                    UserInfo.getInstance().setRealName(userInfoEntity.getTruename());
                    // The caller gets the unparsed JSON string, not the entity, so any field that
                    // is not copied into UserInfo has to be read from that string.
                    sendActionMsg(0, responseInfo.result);

                } else {
                    sendActionMsg(3, "登录失败");
                }


            }


            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("TAG", "message=" + s + "code=" + e.getExceptionCode());
                // Network failure reuses code 3, with different text from a rejected login.
                sendActionMsg(3, "验证失败。");
            }
        });
        bq.doSignPost();

    }

    /**
     * 将提供的动态或者语音口令解析开
     */

    public void CodeLogin(String watchcode) {
        BaseRequest bq = new BaseRequest();
        bq.url = "user/watchcode";
        bq.params.addBodyParameter("watchcode", watchcode);
        bq.SetcallBack(new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.v("TAG", "动态口令  =" + responseInfo.result);

                UserInfoEntity userInfoEntity = JSONObject.parseObject(responseInfo.result, UserInfoEntity.class);
                String error_code = userInfoEntity.getError_code();
                if ("1".equals(error_code)) {
                    UserInfo.getInstance().setMyHeadimg(userInfoEntity.getHeadimg());
                    // Unlike Login, the account comes from the phone field of the reply, because
                    // only a watchcode was sent.
                    UserInfo.getInstance().setAccount(userInfoEntity.getPhone());
                    UserInfo.getInstance().setMyUserName(userInfoEntity.getUser_name());
                    UserInfo.getInstance().setUserId(Integer.parseInt(userInfoEntity.getUid()));
                    UserInfo.getInstance().setPassword("123456");//当手机登录时，默认密码为123456；
                    UserInfo.getInstance().setBrivoBexCode(userInfoEntity.getLh_num());
                    UserInfo.getInstance().setSex(userInfoEntity.getSex());
                    UserInfo.getInstance().setMaritalStatus(userInfoEntity.getMarital_status());
                    UserInfo.getInstance().setRealName(userInfoEntity.getTruename());
                    sendActionMsg(0, responseInfo.result);

                } else {
                    sendActionMsg(3, "登录失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

                sendActionMsg(3, "验证失败。");
            }
        });
        bq.doSignPost();

    }


    /**
     * 判断是否更换过手机
     */
    public void isRegBound(final String phone, String imei) {
        BaseRequest request = new BaseRequest();
        // phone and imei are appended straight into the query string. For phone "100" and imei
        // "42" the url is user/is_reg?phone=100&imei=42.
        request.url = "user/is_reg?phone="+phone+"&imei="+imei;
        request.SetcallBack(new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.v("TAG","是否更换手机"+responseInfo.result);

                UserInfoEntity userInfoEntity = JSONObject.parseObject(responseInfo.result, UserInfoEntity.class);
                String error_code = userInfoEntity.getError_code();
                // A "1" reply is handled exactly as in Login, so this check also stores the user's
                // profile and the given phone in UserInfo.
                if ("1".equals(error_code)) {
                    UserInfo.getInstance().setMyHeadimg(userInfoEntity.getHeadimg());
                    UserInfo.getInstance().setAccount(phone);
                    UserInfo.getInstance().setMyUserName(userInfoEntity.getUser_name());
                    UserInfo.getInstance().setUserId(Integer.parseInt(userInfoEntity.getUid()));
                    UserInfo.getInstance().setPassword("123456");//当手机登录时，默认密码为123456；
                    UserInfo.getInstance().setBrivoBexCode(userInfoEntity.getLh_num());
                    UserInfo.getInstance().setSex(userInfoEntity.getSex());
                    UserInfo.getInstance().setMaritalStatus(userInfoEntity.getMarital_status());
                    UserInfo.getInstance().setRealName(userInfoEntity.getTruename());
                    sendActionMsg(0, responseInfo.result);

                } else {
                    sendActionMsg(3, "登录失败");
                }


            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Failure here also sends code 3, matching the other two login paths.
                sendActionMsg(3, "验证失败。");
            }
        });
        request.doSignGet();
    }

}
