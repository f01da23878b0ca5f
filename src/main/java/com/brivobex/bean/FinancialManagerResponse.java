/*
 * Response for funding management: total money and budget as strings, ids, and the payment items
 * listed in reg.
 */
package com.brivobex.bean;

import com.brivobex.base.BaseResponse;

import java.util.List;

/**
 * 经费管理
 */
public class FinancialManagerResponse extends BaseResponse {
	private static final long serialVersionUID = 7163440151091380754L;
	public String sum_money;
	public String budget;
	public String uid;
	public String qj_id;
	public List<PayItem> reg;
}
