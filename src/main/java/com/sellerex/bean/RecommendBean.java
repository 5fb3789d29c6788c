/*
 * Read-only view of a recommended user: fields are private and the class offers getters only, with
 * no setters or constructor, so the values must be filled by something outside these methods.
 */
package com.sellerex.bean;

/**
 * 推荐的律师
 */
public class RecommendBean {
	private int userId;
	private String userName;
	private String headimg;
	private String realname;
	private String professionname;
	private String city;
	private String startpractice;
	private boolean isfriend;

	public int getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getHeadimg() {
		return headimg;
	}

	public String getRealname() {
		return realname;
	}

	public String getProfessionname() {
		return professionname;
	}

	public String getCity() {
		return city;
	}

	public String getStartpractice() {
		return startpractice;
	}

	/**
	 * isfriend defaults to false; its getter is named getIsfriend.
	 */
	public boolean getIsfriend() {
		return isfriend;
	}
}
