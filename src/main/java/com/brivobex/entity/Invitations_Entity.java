/*
 * All of the user's invitations as InvitationDetail entries; the list is null unless set.
 */
package com.brivobex.entity;

import com.brivobex.base.BaseEntity;
import java.util.List;

/**
 * 我的全部请柬 invitation/select_qj
 */
public class Invitations_Entity extends BaseEntity {
	private List<InvitationDetail> list;

	public List<InvitationDetail> getList() {
		return list;
	}

	public void setList(List<InvitationDetail> list) {
		this.list = list;
	}
}
