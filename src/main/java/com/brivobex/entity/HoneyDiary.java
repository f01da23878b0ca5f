/*
 * Serializable record of one diary entry; its five String fields are public and are read or
 * written directly, with no accessors.
 */
package com.brivobex.entity;

import java.io.Serializable;

public class HoneyDiary implements Serializable{

	private static final long serialVersionUID = 2477233648510240472L;
	
	public String diary_id;
	public String diary_content;
	public String diary_time;
	public String diary_mood;
	public String user_id;
	

}
