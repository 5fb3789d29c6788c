// Replacement for Easemob's EMCallBack, written for this app: the answer to a chat login.
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
