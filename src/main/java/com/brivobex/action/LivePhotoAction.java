/*
 * Sends the live-feed requests for the current user and invitation and turns each server reply
 * into a numeric message through sendActionMsg. Every method builds a fresh BaseRequest, fills its
 * url and parameters from the UserInfo and InvitationInfo singletons plus its arguments, attaches
 * a callback, and only then calls doSignPost or doSignGet. Network failures all report
 * ActionType.MSG_INTERNET_ERROR. Success codes are reused across methods (AddLive and
 * getLiveDetail both use 0), so a receiver must know which request it issued to read a code.
 */
package com.brivobex.action;

import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.bean.LiveShowBean;
import com.brivobex.entity.LiveEntity;
import com.brivobex.entity.LiveShow;
import com.brivobex.gallery.util.Bimp;
import com.brivobex.utils.Common;
import com.brivobex.utils.LogUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实现现场直播发表，上传，获取直播列表，获取直播详情，直播点赞和评论
 */
public class LivePhotoAction extends BaseAction {
    /**
     * The Handler is only passed up to BaseAction. This class keeps no fields of its own, so one
     * instance can issue any of these requests.
     */
    public LivePhotoAction(Handler handler) {
        super(handler);
    }

    //新建现场直播
    public void AddLive() {
        // Posts uid, qj_id and the invitation's wd_begintime as time. InvitationInfo must already
        // hold a current invitation, because getCurrentInvitation() is dereferenced directly.
        BaseRequest bq = new BaseRequest();
        bq.url = "live/liveadd";
        bq.params.addBodyParameter("uid", UserInfo.getInstance().getUserId() + "");
        bq.params.addBodyParameter("qj_id", InvitationInfo.getInstance().getCurrentInvitation().getQj_id() + "");
        bq.params.addBodyParameter("time", String.valueOf(InvitationInfo.getInstance().getCurrentInvitation().getWd_begintime()));
        bq.SetcallBack(new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.log("创建现场直播", responseInfo.result);
                JSONObject object = Common.StringToJson(responseInfo.result);
                    try {
                        // Only live_id is read from the reply. If it is missing, getInt throws
                        // JSONException, which is printed and swallowed, so the caller then
                        // receives no message at all.
                        int live_id = object.getInt("live_id");

                        sendActionMsg(0, live_id);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                sendActionMsg(ActionType.MSG_INTERNET_ERROR, ActionType.MSG_INTERNET_MESSAGE);
            }
        });
        bq.doSignPost();


    }

    //获取现场直播列表
    public void GetLiveList(String live_id, int page) {
        BaseRequest bq = new BaseRequest();
        // The query is built by plain concatenation. With uid 5, qj_id 8, live_id "12" and page 2
        // the url is live/live_list?uid=5&qj_id=8&live_id=12&page=2.
        bq.url = "live/live_list?uid=" + UserInfo.getInstance().getUserId() + "&qj_id=" + InvitationInfo.getInstance().getCurrentInvitation().getQj_id() + "&live_id=" + live_id + "&page=" + page;

        bq.SetcallBack(new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.log("获取现场直播列表", responseInfo.result);
                LiveShowBean liveShowBean = JSON.parseObject(responseInfo.result, LiveShowBean.class);
                if (liveShowBean != null) {
                    // Here error_code "0" is the failure case, and the server msg goes out as code
                    // 3. Every other value, including a missing one, sends the whole bean as code
                    // 1. A reply that parses to null sends nothing.
                    if ("0".equals(liveShowBean.getError_code())) {
                        sendActionMsg(3, liveShowBean.getMsg());
                    } else {
                        sendActionMsg(1, liveShowBean);
                    }
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                sendActionMsg(ActionType.MSG_INTERNET_ERROR, ActionType.MSG_INTERNET_MESSAGE);
            }
        });
        bq.doSignGet();
    }


    //现场，上传图片
    public void addLivePic(String live_id, List<String> image_path) {
        BaseRequest bq = new BaseRequest();
        bq.url = "live/live_upload";
        bq.params.addBodyParameter("uid", String.valueOf(UserInfo.getInstance().getUserId()));
        bq.params.addBodyParameter("qj_id", String.valueOf(InvitationInfo.getInstance().getCurrentInvitation().getQj_id()));
        bq.params.addBodyParameter("live_id", String.valueOf(live_id));
        // Each path becomes its own repeated img_list[] body field, in list order, sent as the
        // path string itself. An empty list posts no img_list[] field at all.
        for (int i = 0; i < image_path.size(); i++) {
            bq.params.addBodyParameter("img_list[]", image_path.get(i));
        }

        bq.SetcallBack(new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                sendActionMsg(ActionType.MSG_INTERNET_ERROR, ActionType.MSG_INTERNET_MESSAGE);
                LogUtil.log("error", e.getExceptionCode() + "");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                LogUtil.log("上传现场直播", responseInfo.result);
                // The shared Bimp.tempSelectBitmap collection is emptied as soon as any reply
                // arrives, before error_code is checked, so it is cleared even when the server
                // rejects the upload.
                Bimp.tempSelectBitmap.clear();
                LiveEntity liveEntity = JSON.parseObject(responseInfo.result, LiveEntity.class);
                LogUtil.log("baseEntity", "" + responseInfo.result);
                // error_code "1" reports code 2 and "2" reports code 6, both with no payload. Any
                // other code produces no message.
                if ("1".equals(liveEntity.getError_code())) {
                    sendActionMsg(2, null);
                }
                else if ("2".equals(liveEntity.getError_code())){
                    sendActionMsg(6,null);
                }
            }

        });
        bq.doSignPost();
    }


    /**
     * 现场直播详情
     *
     * @param liveId
     */
    public void getLiveDetail(int liveId) {

        //网络请求
        BaseRequest bq = new BaseRequest();
        // liveId is sent under the query name photo_id. With uid 5 and liveId 9 the url is
        // live/livelistone?uid=5&photo_id=9.
        bq.url = "live/livelistone?uid=" + UserInfo.getInstance().getUserId() + "&photo_id=" + liveId;
        bq.SetcallBack(new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                LiveShow ld = JSON.parseObject(stringResponseInfo.result, LiveShow.class);
                // Only error_code "1" sends code 0 with the parsed LiveShow. Other replies are
                // dropped without a message.
                if ("1".equals(ld.error_code)) {
                    sendActionMsg(0, ld);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                sendActionMsg(ActionType.MSG_INTERNET_ERROR, ActionType.MSG_INTERNET_MESSAGE);
            }
        });
        bq.doSignGet();


    }


    //添加评论
    public void addComment(String lp_id, String content) {

        BaseRequest bq = new BaseRequest();
        bq.url = "live/live_comment";
        bq.params.addBodyParameter("uid", UserInfo.getInstance().getUserId() + "");
        // lp_id and content are posted as given; only uid comes from UserInfo.
        bq.params.addBodyParameter("lp_id", lp_id);
        bq.params.addBodyParameter("content", content);
        bq.SetcallBack(new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                sendActionMsg(ActionType.MSG_INTERNET_ERROR, ActionType.MSG_INTERNET_MESSAGE);
                Log.e("TAG", "message=" + s + "code=" + e.getExceptionCode());
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.v("TAG", "添加现场直播 " + responseInfo.result);
                com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(responseInfo.result);
                String error_code = jsonObject.getString("error_code");
                // Only "1" sends code 1, without a payload. Any other error_code gives the caller
                // no message.
                if ("1".equals(error_code)) {
                    sendActionMsg(1, null);
                }
            }
        });
        bq.doSignPost();

    }

    //添加赞
    public void praiseComment(String lp_id) {

        BaseRequest bq = new BaseRequest();
        bq.url = "live/live_zan";
        bq.params.addBodyParameter("uid", UserInfo.getInstance().getUserId() + "");
        bq.params.addBodyParameter("lp_id", lp_id);
        // Besides uid and lp_id, the post carries the name from UserInfo.getUserName().
        bq.params.addBodyParameter("name", UserInfo.getInstance().getUserName());
        bq.SetcallBack(new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                sendActionMsg(ActionType.MSG_INTERNET_ERROR, ActionType.MSG_INTERNET_MESSAGE);
                Log.e("TAG","message="+s+"code="+e.getExceptionCode());
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.v("TAG","点赞现场直播 "+responseInfo.result);
                com.alibaba.fastjson.JSONObject jsonObject=JSON.parseObject(responseInfo.result);
                String error_status=jsonObject.getString("error_code");
                // Both "1" and "2" send code 2 with the error_code string as payload, so the
                // receiver tells them apart by that string. For example, a reply with error_code
                // "2" arrives as message 2 carrying "2". Other codes send nothing.
                if ("1".equals(error_status)) {
                    sendActionMsg(2,jsonObject.getString("error_code"));
                } else if ("2".equals(error_status)) {
                    sendActionMsg(2, jsonObject.getString("error_code"));


                }
            }
        });
        bq.doSignPost();

    }
}
