// Replacement for Easemob's EMChatManager, written for this app: an in-process chat service. An
// account is made at its first login with the password given; later logins must give the same one.
// A message sent is delivered at once to the receiver's conversation with the sender.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	private final Map<String, String> passwords = new HashMap<String, String>();
	private final EMChatOptions options = new EMChatOptions();
	/** user -> (other user -> conversation) */
	private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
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

	public synchronized EMConversation getConversation(String username) {
		return conversation(currentUser, username);
	}

	public synchronized void sendMessage(EMMessage message) throws EaseMobException {
		if (currentUser == null)
			throw new EaseMobException("not logged in to the chat service");
		message.from = currentUser;
		conversation(currentUser, message.to).messages.add(message);
		conversation(message.to, currentUser).messages.add(message);
	}

	private EMConversation conversation(String user, String other) {
		return conversations.computeIfAbsent(user, u -> new HashMap<String, EMConversation>())
				.computeIfAbsent(other, o -> new EMConversation());
	}
}
