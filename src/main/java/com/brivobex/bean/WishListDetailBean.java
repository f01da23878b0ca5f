/*
 * Serializable wish list entry: id, amounts, name, counts, instructions, time and type,
 * realization data, and three lists of image strings.
 */
package com.brivobex.bean;

import java.io.Serializable;
import java.util.List;

public class WishListDetailBean implements Serializable {
	private static final long serialVersionUID = -1348763230261373079L;
	public String wish_id;
	public String wish_money;
	public String wish_start;
	public String wish_name;
	public String wish_num;
	public String wish_instructions;
	public String wish_time;
	public String type;

	public String realizemoney;
	public String wish_cash;
	public String wish_moneyone;
	public String wish_moon;
	public String realize_num;
	public String realize_uid;

	/**
	 * wish_large, wish_source and wish_thumb are independent lists; nothing here keeps their sizes
	 * or order in step.
	 */
	public List<String> wish_large;
	public List<String> wish_source;
	public List<String> wish_thumb;
}
