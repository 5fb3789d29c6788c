/*
 * Mutable holder for one post in the lawyer circle, combining the author's profile fields with the
 * post's own image, title, content, type and time. It also carries the like and comment counts,
 * the article and author ids, and two per-viewer flags. Nothing here checks or formats values, so
 * each getter returns whatever was last set.
 */
package com.sellerex.bean;

/**
 * 律师圈的帖子
 */
public class CircleBean {
	/**
	 * Text fields stay null until set.
	 */
	private String headImage;
	private String userName;
	private String city;
	private String professionName;
	private String startPractice;
	private String articleImage;
	private String articleTitle;
	private String articleContent;
	private String createTime;
	private String articleType;
	/**
	 * Both counts are plain ints with no bounds check and start at 0 until set.
	 */
	private int likeNum;
	private int articleCommentNum;
	/**
	 * Both ids start at 0 when unset, so 0 cannot be told apart from a missing id here.
	 */
	private int articleId;
	private int userId;
	/**
	 * Both flags start false and change only through setStar and setLike; their getters are named
	 * getStar and getLike.
	 */
	private boolean star = false;
	private boolean like = false;

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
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

	public String getProfessionName() {
		return professionName;
	}

	public void setProfessionName(String professionName) {
		this.professionName = professionName;
	}

	public String getStartPractice() {
		return startPractice;
	}

	public void setStartPractice(String startPractice) {
		this.startPractice = startPractice;
	}

	public String getArticleImage() {
		return articleImage;
	}

	public void setArticleImage(String articleImage) {
		this.articleImage = articleImage;
	}

	public String getArticleTitle() {
		return articleTitle;
	}

	public void setArticleTitle(String articleTitle) {
		this.articleTitle = articleTitle;
	}

	public String getArticleContent() {
		return articleContent;
	}

	public void setArticleContent(String articleContent) {
		this.articleContent = articleContent;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getArticleType() {
		return articleType;
	}

	public void setArticleType(String articleType) {
		this.articleType = articleType;
	}

	public int getLikeNum() {
		return likeNum;
	}

	public void setLikeNum(int likeNum) {
		this.likeNum = likeNum;
	}

	public int getArticleCommentNum() {
		return articleCommentNum;
	}

	public void setArticleCommentNum(int articleCommentNum) {
		this.articleCommentNum = articleCommentNum;
	}

	public int getArticleId() {
		return articleId;
	}

	public void setArticleId(int articleId) {
		this.articleId = articleId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public boolean getStar() {
		return star;
	}

	public void setStar(boolean star) {
		this.star = star;
	}

	public boolean getLike() {
		return like;
	}

	public void setLike(boolean like) {
		this.like = like;
	}
}
