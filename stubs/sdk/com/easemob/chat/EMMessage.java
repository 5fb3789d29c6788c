// Replacement for Easemob's EMMessage, written for this app: a text message from one user of the
// in-process chat service to another.
package com.easemob.chat;

public class EMMessage {
	public enum Type {
		TXT
	}

	String from, to;
	private TextMessageBody body;

	public static EMMessage createSendMessage(Type type) {
		return new EMMessage();
	}

	public void addBody(TextMessageBody body) {
		this.body = body;
	}

	public TextMessageBody getBody() {
		return body;
	}

	public void setReceipt(String username) {
		to = username;
	}

	public String getFrom() {
		return from;
	}
}
