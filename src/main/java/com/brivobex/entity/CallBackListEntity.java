/*
 * Wraps a list of CallBaseEntity records in a BaseEntity subtype; the list stays null until
 * setList is called.
 */
package com.brivobex.entity;

import com.brivobex.base.BaseEntity;

import java.util.List;

public class CallBackListEntity extends BaseEntity {

	private List<CallBaseEntity>  list;

	public List<CallBaseEntity> getList() {
		return list;
	}

	public void setList(List<CallBaseEntity> list) {
		this.list = list;
	}
}
