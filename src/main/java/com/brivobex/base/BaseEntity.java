/*
 * Serializable base for response entities that carries the server's error_code and msg through
 * getters and setters.
 */
package com.brivobex.base;

import java.io.Serializable;

/**
 * 接口返回实体的基类（getter 方式）
 */
public class BaseEntity implements Serializable {
	/**
	 * With a fixed serialVersionUID, serialized instances stay readable after compatible changes
	 * to the class.
	 */
	private static final long serialVersionUID = 1L;

	private String error_code;
	private String msg;

	public String getError_code() {
		return error_code;
	}

	public void setError_code(String error_code) {
		this.error_code = error_code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
