/*
 * One page of on-site photos, holding the LiveDetail entries in reg plus the pagecount value
 * returned with them; both are plain fields.
 */
package com.brivobex.bean;

import com.brivobex.base.BaseEntity;
import com.brivobex.entity.LiveDetail;
import java.util.List;

/**
 * 现场照片的一页
 */
public class LiveShowBean extends BaseEntity {
	private int pagecount;
	private List<LiveDetail> reg;

	public int getPagecount() {
		return pagecount;
	}

	public void setPagecount(int pagecount) {
		this.pagecount = pagecount;
	}

	public List<LiveDetail> getReg() {
		return reg;
	}

	public void setReg(List<LiveDetail> reg) {
		this.reg = reg;
	}
}
