// Replacement for xUtils 2's HttpException, written for this app: an HTTP status >= 300 or an I/O error.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}
