/*
 * Response for a wedding page: ids, head image, groom and bride names, start time, user name, code
 * and QR code values, and phone binding status, all strings.
 */
package com.brivobex.bean;

import com.brivobex.base.BaseResponse;

public class WeddingPageBean extends BaseResponse{
	private static final long serialVersionUID = 6984811147743235897L;
	public String uid;
	public String qj_id;
	public String headimg;
	public String groom;
	public String bride;
	public String wd_begintime;
	public String user_name;
	public String theonecode;
	public String user_qrcode;
	public String wedget;
	public String bind_status;
	public String bind_phone;
	/**
	 * Explicit no-argument constructor that only calls the BaseResponse constructor, leaving every
	 * field declared here null.
	 */
	public WeddingPageBean() {
		super();
	}
	/**
	 * Prints all twelve fields declared here; fields from BaseResponse are not included.
	 */
	@Override
	public String toString() {
		return "WeddingPageBean [uid=" + uid + ", qj_id=" + qj_id
				+ ", headimg=" + headimg + ", groom=" + groom + ", bride="
				+ bride + ", wd_begintime=" + wd_begintime + ", user_name="
				+ user_name + ", theonecode=" + theonecode + ", user_qrcode="
				+ user_qrcode + ", wedget=" + wedget + ", bind_status="
				+ bind_status + ", bind_phone=" + bind_phone + "]";
	}
	
}
