/*
 * Static helpers: an MD5 hex digest, used for upload signatures, lenient JSON parsing, a phone
 * check delegating to StringUtil, and a millisecond-based date formatter.
 */
package com.brivobex.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class Common {
	private Common() {
	}

	/**
	 * 32 位小写十六进制的 MD5
	 */
	public static String MD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff maps negative bytes to 0 to 255 and %02x pads to two digits,
				// so -1 gives ff and 10 gives 0a; 16 bytes give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// The Java platform requires both MD5 and UTF-8, so these only wrap checked exceptions
			// that cannot occur.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 解析失败时返回空的 JSONObject，不返回 null
	 */
	public static JSONObject StringToJson(String text) {
		try {
			return new JSONObject(text);
		} catch (JSONException e) {
			LogUtil.log("StringToJson: " + e.getMessage());
			return new JSONObject();
		} catch (NullPointerException e) {
			return new JSONObject();
		}
	}

	/**
	 * 大陆手机号，同 StringUtil.isMobilePhoneVerify
	 */
	public static boolean isMobileNO(String phone) {
		return StringUtil.isMobilePhoneVerify(phone);
	}

	/** 列表"最近更新"的时间，参数是毫秒，如 2016-05-01 18:30 */
	public static String Millisecond2String(long millis) {
		// A new formatter on each call keeps one SimpleDateFormat from being shared across
		// threads; the device's time zone applies.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
	}

	/** 同 Millisecond2String，参数是毫秒 */
	public static String getStringDate(long millis) {
		return Millisecond2String(millis);
	}
}
