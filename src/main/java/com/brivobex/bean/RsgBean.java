/*
 * Serializable booking order record with id, price, time, note and name as strings.
 */
package com.brivobex.bean;

import java.io.Serializable;

/**
 * 预约订单
 */
public class RsgBean implements Serializable{

	public String order_id;
	public String order_price;
	public String order_time;
	public String order_note;
	public String order_name;
	/**
	 * Builds a bracketed name=value list of all five fields; null fields print as null.
	 */
	@Override
	public String toString() {
		return "RsgBean [order_id=" + order_id + ", order_price="
				+ order_price + ", order_time=" + order_time + ", order_note="
				+ order_note + ", order_name=" + order_name + "]";
	}
	
}
