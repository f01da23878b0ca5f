/*
 * Wraps two signed requests to the ticket/ticketorder endpoint and reports what happened to the
 * Handler given at construction, as numbered action messages. getorder posts a priced order and
 * passes back the server's order number. getTicketDetail fetches the orders for an entry and
 * reduces them to one status code for the logged-in user. Each method builds a BaseRequest,
 * attaches its callback and only then calls the send method.
 */
package com.brivobex.action;

import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.UserInfo;
import com.brivobex.bean.OrderBean;
import com.brivobex.entity.OrderEntity;

public class EntrancePriceAction extends BaseAction{

	public EntrancePriceAction(Handler handler) {
		super(handler);
	}

	/**
	 * Sends the four values as POST body fields of a signed request.
	 */
	public void getorder(String qj_id, String uid, String price, String order_name) {
		BaseRequest br = new BaseRequest();
		br.params.addBodyParameter("qj_id", qj_id);
		br.params.addBodyParameter("uid", uid);
		br.params.addBodyParameter("price", price);
		br.params.addBodyParameter("order_name", order_name);
		br.url = "ticket/ticketorder";

		br.SetcallBack(new RequestCallBack<String>(){

			@Override
			public void onFailure(HttpException error, String msg) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject object = JSON.parseObject(responseInfo.result);

				// error_code "1" sends 0 with the order_number field as payload; any other code
				// sends 3 with an empty string.
				if ("1".equals(object.getString("error_code"))){
					sendActionMsg(0, object.getString("order_number"));
				} else {
					sendActionMsg(3, "");
				}
			}

		});

		br.doSignPost();
	}

	public void getTicketDetail(String qj_id, String uid) {
		BaseRequest br = new BaseRequest();
		// Here the ids travel in the query string, and the request goes out through doSignGet.
		br.url = "ticket/ticketorder?qj_id="+qj_id+"&uid="+uid;
		br.SetcallBack(new RequestCallBack<String>(){

			@Override
			public void onFailure(HttpException error, String msg) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				OrderEntity orderEntity = JSON.parseObject(responseInfo.result, OrderEntity.class);
				// Any error_code other than "1" stops here with 4, before the list is read.
				if (!"1".equals(orderEntity.getError_code())) {
					sendActionMsg(4, "");
					return;
				}

				if (orderEntity.getList() != null) {
					for (int i = 0; i < orderEntity.getList().size(); i++) {
						// Entries are matched against the logged-in user's id from UserInfo,
						// turned into a string. The uid argument is used only to build the URL.
						String uid = UserInfo.getInstance().getUserId() + "";
						if (uid.equals(((OrderBean) orderEntity.getList().get(i)).getUser_id())) {
							// Status "1" gives 0 and "2" gives 2 with a message. A matching entry
							// with another status is passed over, so entries (7,"0") then (7,"2")
							// for user 7 give 2.
							if ("1".equals(((OrderBean) orderEntity.getList().get(i)).getOrder_start())) {
								sendActionMsg(0, "");
								return;
							} else if ("2".equals(((OrderBean) orderEntity.getList().get(i)).getOrder_start())) {
								sendActionMsg(2, "主人已经提现");
								return;
							}
						}
					}

					// Reached when no entry for this user has status "1" or "2", and also when the
					// list is absent.
					sendActionMsg(3, "");
				} else sendActionMsg(3, "");
			}
		});

		br.doSignGet();
	}

}
