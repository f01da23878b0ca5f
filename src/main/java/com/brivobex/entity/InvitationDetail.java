/*
 * Holds the data of one invitation as a BaseEntity: ids, place and coordinates, ticket text, flags
 * and two long time values, each behind a getter and setter that only read or write the field. It
 * also overrides the error_code and msg accessors so they use fields declared here. Each of the
 * two Boolean flags is reached through two accessor pairs, and three fields are declared next to
 * their accessors instead of with the others. No method validates, converts or derives a value.
 */
package com.brivobex.entity;

import com.brivobex.base.BaseEntity;

public class InvitationDetail extends BaseEntity{
	
	private static final long serialVersionUID = 3775028317032865981L;

	private String uid;
	private int qj_id;
	private String qj_time;
	private String user_id;
	private String invitation_sum;
	private String qj_photo;
	private String qj_place;
	private int template_id;
	/**
	 * Longitude and latitude are kept as Strings; code that needs numbers must parse them, and
	 * null or non-numeric text fails at that point, not here.
	 */
	private String longitude;
	private String latitude;
	private String qj_code;
	/**
	 * These two fields back the overridden getError_code, setError_code, getMsg and setMsg below,
	 * so those calls read and write the values held here.
	 */
	private String error_code;
	private String msg;
	private String is_survey;
	private String mark;
	/**
	 * Ticket price, description and total are all Strings; this class does no parsing or
	 * arithmetic on them.
	 */
	private String ticket_price;
	/**
	 * Boxed Boolean, so it is null until set; unboxing it in a condition such as if
	 * (detail.getIsMy()) then throws NullPointerException.
	 */
	private Boolean isMy;
	private Boolean IsDemo;
	private String address;
    private String nickname;
    private String reply_num;
    private String shorturl;
    private int limit;
    private String groupid;
    private String photo_position;
    private int clothing;
    private String ticket_description;
    private String ticket_total;
    private int self_status;
    private String type;
    private String confirm_reply;
    private String remark;

	public String getQj_time() {
		return qj_time;
	}

	public void setQj_time(String qj_time) {
		this.qj_time = qj_time;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Declared after its accessors; field order in the source has no effect on behavior, and the
	 * value reads 0 until setStatus runs.
	 */
	private int status;

	public long getWd_begintime() {
		return wd_begintime;
	}

	public void setWd_begintime(long wd_begintime) {
		this.wd_begintime = wd_begintime;
	}

	/**
	 * Distinct from begintime further down; both are longs that start at 0 and are set
	 * independently.
	 */
	private long wd_begintime;

	public int getSelf_status() {
		return self_status;
	}

	public void setSelf_status(int self_status) {
		this.self_status = self_status;
	}

	/**
	 * getMy and getIsMy return the same isMy field, so a value set through setMy or setIsMy is
	 * seen by both getters.
	 */
	public Boolean getMy() {
		return isMy;
	}

	public void setMy(Boolean my) {
		isMy = my;
	}

	/**
	 * IsDemo is paired the same way: getDemo/setDemo and getIsDemo/setIsDemo all touch that one
	 * field.
	 */
	public Boolean getDemo() {
		return IsDemo;
	}

	public void setDemo(Boolean demo) {
		IsDemo = demo;
	}

	/**
	 * Overrides the base getter to return this class's error_code field.
	 */
	@Override
	public String getError_code() {
		return error_code;
	}

	@Override
	public void setError_code(String error_code) {
		this.error_code = error_code;
	}

	@Override
	public String getMsg() {
		return msg;
	}

	@Override
	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getIs_survey() {
		return is_survey;
	}

	public void setIs_survey(String is_survey) {
		this.is_survey = is_survey;
	}

	public String getTicket_description() {
		return ticket_description;
	}

	public String getTicket_total() {
		return ticket_total;
	}

	public void setTicket_total(String ticket_total) {
		this.ticket_total = ticket_total;
	}

	public void setTicket_description(String ticket_description) {
		this.ticket_description = ticket_description;
	}

	public String getTicket_price() {
		return ticket_price;
	}

	public void setTicket_price(String ticket_price) {
		this.ticket_price = ticket_price;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public Boolean getIsMy() {
		return isMy;
	}

	public void setIsMy(Boolean isMy) {
		this.isMy = isMy;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getReply_num() {
		return reply_num;
	}

	public void setReply_num(String reply_num) {
		this.reply_num = reply_num;
	}

	/**
	 * qj_id is an int here but a String in LiveEntity and HoneyDiaryResponse, so passing it
	 * between them needs a conversion.
	 */
	public int getQj_id() {
		return qj_id;
	}

	public String getShorturl() {
		return shorturl;
	}

	public void setShorturl(String shorturl) {
		this.shorturl = shorturl;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getPhoto_position() {
		return photo_position;
	}

	public void setPhoto_position(String photo_position) {
		this.photo_position = photo_position;
	}

	public int getClothing() {
		return clothing;
	}

	public void setClothing(int clothing) {
		this.clothing = clothing;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public Boolean getIsDemo() {
		return IsDemo;
	}

	public void setIsDemo(Boolean isDemo) {
		IsDemo = isDemo;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setQj_id(int qj_id) {
		this.qj_id = qj_id;
	}

	public String getInvitation_sum() {
		return invitation_sum;
	}

	public void setInvitation_sum(String invitation_sum) {
		this.invitation_sum = invitation_sum;
	}

	public String getQj_photo() {
		return qj_photo;
	}

	public void setQj_photo(String qj_photo) {
		this.qj_photo = qj_photo;
	}

	public String getQj_place() {
		return qj_place;
	}

	public void setQj_place(String qj_place) {
		this.qj_place = qj_place;
	}

	public int getTemplate_id() {
		return template_id;
	}

	public void setTemplate_id(int template_id) {
		this.template_id = template_id;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getQj_code() {
		return qj_code;
	}

	public void setQj_code(String qj_code) {
		this.qj_code = qj_code;
	}

	/**
	 * Static accessor that returns the serialization version constant; it needs no instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}


	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public long getBegintime() {
		return begintime;
	}

	public void setBegintime(long begintime) {
		this.begintime = begintime;
	}

	/**
	 * Another field declared after its accessors; it is 0 until setBegintime is called.
	 */
	private long begintime;

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getConfirm_reply() {
		return confirm_reply;
	}

	public void setConfirm_reply(String confirm_reply) {
		this.confirm_reply = confirm_reply;
	}
}
