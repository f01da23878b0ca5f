/*
 * Wraps a list of OrderBean items in a BaseEntity subtype; the list is null until setList runs.
 */
package com.brivobex.entity;

import com.brivobex.base.BaseEntity;
import com.brivobex.bean.OrderBean;

import java.util.List;

public class OrderEntity extends BaseEntity {
	
	private List<OrderBean> list;

	public List<OrderBean> getList() {
		return list;
	}

	public void setList(List<OrderBean> list) {
		this.list = list;
	}

}
