// Replacement for Easemob's EMChatManager, written for this app: an in-process chat service. An
// account is made at its first login with the password given; later logins must give the same one.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

import com.easemob.EMCallBack;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	private final Map<String, String> passwords = new HashMap<String, String>();
	private final EMChatOptions options = new EMChatOptions();
	String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	public EMChatOptions getChatOptions() {
		return options;
	}

	public void login(String username, String password, EMCallBack callBack) {
		synchronized (this) {
			String known = passwords.putIfAbsent(username, password);
			if (known != null && !known.equals(password)) {
				callBack.onError(1, "wrong password for " + username);
				return;
			}
			currentUser = username;
		}
		callBack.onSuccess();
	}

	/** Conversations are kept in memory here: nothing to load. */
	public void loadAllConversations() {
	}
}
