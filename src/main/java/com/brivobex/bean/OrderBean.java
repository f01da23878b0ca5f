/*
 * Plain holder for a ticket order's user_id and order_start strings, with getters and setters and
 * no parsing or validation.
 */
package com.brivobex.bean;

/**
 * 门票订单
 */
public class OrderBean {
	private String user_id;
	private String order_start;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getOrder_start() {
		return order_start;
	}

	public void setOrder_start(String order_start) {
		this.order_start = order_start;
	}
}
