// Replacement for Easemob's EMChatOptions, written for this app: the in-process chat service posts
// no notifications and accepts no invitation by itself, so these settings change nothing.
package com.easemob.chat;

public class EMChatOptions {
	public void setAcceptInvitationAlways(boolean accept) {
	}

	public void setNotificationEnable(boolean enable) {
	}

	public void setNoticedByVibrate(boolean vibrate) {
	}
}
