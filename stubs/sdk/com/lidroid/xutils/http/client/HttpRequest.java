// Replacement for xUtils 2's HttpRequest, written for this app: only the methods the app sends.
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		GET, POST
	}
}
