// Replacement for Easemob's EMContactManager, written for this app: friend invitations kept in
// process, from the user logged in to the chat service, each with its reason. Deleting a contact
// drops what stands between the two users either way.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

import com.easemob.exceptions.EaseMobException;

public class EMContactManager {
	private static final EMContactManager instance = new EMContactManager();
	/** user -> (invited user -> reason) */
	private final Map<String, Map<String, String>> invitations = new HashMap<String, Map<String, String>>();

	public static EMContactManager getInstance() {
		return instance;
	}

	public synchronized void addContact(String username, String reason) throws EaseMobException {
		invitationsOf(me()).put(username, reason);
	}

	public synchronized void deleteContact(String username) throws EaseMobException {
		String me = me();
		invitationsOf(me).remove(username);
		invitationsOf(username).remove(me);
	}

	private String me() throws EaseMobException {
		String user = EMChatManager.getInstance().currentUser;
		if (user == null)
			throw new EaseMobException("not logged in to the chat service");
		return user;
	}

	private Map<String, String> invitationsOf(String user) {
		return invitations.computeIfAbsent(user, u -> new HashMap<String, String>());
	}
}
