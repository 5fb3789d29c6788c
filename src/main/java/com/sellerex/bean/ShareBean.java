/*
 * Plain holder for share content: comment text, head image, title and link, each with a getter and
 * setter.
 */
package com.sellerex.bean;

/**
 * 分享内容：服务器返回的标题、链接、头像和内容
 */
public class ShareBean {
	/**
	 * All four fields are strings that start null; url is stored as given, without parsing.
	 */
	String comment;
	String headImage;
	String title;
	String url;

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
