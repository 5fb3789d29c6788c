/*
 * Holds the title, text, link and image URL that SharePopupWindow.initShareParams copies into
 * ShareSDK parameters; fields start null and are stored as given.
 */
package com.sellerex.third.share;

/**
 * 分享的内容：标题、文字、链接和图片
 */
public class ShareModel {
	private String imageUrl;
	private String text;
	private String title;
	private String url;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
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
