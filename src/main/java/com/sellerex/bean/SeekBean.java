/*
 * Plain data holder for a search result: a user's id, avatar, names, city, practice start,
 * profession and an isfriend flag, plus a second name, avatar and id set. Each field has a
 * matching getter and setter with no logic.
 */
package com.sellerex.bean;

/**
 * 律师搜索结果和好友的信息
 */
public class SeekBean {
	/**
	 * Accessor names follow the field spelling: getUserID for userID, but getFuserId for fuserId.
	 */
	private int userID;
	private String headImage;
	private String realName;
	private String userName;
	private String city;
	private String startPractice;
	private String professionName;
	/**
	 * isfriend defaults to false; its accessors are getIsfriend and setIsfriend.
	 */
	private boolean isfriend;
	/**
	 * fname, fheadImage and fuserId form a separate name, avatar and id set; nothing ties them to
	 * userID or the other fields.
	 */
	private String fname;
	private String fheadImage;
	private int fuserId;

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getStartPractice() {
		return startPractice;
	}

	public void setStartPractice(String startPractice) {
		this.startPractice = startPractice;
	}

	public String getProfessionName() {
		return professionName;
	}

	public void setProfessionName(String professionName) {
		this.professionName = professionName;
	}

	public boolean getIsfriend() {
		return isfriend;
	}

	public void setIsfriend(boolean isfriend) {
		this.isfriend = isfriend;
	}

	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	public String getFheadImage() {
		return fheadImage;
	}

	public void setFheadImage(String fheadImage) {
		this.fheadImage = fheadImage;
	}

	public int getFuserId() {
		return fuserId;
	}

	public void setFuserId(int fuserId) {
		this.fuserId = fuserId;
	}
}
