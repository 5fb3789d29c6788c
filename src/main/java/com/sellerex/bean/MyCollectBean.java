/*
 * Holds one saved article together with its author's profile for the collections list. It keeps
 * author fields (head image, real name, profession, practice start, city), article fields (type,
 * title, content, image, creation time), counters, ids and two flags. Every field is
 * package-private with a plain getter and setter, so the bean has no logic or checks and returns
 * values exactly as they were set.
 */
package com.sellerex.bean;

/**
 * 我的收藏：收藏的文章和作者
 */
public class MyCollectBean {
	/**
	 * Author fields; like every String field here they stay null until a setter runs, so views
	 * reading them must cope with null.
	 */
	String headImage;
	String realName;
	String professionName;
	String startPractice;
	String city;
	/**
	 * Article fields; createTime and startPractice are kept as strings, so no date parsing or
	 * validation happens in this class.
	 */
	String articleType;
	String articleTitle;
	String articleContent;
	String createTime;
	String articleImage;
	/**
	 * Counters and ids default to 0 when never set.
	 */
	int likeNum;
	int articleId;
	int userId;
	int articleCommentNum;
	/**
	 * Both flags default to false; their accessors are named getLike and getStar rather than the
	 * isX form.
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

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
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

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getArticleImage() {
		return articleImage;
	}

	public void setArticleImage(String articleImage) {
		this.articleImage = articleImage;
	}

	public int getLikeNum() {
		return likeNum;
	}

	public void setLikeNum(int likeNum) {
		this.likeNum = likeNum;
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

	public int getArticleCommentNum() {
		return articleCommentNum;
	}

	public void setArticleCommentNum(int articleCommentNum) {
		this.articleCommentNum = articleCommentNum;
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
