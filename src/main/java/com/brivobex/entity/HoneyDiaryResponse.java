/*
 * BaseResponse subtype whose public fields carry two ids, a list of HoneyDiary entries in reg and
 * a single entry in prg.
 */
package com.brivobex.entity;

import com.brivobex.base.BaseResponse;

import java.util.List;

public class HoneyDiaryResponse extends BaseResponse {
	private static final long serialVersionUID = -4084094941942821510L;
	public String uid;
	public String qj_id;
	public List<HoneyDiary> reg;
	public HoneyDiary prg;

}
