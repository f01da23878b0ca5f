/*
 * Process-wide singleton that holds the logged-in user's details and those of the invitation home
 * being viewed. Every string field starts empty and the id starts at 0. clearUserInfo swaps the
 * whole instance, so callers must always go through getInstance and never keep a reference.
 */
package com.brivobex.base;

/**
 * 当前登录用户的信息，以及正在查看的请柬主页的信息
 * realName 与 trueName 都来自服务器的 truename，共用一个字段
 */
public class UserInfo {
	private static UserInfo instance;

	/**
	 * The id stays 0 until setUserId is called, and GroupFriendsAction.getTag sends whatever value
	 * is here.
	 */
	private int userId;
	/**
	 * Getters return "" rather than null until a setter runs, but the setters store null if given
	 * null.
	 */
	private String account = "";
	private String password = "";
	private String myUserName = "";
	private String userName = "";
	private String myHeadimg = "";
	private String headimg = "";
	private String myLocalHeadimg = "";
	private String brivoBexCode = "";
	private String sex = "";
	private String maritalStatus = "";
	private String trueName = "";
	private String otherPhone = "";
	private String otherPassword = "";
	private String localCity = "";
	private String groom = "";
	private String bride = "";
	private String d_begintime = "";
	private String theonecode = "";
	private String user_qrcode = "";
	private String wedget = "";
	private String myGroom = "";
	private String myBride = "";
	private String myD_begintime = "";
	private String myTheonecode = "";
	private String myUser_qrcode = "";
	private String myWedget = "";
	private String myQjPlace = "";

	private UserInfo() {
	}

	public static UserInfo getInstance() {
		if (instance == null) {
			instance = new UserInfo();
		}
		return instance;
	}

	/**
	 * 退出登录时清空
	 */
	public void clearUserInfo() {
		// A new object replaces the static instance. Any reference taken earlier from getInstance
		// keeps the old data, and only later getInstance calls see the cleared one.
		instance = new UserInfo();
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getUserAccount() {
		return account;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getMyUserName() {
		return myUserName;
	}

	public void setMyUserName(String myUserName) {
		this.myUserName = myUserName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getMyHeadimg() {
		return myHeadimg;
	}

	public void setMyHeadimg(String myHeadimg) {
		this.myHeadimg = myHeadimg;
	}

	public String getHeadimg() {
		return headimg;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}

	public String getMyLocalHeadimg() {
		return myLocalHeadimg;
	}

	public void setMyLocalHeadimg(String myLocalHeadimg) {
		this.myLocalHeadimg = myLocalHeadimg;
	}

	public String getBrivoBexCode() {
		return brivoBexCode;
	}

	public void setBrivoBexCode(String brivoBexCode) {
		this.brivoBexCode = brivoBexCode;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getMaritalStatus() {
		return maritalStatus;
	}

	public void setMaritalStatus(String maritalStatus) {
		this.maritalStatus = maritalStatus;
	}

	public String getRealName() {
		return trueName;
	}

	public void setRealName(String trueName) {
		// setRealName and setTrueName write the same field, so whichever of them is called last
		// wins.
		this.trueName = trueName;
	}

	public String getTrueName() {
		return trueName;
	}

	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}

	public String getOtherPhone() {
		return otherPhone;
	}

	public void SetOtherPhone(String otherPhone) {
		this.otherPhone = otherPhone;
	}

	public String getOtherPassword() {
		return otherPassword;
	}

	public void setOtherPassword(String otherPassword) {
		this.otherPassword = otherPassword;
	}

	public String GetLocalCity() {
		return localCity;
	}

	public void setGroom(String groom) {
		this.groom = groom;
	}

	public void setBride(String bride) {
		this.bride = bride;
	}

	public void setD_begintime(String d_begintime) {
		this.d_begintime = d_begintime;
	}

	public void setTheonecode(String theonecode) {
		this.theonecode = theonecode;
	}

	public void setUser_qrcode(String user_qrcode) {
		this.user_qrcode = user_qrcode;
	}

	public void setWedget(String wedget) {
		this.wedget = wedget;
	}

	public void setMyGroom(String myGroom) {
		this.myGroom = myGroom;
	}

	public void setMyBride(String myBride) {
		this.myBride = myBride;
	}

	public void setMyD_begintime(String myD_begintime) {
		this.myD_begintime = myD_begintime;
	}

	public String getMyD_begintime() {
		return myD_begintime;
	}

	public void setMyTheonecode(String myTheonecode) {
		this.myTheonecode = myTheonecode;
	}

	public void setMyUser_qrcode(String myUser_qrcode) {
		this.myUser_qrcode = myUser_qrcode;
	}

	public void setMyWedget(String myWedget) {
		this.myWedget = myWedget;
	}

	public void setMyQjPlace(String myQjPlace) {
		this.myQjPlace = myQjPlace;
	}
}
