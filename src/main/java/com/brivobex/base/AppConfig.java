/*
 * Holds app-wide constants: the album request code, the photo selection limit and the ShareSDK key
 * pair.
 */
package com.brivobex.base;

/**
 * 全局配置
 */
public final class AppConfig {
	/** AlbumActivity 的请求码，也用作 case 标签，必须是常量 */
	public static final int GETBITMAPS = 0x1201;
	/** 相册一次最多选择的图片数 */
	public static final int picSum = 9;
	/** ShareSDK 短信验证的 key，配置项占位 */
	public static final String SHARE_SDK_APPKEY = "YOUR_SHARE_SDK_APPKEY";
	public static final String SHARE_SDK_APPSECRET = "YOUR_SHARE_SDK_APPSECRET";

	/**
	 * The private constructor means the class is never instantiated.
	 */
	private AppConfig() {
	}
}
