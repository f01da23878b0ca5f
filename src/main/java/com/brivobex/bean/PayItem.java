/*
 * Serializable budget entry with id, amount, note, title, image URL and time, all strings;
 * FinancialManagerResponse lists these in reg.
 */
package com.brivobex.bean;

import java.io.Serializable;

public class PayItem implements Serializable {
	private static final long serialVersionUID = -3491988057589510925L;
	public String budget_id;
	public String budget_money;
	public String budget_note;
	public String budget_title;
	public String budget_imgurl;
	public String budget_time;
	 
}
