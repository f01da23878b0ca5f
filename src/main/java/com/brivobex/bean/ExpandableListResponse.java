/*
 * Response type that adds no fields to BaseResponse, only its own serialVersionUID.
 */
package com.brivobex.bean;

import com.brivobex.base.BaseResponse;

public class ExpandableListResponse extends BaseResponse{
	private static final long serialVersionUID = 4072843028375155034L;

}
