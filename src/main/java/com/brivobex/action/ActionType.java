/*
 * Integer codes that the actions put in Message.what, so that one Handler can tell which request
 * finished and how it ended.
 */
package com.brivobex.action;

public class ActionType {

	// 请求结果 start
	public static final int MSG_RESPONSE_SUCCESS = 0;		// 请求成功
	public static final int MSG_RESPONSE_SUCCESS_ONE = 1;	// 请求成功
	public static final int MSG_RESPONSE_SUCCESS_TWO = 2;	// 请求成功
	/**
	 * Values aren't grouped by kind: this success code is 6, above the error codes 3 to 5, so
	 * don't test for success with a range.
	 */
	public static final int MSG_RESPONSE_SUCCESS_THREE = 6;	// 请求成功
	public static final int MSG_RESPONSE_ERROR = 3;			// 请求失败
	public static final int MSG_RESPONSE_ERROR_ONE = 4;		// 请求失败
	public static final int MSG_RESPONSE_ERROR_TWO = 5;		// 请求失败
	// end
	
	public static final int MSG_INTERNET_ERROR = 404;		
	public static final String MSG_INTERNET_MESSAGE = "网络出错,请重新连接";
	
	
	public static final int MSG_UPYUN_SUCCESS = 300;
	public static final int MSG_UPYUN_ERROR = 301;
}
