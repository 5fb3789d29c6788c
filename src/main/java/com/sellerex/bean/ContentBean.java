/*
 * Mutable holder for one comment on a post: the commenter's head image, real name, city and time,
 * the comment text, and the person it replies to.
 */
package com.sellerex.bean;

/**
 * 帖子的评论
 */
public class ContentBean {
	private String headImage;
	private String realName;
	private String time;
	private String city;
	private String commentContent;
	/**
	 * respondent is an int that starts at 0 when unset; respondentName is kept separately as text.
	 */
	private int respondent;
	private String respondentName;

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

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public int getRespondent() {
		return respondent;
	}

	public void setRespondent(int respondent) {
		this.respondent = respondent;
	}

	public String getRespondentName() {
		return respondentName;
	}

	public void setRespondentName(String respondentName) {
		this.respondentName = respondentName;
	}
}
