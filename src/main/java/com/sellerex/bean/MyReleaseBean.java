/*
 * Holds one article the user has published, with the author's profile, article text and image,
 * counters, ids and like and star flags. Fields are package-private and are read and written only
 * through plain getters and setters, with no checks or conversion.
 */
package com.sellerex.bean;

/**
 * 我的发布：我发表的文章
 */
public class MyReleaseBean {
	String headImage;
	String realName;
	/**
	 * Spelled professionname here, so its accessors are getProfessionname and setProfessionname,
	 * unlike the camel-cased professionName in MyCollectBean.
	 */
	String professionname;
	String startPractice;
	String city;
	String createTime;
	String articleType;
	String articleTitle;
	String articleContent;
	String articleImage;
	/**
	 * The comment count is held as a String, while likeNum is an int; any arithmetic on it needs
	 * parsing first, and it is null if never set.
	 */
	String articleCommentNum;
	/**
	 * Counters and ids default to 0 when unset.
	 */
	int likeNum;
	int userId;
	int articleId;
	/**
	 * Both flags start false; their accessors are getLike and getStar.
	 */
	boolean like;
	boolean star;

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

	public String getProfessionname() {
		return professionname;
	}

	public void setProfessionname(String professionname) {
		this.professionname = professionname;
	}

	public String getStartPractice() {
		return startPractice;
	}

	public void setStartPractice(String startPractice) {
		this.startPractice = startPractice;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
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

	public String getArticleImage() {
		return articleImage;
	}

	public void setArticleImage(String articleImage) {
		this.articleImage = articleImage;
	}

	public String getArticleCommentNum() {
		return articleCommentNum;
	}

	public void setArticleCommentNum(String articleCommentNum) {
		this.articleCommentNum = articleCommentNum;
	}

	public int getLikeNum() {
		return likeNum;
	}

	public void setLikeNum(int likeNum) {
		this.likeNum = likeNum;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getArticleId() {
		return articleId;
	}

	public void setArticleId(int articleId) {
		this.articleId = articleId;
	}

	public boolean getLike() {
		return like;
	}

	public void setLike(boolean like) {
		this.like = like;
	}

	public boolean getStar() {
		return star;
	}

	public void setStar(boolean star) {
		this.star = star;
	}

}
