/*
 * Holds one title-only post entry: its title, article id and star and like flags, with plain
 * accessors.
 */
package com.sellerex.bean;

/**
 * 律师圈列表顶部只显示标题的帖子
 */
public class XiaoListBean {
	private String title;
	private int articleId;
	/**
	 * The explicit false initializers match the Java default, so a new entry starts neither
	 * starred nor liked.
	 */
	private boolean star = false;
	private boolean like = false;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getArticleId() {
		return articleId;
	}

	public void setArticleId(int articleId) {
		this.articleId = articleId;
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
