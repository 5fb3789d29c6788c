// Replacement for Easemob's EaseMobException, written for this app: a refused chat request.
package com.easemob.exceptions;

public class EaseMobException extends Exception {
	public EaseMobException(String message) {
		super(message);
	}
}
