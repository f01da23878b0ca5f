package com.brivobex.entity;

import com.brivobex.base.BaseEntity;
import com.brivobex.bean.OrederBean;

import java.util.List;

public class OrderEntity extends BaseEntity {
	
	/**
	 * Null until setList is called; the list given is kept, not copied.
	 */
	private List<OrederBean> list;

	public List<OrederBean> getList() {
		return list;
	}

	public void setList(List<OrederBean> list) {
		this.list = list;
	}

}
