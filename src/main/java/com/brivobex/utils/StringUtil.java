package com.brivobex.utils;

import java.util.regex.Pattern;

public final class StringUtil {
	/** 11 位、以 1 开头的手机号 */
	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
	/** 4 位数字的短信验证码 */
	private static final Pattern AUTH_CODE = Pattern.compile("^\\d{4}$");
	/** 6 到 16 位、不含空白的密码 */
	private static final Pattern PASSWORD = Pattern.compile("^\\S{6,16}$");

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

	public static boolean checkAuthCode(String code) {
		return code != null && AUTH_CODE.matcher(code).matches();
	}

	public static boolean checkPassWord(String password) {
		return password != null && PASSWORD.matcher(password).matches();
	}
}
