/*
 * Form-upload response: an integer code and the url of the stored file.
 */
package com.brivobex.entity;

/**
 * 又拍云表单上传的返回
 */
public class UpyunEntity {
	private int code;
	private String url;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
