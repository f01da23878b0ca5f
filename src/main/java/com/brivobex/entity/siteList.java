/*
 * BaseEntity subtype holding one seat number and friend name for the list in SiteDetail; the seat
 * reads 0 until set.
 */
package com.brivobex.entity;

import com.brivobex.base.BaseEntity;

public class siteList extends BaseEntity {

	private static final long serialVersionUID = 1399692639178456171L;

	private int loc_seat;
	private String friends_name;

	public int getLoc_seat() {
		return loc_seat;
	}

	public void setLoc_seat(int loc_seat) {
		this.loc_seat = loc_seat;
	}

	public String getFriends_name() {
		return friends_name;
	}

	public void setFriends_name(String friends_name) {
		this.friends_name = friends_name;
	}


}
