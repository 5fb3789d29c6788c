/*
 * Application subclass that creates the WeChat IWXAPI on first request and returns the same
 * instance afterwards.
 */
package com.sellerex.third.login;

import android.app.Application;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 应用的Application: 持有微信的IWXAPI
 */
public class BmobApplication extends Application {
	private IWXAPI api;

	public IWXAPI getIWXAPI() {
		// The third argument, true, turns on signature checking; creation is not synchronized.
		if (api == null)
			api = WXAPIFactory.createWXAPI(this, Constants.WX_APPID, true);
		return api;
	}
}
