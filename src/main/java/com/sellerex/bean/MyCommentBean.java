/*
 * Carries one comment row: the ids of the commenting user, of the person replied to and of the
 * article, plus display text such as name, avatars, city, time, content and article title. Fields
 * are package-private and pass through plain accessors unchanged.
 */
package com.sellerex.bean;

/**
 * 我的评论：评论人(userId)对我的文章的评论或对我的回复(respondent)
 */
public class MyCommentBean {
	/**
	 * Numeric ids default to 0 when not set; respondent is a user id held beside userId.
	 */
	int userId;
	int respondent;
	int articleId;
	String realName;
	/**
	 * headImage and cheadImage are two separate avatar strings; nothing in the class links one to
	 * the other.
	 */
	String headImage;
	String cheadImage;
	String createTime;
	String city;
	String commentContent;
	String articleTitle;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getRespondent() {
		return respondent;
	}

	public void setRespondent(int respondent) {
		this.respondent = respondent;
	}

	public int getArticleId() {
		return articleId;
	}

	public void setArticleId(int articleId) {
		this.articleId = articleId;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public String getCheadImage() {
		return cheadImage;
	}

	public void setCheadImage(String cheadImage) {
		this.cheadImage = cheadImage;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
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

	public String getArticleTitle() {
		return articleTitle;
	}

	public void setArticleTitle(String articleTitle) {
		this.articleTitle = articleTitle;
	}

}
