/*
 * Response holding uid, qj_id, a list of wish entries and a list of booking orders.
 */
package com.brivobex.bean;

import com.brivobex.base.BaseResponse;

import java.util.List;

public class WishListResponse extends BaseResponse {

	private static final long serialVersionUID = 8984571097833402784L;
	public String uid;
	public String qj_id;
	public List<WishListDetailBean> list;
	public List<RsgBean> order_list;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getQj_id() {
		return qj_id;
	}

	public void setQj_id(String qj_id) {
		this.qj_id = qj_id;
	}

	/**
	 * getReg and setReg read and write the list field; no field named reg exists in this class.
	 */
	public List<WishListDetailBean> getReg() {
		return list;
	}

	public void setReg(List<WishListDetailBean> list) {
		this.list = list;
	}

	/**
	 * Static accessor returning this class's serialVersionUID constant.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
