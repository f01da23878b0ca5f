/*
 * Builds the policy and signature for a form upload. getPolicy encodes the bucket, save key and an
 * absolute expiry, and getSignature digests that exact policy string, so call getPolicy first and
 * pass its output unchanged.
 */
package com.brivobex.upyunapi.utils;

import android.util.Base64;

import com.brivobex.utils.Common;

import org.json.JSONObject;

/**
 * 又拍云表单上传的 policy 和签名
 */
public final class UpYunUtils {
	public static final String BUCKET = "ty-brivobex";
	/** 表单 API 密钥（占位，发布时换成真实值） */
	public static final String FORM_API_SECRET = "form-api-secret";
	/** policy 的有效期（秒） */
	private static final long EXPIRATION = 1800;

	private UpYunUtils() {
	}

	/**
	 * Base64 编码的 {"bucket", "save-key", "expiration"}
	 */
	public static String getPolicy(String saveKey) throws Exception {
		JSONObject json = new JSONObject();
		json.put("bucket", BUCKET);
		json.put("save-key", saveKey);
		// Expiry is absolute Unix seconds: a current time of 1000000 seconds gives 1001800.
		json.put("expiration", System.currentTimeMillis() / 1000 + EXPIRATION);
		return Base64.encodeToString(json.toString().getBytes("UTF-8"), Base64.NO_WRAP);
	}

	/**
	 * md5(policy + "&" + 表单密钥)，小写十六进制
	 */
	public static String getSignature(String policy) throws Exception {
		return Common.MD5(policy + "&" + FORM_API_SECRET);
	}
}
