// Plain stand-in for Tencent's IUiListener: how QQ sign-in answers.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
