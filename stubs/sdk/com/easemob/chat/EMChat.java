// Replacement for Easemob's EMChat, written for this app: the chat service runs in this process,
// so there is nothing to start.
package com.easemob.chat;

import android.content.Context;

public class EMChat {
	private static final EMChat instance = new EMChat();

	public static EMChat getInstance() {
		return instance;
	}

	public void init(Context context) {
	}
}
