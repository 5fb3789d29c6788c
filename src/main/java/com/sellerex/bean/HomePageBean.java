/*
 * Mutable holder for a lawyer's home page profile, keeping every value as a string. It covers the
 * lawyer's space, friend status, identity and contact details, up to three fields of practice, and
 * practice details. Nothing here parses or checks the values.
 */
package com.sellerex.bean;

/**
 * 律师主页的资料
 */
public class HomePageBean {
	/**
	 * myspace is kept as a single string; nothing here splits or parses it.
	 */
	private String myspace;
	/**
	 * isFriend is a string, not a boolean, and has a setter only.
	 */
	private String isFriend;
	private String headImage;
	private String realName;
	private String userName;
	private String city;
	/**
	 * Three separate field slots rather than a list; each one is null until set.
	 */
	private String profession1;
	private String profession2;
	private String profession3;
	/**
	 * The first practice year is a string, matching CertificationActivity, which stores the picked
	 * year text in userData.
	 */
	private String startPractice;
	private String practiceNumber;
	private String practiceOrganization;
	private String address;
	private String email;

	public String getMyspace() {
		return myspace;
	}

	public void setMyspace(String myspace) {
		this.myspace = myspace;
	}

	public void setIsFriend(String isFriend) {
		this.isFriend = isFriend;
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

	public String getProfession1() {
		return profession1;
	}

	public void setProfession1(String profession1) {
		this.profession1 = profession1;
	}

	public String getProfession2() {
		return profession2;
	}

	public void setProfession2(String profession2) {
		this.profession2 = profession2;
	}

	public String getProfession3() {
		return profession3;
	}

	public void setProfession3(String profession3) {
		this.profession3 = profession3;
	}

	public String getStartPractice() {
		return startPractice;
	}

	public void setStartPractice(String startPractice) {
		this.startPractice = startPractice;
	}

	public String getPracticeNumber() {
		return practiceNumber;
	}

	public void setPracticeNumber(String practiceNumber) {
		this.practiceNumber = practiceNumber;
	}

	public String getPracticeOrganization() {
		return practiceOrganization;
	}

	public void setPracticeOrganization(String practiceOrganization) {
		this.practiceOrganization = practiceOrganization;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
