package com.brivobex.utils;

import java.util.regex.Pattern;

public final class StringUtil {
	/** 11 位、以 1 开头的手机号 */
	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

	private StringUtil() {
	}

	public static boolean isNullOrEmpty(String text) {
		return text == null || text.length() == 0;
	}

	public static boolean isNotNull(String text) {
		return !isNullOrEmpty(text);
	}

	public static boolean isMobilePhoneVerify(String phone) {
		return phone != null && MOBILE.matcher(phone).matches();
	}
}
