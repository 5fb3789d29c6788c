/*
 * Password reset screen driven by a verification code. Tapping the get-code button checks that the
 * phone entry has 11 characters, starts a 60-step countdown on the button and posts to the getCode
 * endpoint; the reply's code is kept in a field. Tapping the submit button compares the typed code
 * with that stored code and, on a match, posts the new password to forgetPwd for the stored phone
 * number. On a reply whose result is "1" it opens the login screen. resend sets phonenumber and
 * code, and register reads both, so register sends nothing until a code has arrived.
 */
package com.sellerex.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sellerex.myapp.MyApp;
import com.sellerex.myapp.MyHttp;
import com.sellerex.mylawyer.R;
import com.sellerex.util.BaseActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPswActivity extends BaseActivity implements View.OnClickListener {
	private TextView txt_forgetpwd_error;
	private Button getcod, btn_forget_login;
	/**
	 * Seconds left in the countdown. The handler lowers it and sets it back to 60 when it reaches
	 * zero.
	 */
	private int time = 60;
	private EditText phonenum, cod, pwd;
	private String phonenumber = "13000000000", code;
	/**
	 * Message kinds handled by the handler.
	 */
	private final int TIME = 1, RESULT = 2;

	private String onResult = "000005";
	Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_psw);
		mContext = this;
		initView();
	}

	/**
	 * 初始化视图控件
	 * 
	 */
	private void initView() {
		super.initview();
		setTitel(getText(R.string.forget_psw).toString());
		txt_forgetpwd_error = (TextView) findViewById(R.id.txt_forgetpwd_error);
		getcod = (Button) findViewById(R.id.bt_get_code);
		btn_forget_login = (Button) findViewById(R.id.btn_forget_login);
		phonenum = (EditText) findViewById(R.id.et_forget_phone);
		cod = (EditText) findViewById(R.id.et_forget_code);
		pwd = (EditText) findViewById(R.id.et_foget_passwrod);

		getcod.setOnClickListener(this);
		btn_forget_login.setOnClickListener(this);
	}

	/**
	 * Runs on the main thread. Each TIME message lowers time, relabels and disables the button,
	 * then posts itself again one second later. From 60, the first message, sent at once, shows
	 * 59, and the message that brings it to 0 comes about 59 seconds after the click.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TIME:
				time--;
				getcod.setText("倒计时:" + time);
				getcod.setBackgroundResource(R.drawable.btn_blue_color);
				getcod.setClickable(false);
				// Re-enables the button and resets the counter. The return skips the reschedule,
				// which ends the loop.
				if (time == 0) {
					getcod.setText(getString(R.string.get_verity));
					getcod.setBackgroundResource(R.drawable.btn_blue_color);
					getcod.setClickable(true);
					time = 60;
					return;
				}
				Message msg1 = new Message();
				msg1.what = TIME;
				handler.sendMessageDelayed(msg1, 1000);
				break;
			case RESULT:
				Toast.makeText(getApplicationContext(), onResult,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	private String codes,pwdnum;;
	private void register() {
		codes = cod.getText().toString();
		pwdnum = pwd.getText().toString();

		// code stays null until a getCode reply is parsed, and equals(null) is false, so no
		// request goes out before then. A mismatch also returns silently.
		if (codes.equals(code)) {
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("userPwd", pwdnum);
			// The phone number goes in the query string and the new password goes in the POST
			// body.
			http.send(HttpRequest.HttpMethod.POST, MyHttp.uri.forgetPwd
					+ "?userName=" + phonenumber, params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							MyApp.log("忘记密码修改返回结果: " + result);
							try {
								JSONObject json = new JSONObject(result);
								String msg = json.getString("msg");
								Toast.makeText(getApplicationContext(),
										msg, Toast.LENGTH_SHORT).show();
								// The server's msg is shown in every case. Only a result of "1"
								// moves on to the login screen.
								if (!json.getString("result").equals("1"))
									return;
								Intent intent = new Intent(ForgetPswActivity.this, LoginActivity.class);
								startActivity(intent);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error,
								String message) {
							Toast.makeText(mContext, "网络连接失败，请重新连接！",
									Toast.LENGTH_SHORT).show();
								
						}
					});
		}

	}

	/**
	 * 重发验证码
	 */
	private void resend() {
		// Stored here so register targets the number the code was sent to.
		phonenumber = phonenum.getText().toString();
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, MyHttp.uri.getCode
				+ "?userName=" + phonenumber, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				MyApp.log("忘记密码获取验证码返回结果: " + result);
				try {
					JSONObject json = new JSONObject(result);
					// Replaces any code from an earlier request, so only the latest code is
					// accepted.
					code = json.getString("code");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String message) {
				Toast.makeText(mContext, "网络连接失败，请重新连接！", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_get_code:
			// Counts characters only and does not check for digits.
			if (phonenum.length() != 11) {
				txt_forgetpwd_error.setVisibility(View.VISIBLE);
			} else {
				txt_forgetpwd_error.setVisibility(View.GONE);
					// The countdown starts before the request is sent, so it runs even if the
					// request fails.
					Message msg = new Message();
					msg.what = TIME;
					handler.sendMessage(msg);
					resend();
			}
			break;
		case R.id.btn_forget_login:
			register();
			break;
		default:
			break;
		}
	}

	
}
