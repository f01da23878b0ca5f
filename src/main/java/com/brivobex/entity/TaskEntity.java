/*
 * To-do task record of seven string fields with plain getters and setters; no field is parsed or
 * validated here.
 */
package com.brivobex.entity;

/**
 * 一条待办任务
 */
public class TaskEntity {
	/**
	 * show, status and monuth are kept as the raw strings received, so any flag or month meaning
	 * is decided by the code that reads them.
	 */
	private String show;
	private String monuth;
	/**
	 * begintime is text; converting it to Unix seconds for DateUtil is up to the caller.
	 */
	private String begintime;
	private String name;
	private String description;
	private String id;
	private String status;

	public String getShow() {
		return show;
	}

	public void setShow(String show) {
		this.show = show;
	}

	public String getMonuth() {
		return monuth;
	}

	public void setMonuth(String monuth) {
		this.monuth = monuth;
	}

	public String getBegintime() {
		return begintime;
	}

	public void setBegintime(String begintime) {
		this.begintime = begintime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
