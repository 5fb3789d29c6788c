/*
 * Shows the protocol layout and sets the screen title from the protocol_title string, after
 * BaseActivity's initview prepares the shared views.
 */
package com.sellerex.activity.login;

import android.content.Context;
import android.os.Bundle;

import com.sellerex.mylawyer.R;
import com.sellerex.util.BaseActivity;

public class Protocol extends BaseActivity {

	Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.protocol);
		mContext = this;
		initView();
		
	}
	
	private void initView() {
		super.initview();
		setTitel(getText(R.string.protocol_title).toString());
	}
	
}
