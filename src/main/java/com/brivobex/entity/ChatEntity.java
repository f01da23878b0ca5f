/*
 * Result of creating a group chat, holding only the new group's groupid string.
 */
package com.brivobex.entity;

import com.brivobex.base.BaseEntity;

/**
 * 创建群聊 invitation/creategroups 的返回
 */
public class ChatEntity extends BaseEntity {
	private String groupid;

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}
}
