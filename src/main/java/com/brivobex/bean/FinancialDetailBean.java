/*
 * Response for one funding record: a uid plus the record itself in reg.
 */
package com.brivobex.bean;

import com.brivobex.base.BaseResponse;

/**
 * 单个经费管理的详情
 */
public class FinancialDetailBean extends BaseResponse {
	private static final long serialVersionUID = -1184373404407837805L;
	public String uid;
	public FinancialReg reg;		
	
}
