/*
 * Response with ids, movedboy and movedgirl, and a text, time and place field for each of kiss,
 * mit and marry, all strings.
 */
package com.brivobex.bean;

import com.brivobex.base.BaseResponse;

public class WriteLoveStoryBean extends BaseResponse {
	private static final long serialVersionUID = -5224815524773479805L;
	public String uid;
	public String qj_id;
	public String movedboy;
	public String movedgirl;
	public String kiss;
	public String kiss_time;
	public String kiss_place;
	public String mit;
	public String mit_time;
	public String mit_place;
	public String marry;
	public String marry_time;
	public String marry_place;
	/**
	 * Only calls the BaseResponse constructor.
	 */
	public WriteLoveStoryBean() {
		super();
	}

}
