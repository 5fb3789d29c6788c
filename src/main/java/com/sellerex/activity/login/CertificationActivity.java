package com.sellerex.activity.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sellerex.mylawyer.R;

/**
 * 律师认证
 */
public class CertificationActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_certification);
		((TextView) findViewById(R.id.txt_top_titel)).setText(R.string.will_certification);
		findViewById(R.id.img_cert_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_cert_back:
			finish();
			break;
		}
	}
}
