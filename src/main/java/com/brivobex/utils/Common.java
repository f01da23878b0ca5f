package com.brivobex.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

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
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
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
}
