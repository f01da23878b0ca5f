/*
 * Holds a table's details as a BaseEntity: int ids and counts, a note, one seat and friend name,
 * and a list of siteList entries, each behind a plain getter and setter.
 */
package com.brivobex.entity;

import com.brivobex.base.BaseEntity;

import java.util.List;

public class SiteDetail extends BaseEntity {

	private static final long serialVersionUID = 2276197591694876321L;

	private int table_id;
	private int table_ramadhin;
	private int table_hnum;
	private int table_number;
	private String table_note;
	/**
	 * loc_seat and friends_name also appear on each siteList entry; these top-level copies are set
	 * independently and are not derived from siteList.
	 */
	private int loc_seat;
	private String friends_name;
	/**
	 * Null until setSiteList is called; the setter keeps the passed list reference, so later
	 * changes to that list are visible here.
	 */
	private List<siteList> siteList;

	public int getTable_id() {
		return table_id;
	}

	public void setTable_id(int table_id) {
		this.table_id = table_id;
	}

	public int getTable_ramadhin() {
		return table_ramadhin;
	}

	public void setTable_ramadhin(int table_ramadhin) {
		this.table_ramadhin = table_ramadhin;
	}

	public int getTable_hnum() {
		return table_hnum;
	}

	public void setTable_hnum(int table_hnum) {
		this.table_hnum = table_hnum;
	}

	public int getTable_number() {
		return table_number;
	}

	public void setTable_number(int table_number) {
		this.table_number = table_number;
	}

	public String getTable_note() {
		return table_note;
	}

	public void setTable_note(String table_note) {
		this.table_note = table_note;
	}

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

	public List<siteList> getSiteList() {
		return siteList;
	}

	public void setSiteList(List<siteList> siteList) {
		this.siteList = siteList;
	}

}
