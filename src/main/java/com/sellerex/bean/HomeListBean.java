/*
 * Holds one post row of a lawyer's home page: the article id and the title that
 * HomeListViewAdapter shows, plus star and like flags that start false.
 */
package com.sellerex.bean;

/**
 * 律师主页的帖子标题
 */
public class HomeListBean {
	private int articleId;
	private String articleTitle;
	private boolean star;
	private boolean like;

	public int getArticleId() {
		return articleId;
	}

	public void setArticleId(int articleId) {
		this.articleId = articleId;
	}

	public String getArticleTitle() {
		return articleTitle;
	}

	public void setArticleTitle(String articleTitle) {
		this.articleTitle = articleTitle;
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
