/*
 * Posts a qj_id to wedding/qj_delete through doSignPost. Both callbacks are empty, so the caller
 * receives no message on success or failure and cannot see the outcome through the Handler.
 */
package com.brivobex.action;

import android.os.Handler;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class ManageInvitation extends BaseAction{

    public ManageInvitation(Handler handler) {
        super(handler);
    }

    public void DeleteInvitation(int qj_id) {
        BaseRequest bq=new BaseRequest();
        bq.url="wedding/qj_delete";
        bq.params.addBodyParameter("qj_id", String.valueOf(qj_id));
        bq.SetcallBack(new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

            }
        });
        bq.doSignPost();


    }
}
