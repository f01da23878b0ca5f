/*
 * One timeline node, the element type of TimeAxisEntity's list, holding a live entry's id, name,
 * begin time, an image string list and a type string. Every field is passed through as text, so
 * nothing here parses times or interprets the type.
 */
package com.brivobex.bean;

import com.brivobex.base.BaseEntity;
import java.util.List;

/**
 * 时间轴上的一个节点
 */
public class TimeAxisBean extends BaseEntity {
	private String live_id;
	/**
	 * Kept as text, while DateUtil's helpers take long Unix seconds, so a caller must convert it
	 * before formatting.
	 */
	private String live_begintime;
	private String live_name;
	private List<String> imglist;
	private String type;

	public String getLive_id() {
		return live_id;
	}

	public void setLive_id(String live_id) {
		this.live_id = live_id;
	}

	public String getLive_begintime() {
		return live_begintime;
	}

	public void setLive_begintime(String live_begintime) {
		this.live_begintime = live_begintime;
	}

	public String getLive_name() {
		return live_name;
	}

	public void setLive_name(String live_name) {
		this.live_name = live_name;
	}

	public List<String> getImglist() {
		return imglist;
	}

	public void setImglist(List<String> imglist) {
		this.imglist = imglist;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
