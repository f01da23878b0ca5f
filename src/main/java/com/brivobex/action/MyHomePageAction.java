/*
 * Fetches one page of circle/personalhomepage data by GET and reports it through sendActionMsg.
 * The message code is chosen from the page number, so the receiver can tell the first page from a
 * later page.
 */
package com.brivobex.action;

import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.bean.FriendGroupResponse;

public class MyHomePageAction extends BaseAction {

    public MyHomePageAction(Handler handler) {
        super(handler);
    }


    /**
     * 请求数据
     *
     * @param pageNumber
     */
    public void getData(int userId, int wdId, final int pageNumber) {
        BaseRequest request = new BaseRequest();
        // wdId is sent as qj_id. userId 5, wdId 8 and page 2 give
        // circle/personalhomepage?uid=5&qj_id=8&page=2.
        request.url = "circle/personalhomepage?uid=" + String.valueOf(userId) + "&qj_id=" + wdId + "&page=" + pageNumber;
        request.SetcallBack(new RequestCallBack<String>() {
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
                FriendGroupResponse bean = new FriendGroupResponse();
                String result = responseInfo.result;
                // A parse exception is caught and leaves bean as the fresh instance created above.
                // A body that parses to null makes bean null, and the next line turns that into a
                // null flag.
                try {
                    bean = JSONObject.parseObject(result, FriendGroupResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String successFlag = bean == null ? null : bean.error_code;
                // With error_code "1", page 1 sends code 0 and any other page, such as 2, sends
                // code 1, both with the bean. Every other result, including a null bean, sends
                // code 3 with text.
                if ("1".equals(successFlag)) {
                    //数据正确
                        if (pageNumber == 1) {
                            //下拉刷新
                            sendActionMsg(0, bean);
                        } else {
                            //上拉加载更多
                            sendActionMsg(1, bean);
                        }
                } else {
                   sendActionMsg(3,"服务器没有数据");
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Network failure also uses code 3 and differs from an empty result only in its
                // text.
                sendActionMsg(3,"请求失败");

            }
        });
        request.doSignGet();
    }
}
