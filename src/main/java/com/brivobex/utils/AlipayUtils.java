/*
 * Builds an order string, signs it when possible, and hands it to PayTask on a new thread. The raw
 * result string is posted to the supplied Handler and handled on that handler's thread.
 * getInstance makes a new object on every call, holding the context and handler for the play calls
 * made on it.
 */
package com.brivobex.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.alipay.sdk.app.PayTask;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Locale;

/**
 * 支付宝客户端支付：拼订单串、签名，在后台线程调起 PayTask，结果（原始字符串）以 what = 10 发给 handler
 */
public class AlipayUtils {
	/** 支付结果的消息号 */
	public static final int SDK_PAY_FLAG = 10;

	// 商户配置（占位，发布时换成真实值）
	public static final String PARTNER = "";
	public static final String SELLER = "";
	/** PKCS8、Base64 的商户私钥，为空时不签名 */
	public static final String RSA_PRIVATE = "";

	private final Context context;
	private final Handler handler;

	private AlipayUtils(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/**
	 * context 必须是 Activity（PayTask 需要）
	 */
	public static AlipayUtils getInstance(Context context, Handler handler) {
		return new AlipayUtils(context, handler);
	}

	/**
	 * @param money 金额（元）
	 * @param first 商品描述的前半部分
	 * @param second 商品描述的后半部分
	 * @param payOrder 服务器给的订单号
	 * @param payOrderLength 订单号取用的长度
	 * @param notifyUrl 服务器异步通知地址
	 * @param subject 商品名称
	 */
	public void play(double money, String first, String second, String payOrder, int payOrderLength,
			String notifyUrl, String subject) {
		// Uses at most payOrderLength characters: A123456789 with 6 gives A12345, and a negative
		// length throws.
		String tradeNo = payOrder.substring(0, Math.min(payOrderLength, payOrder.length()));
		// Always two decimals in US format, whatever the device locale: 12.5 becomes 12.50.
		String orderInfo = getOrderInfo(subject, first + second, String.format(Locale.US, "%.2f", money), tradeNo,
				notifyUrl);
		String sign = sign(orderInfo);
		// With no signature the order string goes out without sign or sign_type parameters.
		if (sign != null) {
			orderInfo = orderInfo + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
		}
		final String payInfo = orderInfo;
		// PayTask.pay blocks until the payment flow ends, so it runs off the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new PayTask((Activity) context).pay(payInfo, true);
				// what is SDK_PAY_FLAG and obj is the raw result string.
				Message msg = handler.obtainMessage(SDK_PAY_FLAG, result);
				handler.sendMessage(msg);
			}
		}).start();
	}

	private String getOrderInfo(String subject, String body, String price, String tradeNo, String notifyUrl) {
		// Each value is wrapped in double quotes and joined with ampersands, inserted as given.
		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"").append(PARTNER).append("\"");
		sb.append("&seller_id=\"").append(SELLER).append("\"");
		sb.append("&out_trade_no=\"").append(tradeNo).append("\"");
		sb.append("&subject=\"").append(subject).append("\"");
		sb.append("&body=\"").append(body).append("\"");
		sb.append("&total_fee=\"").append(price).append("\"");
		sb.append("&notify_url=\"").append(notifyUrl).append("\"");
		sb.append("&service=\"mobile.securitypay.pay\"");
		sb.append("&payment_type=\"1\"");
		sb.append("&_input_charset=\"utf-8\"");
		sb.append("&it_b_pay=\"30m\"");
		return sb.toString();
	}

	/** RSA(SHA1) 签名并做 URL 编码，没有配置私钥或签名失败时返回 null */
	private String sign(String content) {
		if (RSA_PRIVATE.length() == 0) {
			return null;
		}
		try {
			// The Base64 PKCS#8 key is decoded again on every call.
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decode(RSA_PRIVATE, Base64.DEFAULT)));
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			// The signature is Base64-encoded on one line, then URL-encoded before it goes into
			// the quoted sign parameter.
			return URLEncoder.encode(Base64.encodeToString(signature.sign(), Base64.NO_WRAP), "UTF-8");
		} catch (Exception e) {
			// Any failure is logged and the order is treated as unsigned.
			LogUtil.log("AlipayUtils sign: " + e.getMessage());
			return null;
		}
	}
}
