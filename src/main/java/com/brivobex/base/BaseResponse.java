/*
 * Serializable reply base that exposes error_code and msg as public fields for direct access.
 */
package com.brivobex.base;

import java.io.Serializable;

/**
 * 接口返回的基类（公有字段方式）
 */
public class BaseResponse implements Serializable {
	private static final long serialVersionUID = 1L;

	public String error_code;
	public String msg;

	public BaseResponse() {
	}
}
