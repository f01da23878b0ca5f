// Stand-in for Alipay SDK's PayTask (own code, written from the app's callers).
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

/**
 * Payment without Alipay: every payment answers unpaid (6001, cancelled by the user), unless a
 * test has called {@link #answerForTests}. The answer is the raw string
 * "resultStatus={..};memo={..};result={..}".
 */
public class PayTask {
	private static volatile String testStatus;

	public PayTask(Activity activity) {
	}

	/**
	 * Only tests call this: later payments answer with the given status ("9000" paid, "8000"
	 * waiting for confirmation, ...); null restores the unpaid answer.
	 */
	public static void answerForTests(String resultStatus) {
		testStatus = resultStatus;
	}

	/**
	 * isShowPayLoading is ignored and nothing is shown, unlike Alipay's PayTask, which opens its
	 * payment screen and blocks until the user finishes.
	 */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		if (TextUtils.isEmpty(orderInfo)) {
			return answer("4000", "订单信息为空", "");
		}
		String status = testStatus;
		if (status == null) {
			return answer("6001", "用户取消", "");
		}
		if ("9000".equals(status)) {
			return answer(status, "支付成功", orderInfo + "&success=\"true\"");
		}
		if ("8000".equals(status)) {
			return answer(status, "正在处理中", orderInfo);
		}
		return answer(status, "支付失败", "");
	}

	private static String answer(String status, String memo, String result) {
		return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
	}
}
