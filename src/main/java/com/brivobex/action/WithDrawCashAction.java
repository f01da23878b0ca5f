/*
 * Submits cash withdrawal requests and reports only success or failure to the Handler. Both
 * getMoney overloads put the form fields into the body of a BaseRequest, attach a callback and
 * send it with doSignPost. The callback reads only the reply's error_code and sends a fixed text,
 * so the caller never sees the server's own message. The overloads differ only in endpoint and
 * field names: one is keyed by qj_id, the other by uid and wish_id.
 */
package com.brivobex.action;

import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.utils.LogUtil;

/**
 * 提现业务类
 */
public class WithDrawCashAction extends BaseAction {

	public WithDrawCashAction(Handler handler) {
		super(handler);
	}

	//提交提现信息
	public void getMoney(String qj_id, String cash_money, String alipay_account, String true_name) {
		// Ticket cash withdrawal keyed by qj_id. Only error_code "1" counts as success and posts
		// 0. Every other code posts 3 with a fixed text, so the server's code is not passed on. A
		// network failure posts 404.
		BaseRequest br = new BaseRequest();
		br.params.addBodyParameter("qj_id", qj_id);
		br.params.addBodyParameter("cash_money", cash_money);
		br.params.addBodyParameter("alipay_account", alipay_account);
		br.params.addBodyParameter("true_name", true_name);
		// The amount is logged and then sent as the caller's text, with no parsing or range check.
		LogUtil.log("cash_money", cash_money);
		br.url = "ticket/ticketmoneycash";
		br.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// fastjson's getString returns null when error_code is missing. Null never equals
				// "1", so a reply without the key takes the failure branch.
				if ("1".equals(JSON.parseObject(responseInfo.result)
						.getString("error_code"))) {
					sendActionMsg(0, "提现成功");
				} else {
					sendActionMsg(3, "暂无可提现金额");
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				sendActionMsg(ActionType.MSG_INTERNET_ERROR, ActionType.MSG_INTERNET_MESSAGE);
			}
		});
		br.doSignPost();
	}
	
	//提交心愿提现信息
	public void getMoney(String uid, String wish_id, String cash_money, String phone, String trueName) {
		// The wish variant posts to wish/wishalipay, sending phone as alipay_num and cash_money as
		// price. It uses the same codes as the ticket variant: 0, 3, and 404 on network failure.
		BaseRequest br = new BaseRequest();
		br.params.addBodyParameter("uid", uid); //用户ID
		br.params.addBodyParameter("wish_id", wish_id); //心愿ID
		br.params.addBodyParameter("price", cash_money); //提款总额
		br.params.addBodyParameter("alipay_num", phone);
		br.params.addBodyParameter("name", trueName); //名字
		br.url = "wish/wishalipay";
		br.SetcallBack(new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.log("wish/wishalipay", "取现 " + responseInfo.result);
					// The same rule applies as in the ticket variant: only the exact string "1"
					// counts as success.
					if ("1".equals(JSON.parseObject(responseInfo.result).getString("error_code"))) {
					sendActionMsg(0, "提现成功");
				} else {
					sendActionMsg(3, "已经提现过");
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// The HttpException code is logged so that a failed request can be told apart in
				// the log.
				LogUtil.log("wish/wishalipay", "取现 " + error.getExceptionCode());
				sendActionMsg(ActionType.MSG_INTERNET_ERROR, "已经提现过");
			}
		});
		br.doSignPost();
	}
}
