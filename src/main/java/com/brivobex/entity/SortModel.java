/*
 * Plain holder for a name, a number string, a sortLetters string and a Boolean state; it has no
 * base type, and nothing here sorts or compares.
 */
package com.brivobex.entity;

public class SortModel {

	private String name;
	private String number;
	private String sortLetters;
	/**
	 * Boxed, so it is null until set.
	 */
	private Boolean state;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public Boolean getState() {
		return state;
	}

	public void setState(Boolean state) {
		this.state = state;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

}
