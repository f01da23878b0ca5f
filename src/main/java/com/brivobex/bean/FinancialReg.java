/*
 * Serializable record for one budget entry, with every field held as a public String and a
 * toString for logging.
 */
package com.brivobex.bean;

import java.io.Serializable;

/**
 * One budget record; the amount, time and image link are all Strings.
 */
public class FinancialReg implements Serializable {
	/**
	 * With a fixed serialVersionUID, serialized records stay readable after compatible changes to
	 * the class.
	 */
	private static final long serialVersionUID = -2799801203458774949L;
	public String qj_id;
	public String budget_id;
	public String budget_note;
	public String budget_title;
	public String budget_class;
	public String budget_money;
	public String budget_imgurl;
	public String budget_time;

	@Override
	public String toString() {
		// Prints budget_note last although it is declared third; a null field shows as "null".
		return "FinancialReg [qj_id=" + qj_id + ", budget_id=" + budget_id
				+ ", budget_title=" + budget_title + ", budget_class="
				+ budget_class + ", budget_money=" + budget_money
				+ ", budget_imgurl=" + budget_imgurl + ", budget_time="
				+ budget_time + ", budget_note=" + budget_note + "]";
	}


}
