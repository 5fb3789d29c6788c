/*
 * Mutable holder for one legal search result; FlcxAdapter shows its title, content, type and time,
 * while links is only carried.
 */
package com.sellerex.bean;

/**
 * 法律查询结果的一条
 */
public class FlcxBean {
	String content;
	String time;
	String title;
	String links;
	String type;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLinks() {
		return links;
	}

	public void setLinks(String links) {
		this.links = links;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
