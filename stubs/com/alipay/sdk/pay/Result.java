// Stand-in for the Result helper of Alipay's demo code (own code, written from the app's callers).
package com.alipay.sdk.pay;

/**
 * Parses the string that PayTask.pay returns, "resultStatus={9000};memo={...};result={...}".
 * A part that is missing stays null.
 */
public class Result {
	public String resultStatus;
	public String memo;
	public String result;

	public Result(String rawResult) {
		if (rawResult == null) {
			return;
		}
		// A part ends at the ';' that is followed by the next "name={".
		for (String part : rawResult.split(";(?=\\w+=\\{)")) {
			int eq = part.indexOf("={");
			if (eq < 0 || !part.endsWith("}")) {
				continue;
			}
			String name = part.substring(0, eq).trim();
			String value = part.substring(eq + 2, part.length() - 1);
			if ("resultStatus".equals(name)) {
				resultStatus = value;
			} else if ("memo".equals(name)) {
				memo = value;
			} else if ("result".equals(name)) {
				result = value;
			}
		}
	}
}
