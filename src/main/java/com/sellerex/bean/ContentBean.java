package com.sellerex.bean;

/**
 * 帖子评论：评论人的头像、名字、时间、城市、内容，评论人id(respondent)和被回复人的名字
 */
public class ContentBean {
	String headImage;
	String realName;
	String time;
	String city;
	String commentContent;
	int respondent;
	String respondentName;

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
