/*
 * Mutable holder for one lawyer listed under a field of practice: head image, real and user names,
 * city, first practice year and field name, plus the user id.
 */
package com.sellerex.bean;

/**
 * 某个专业的律师
 */
public class EveryMajorBean {
	/**
	 * Fields are package-private, so classes in com.sellerex.bean can read them without the
	 * getters.
	 */
	String headImage;
	String realName;
	String userName;
	String city;
	String startPractice;
	String professionName;
	/**
	 * userId starts at 0 until set.
	 */
	int userId;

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

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

}
