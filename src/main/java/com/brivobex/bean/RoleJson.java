/*
 * Response wrapping the list of Role tags; the list is null unless something sets it.
 */
package com.brivobex.bean;

import com.brivobex.base.BaseResponse;
import java.util.List;

/**
 * 标签列表的返回
 */
public class RoleJson extends BaseResponse {
	private List<Role> list;

	public List<Role> getList() {
		return list;
	}

	public void setList(List<Role> list) {
		this.list = list;
	}
}
