/*
 * Shows the WeChat login layout and sets the screen title from the wechat_login string, after
 * BaseActivity's initview prepares the shared views.
 */
package com.sellerex.activity.login;

import android.content.Context;
import android.os.Bundle;

import com.sellerex.mylawyer.R;
import com.sellerex.util.BaseActivity;

public class OtherLogin extends BaseActivity{

	Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weixin_login);
		mContext = this;
		initView();
		
	}
	
	private void initView() {
		super.initview();
		setTitel(getText(R.string.wechat_login).toString());
	}
	
}
