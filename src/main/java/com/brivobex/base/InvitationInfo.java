/*
 * Process-wide singleton that holds the user's invitations and the one currently open. The full
 * list is the only source: the shown and hidden lists are built from it on first read and then
 * cached. setInvitationDetails and ClearInvitationInfo drop both caches. Position lookups match on
 * qj_id.
 */
package com.brivobex.base;

import com.brivobex.entity.InvitationDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前用户的全部请柬，以及当前查看的请柬
 * 显示与隐藏两个列表由全部请柬得出，置为 null 后在下次读取时重建
 */
public class InvitationInfo {
	private static InvitationInfo instance;

	/**
	 * This field is public and is also reached through the getter and setter. Every path reads the
	 * same field, and it is null until something sets it.
	 */
	public InvitationDetail CurrentInvitation;
	private List<InvitationDetail> invitationDetails = new ArrayList<InvitationDetail>();
	private List<InvitationDetail> showInvitationDetails;
	private List<InvitationDetail> hideInvitationDetails;

	private InvitationInfo() {
	}

	public static InvitationInfo getInstance() {
		if (instance == null) {
			instance = new InvitationInfo();
		}
		return instance;
	}

	public void ClearInvitationInfo() {
		CurrentInvitation = null;
		invitationDetails = new ArrayList<InvitationDetail>();
		showInvitationDetails = null;
		hideInvitationDetails = null;
	}

	public InvitationDetail getCurrentInvitation() {
		return CurrentInvitation;
	}

	public void setCurrentInvitation(InvitationDetail currentInvitation) {
		CurrentInvitation = currentInvitation;
	}

	public List<InvitationDetail> getInvitationDetails() {
		return invitationDetails;
	}

	public void setInvitationDetails(List<InvitationDetail> invitationDetails) {
		// A null argument becomes an empty list, so after this call the full list is never null.
		this.invitationDetails = invitationDetails == null ? new ArrayList<InvitationDetail>() : invitationDetails;
		showInvitationDetails = null;
		hideInvitationDetails = null;
	}

	public List<InvitationDetail> getShowInvitationDetails() {
		if (showInvitationDetails == null) {
			showInvitationDetails = filter(false);
		}
		return showInvitationDetails;
	}

	public void setShowInvitationDetails(List<InvitationDetail> showInvitationDetails) {
		// A list set directly skips filter and stays until the next setInvitationDetails or
		// ClearInvitationInfo, even if it no longer matches the full list.
		this.showInvitationDetails = showInvitationDetails;
	}

	public List<InvitationDetail> getHideInvitationDetails() {
		if (hideInvitationDetails == null) {
			hideInvitationDetails = filter(true);
		}
		return hideInvitationDetails;
	}

	public void setHideInvitationDetails(List<InvitationDetail> hideInvitationDetails) {
		this.hideInvitationDetails = hideInvitationDetails;
	}

	/** 在全部请柬中的位置，按 qj_id 比较，没有时为 -1 */
	public int GetStation(InvitationDetail detail) {
		if (detail == null) {
			return -1;
		}
		for (int i = 0; i < invitationDetails.size(); i++) {
			// The first match by == on getQj_id wins. For example, with ids [5, 7, 7] and a detail
			// whose id is 7, the result is 1.
			if (invitationDetails.get(i).getQj_id() == detail.getQj_id()) {
				return i;
			}
		}
		return -1;
	}

	public int GetCurrentStation() {
		return GetStation(CurrentInvitation);
	}

	public boolean Contains(InvitationDetail detail) {
		return GetStation(detail) != -1;
	}

	private List<InvitationDetail> filter(boolean hidden) {
		List<InvitationDetail> list = new ArrayList<InvitationDetail>();
		for (InvitationDetail detail : invitationDetails) {
			// An invitation counts as hidden when either status value is non-zero. For example,
			// status 0 with self_status 1 goes to the hidden list, and only 0 with 0 goes to the
			// shown list.
			boolean isHidden = detail.getStatus() != 0 || detail.getSelf_status() != 0;
			if (isHidden == hidden) {
				list.add(detail);
			}
		}
		return list;
	}
}
