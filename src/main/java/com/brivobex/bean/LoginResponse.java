/*
 * Login response type that adds no fields to BaseResponse beyond its serialVersionUID.
 */
package com.brivobex.bean;

import com.brivobex.base.BaseResponse;

public class LoginResponse extends BaseResponse{
	private static final long serialVersionUID = 806019793976267210L;

}
