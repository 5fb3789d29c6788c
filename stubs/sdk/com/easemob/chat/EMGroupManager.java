// Replacement for Easemob's EMGroupManager, written for this app: the in-process chat service keeps
// no groups, so there is nothing to load.
package com.easemob.chat;

public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return instance;
	}

	public void loadAllGroups() {
	}
}
