/*
 * Null-safe string checks for form input. Each validator rejects null and then matches the whole
 * string against a precompiled pattern. The converter turns Chinese characters into lowercase,
 * toneless pinyin through pinyin4j, one character at a time.
 */
package com.brivobex.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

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
		// Null fails here instead of reaching the matcher; matches() needs the whole string to
		// fit, so a number with spaces or a country prefix is rejected.
		return phone != null && MOBILE.matcher(phone).matches();
	}

	public static boolean checkAuthCode(String code) {
		return code != null && AUTH_CODE.matcher(code).matches();
	}

	public static boolean checkPassWord(String password) {
		return password != null && PASSWORD.matcher(password).matches();
	}

	/**
	 * 汉字换成拼音（小写、不带声调、多音字取第一个读音），其他字符不变，如 "李雷a" -> "lileia"
	 */
	public static String converterToSpell(String text) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder spell = new StringBuilder();
		// text must not be null, because toCharArray would throw; an empty string returns an empty
		// result.
		for (char c : text.toCharArray()) {
			String[] readings = null;
			try {
				readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// The format is fixed just above as lowercase without tones, so a
				// format-combination error is rethrown unchecked and never reaches callers as a
				// checked exception.
				throw new IllegalStateException(e);
			}
			// The library gives null for characters that are not Chinese, so they are kept as they
			// are, for example 'a' stays "a"; for a character with several readings only the first
			// is used.
			spell.append(readings == null || readings.length == 0 ? String.valueOf(c) : readings[0]);
		}
		return spell.toString();
	}
}
