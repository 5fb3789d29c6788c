/*
 * Read-only data of a friend candidate (user id, head image and real name), with getters only.
 */
package com.sellerex.bean;

/**
 * 待添加的好友
 */
public class AddFriendBean {
	private int userId;
	private String headImage;
	private String realName;

	public int getUserId() {
		return userId;
	}

	public String getHeadImage() {
		return headImage;
	}

	public String getRealName() {
		return realName;
	}
}
