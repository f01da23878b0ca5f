/*
 * Timeline response holding TimeAxisBean nodes; setList keeps the given list object rather than a
 * copy.
 */
package com.brivobex.entity;

import com.brivobex.base.BaseEntity;
import com.brivobex.bean.TimeAxisBean;
import java.util.List;

/**
 * 时间轴 live/live_timelist 的返回
 */
public class TimeAxisEntity extends BaseEntity {
	private List<TimeAxisBean> list;

	public List<TimeAxisBean> getList() {
		return list;
	}

	public void setList(List<TimeAxisBean> list) {
		this.list = list;
	}
}
