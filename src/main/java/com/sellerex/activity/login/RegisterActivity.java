/*
 * Registers a new account with a phone number, or binds a phone number to a third-party login,
 * depending on the "logo" intent extra ("register" or "ThirdLog"). Tapping the resend button
 * checks the number's length, asks the server for a verification code, stores the reply in the
 * code field and starts a 60-second countdown driven by handler. Tapping finish compares the typed
 * code with that field, then posts either a registration or a bind request. A successful bind
 * fills the shared MyApp.userData, schedules a chat-service login and opens the main or
 * certification screen.
 */
package com.sellerex.activity.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.sellerex.activity.lawyercircle.MainActivity;
import com.sellerex.myapp.MyApp;
import com.sellerex.myapp.MyHttp;
import com.sellerex.mylawyer.R;
import com.sellerex.util.BaseActivity;
import com.sellerex.util.DateUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面
 */

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	Button btn_resend, btn_pro, finish;
	CheckBox cb_agree;
	EditText phone, et_resend, pwd;
	TextView txt_error;
	/**
	 * phonenum starts empty, so the phone field is blank at start; code stays null until a code
	 * reply arrives, so finish rejects every input before that.
	 */
	String phonenum = "", resendnum, pwdnum, code;
	Context mContext;
	boolean isAgree = true;
	/**
	 * Seconds left in the countdown; handler puts it back to 60 when it reaches zero, ready for
	 * the next tap.
	 */
	int time = 60;
	/**
	 * Message "what" values for handler; this class itself only ever sends TIME messages.
	 */
	final int TIME = 1;
	final int RESULT = 2;
	String onResult = "000005";
	private String logo = "";
	/**
	 * Used only to delay the chat-service login in loginEasemob.
	 */
	Handler hand1 = new Handler();
	boolean isLogin = false;
	private Dialog dialog;

	/**
	 * Each TIME message lowers time by one and, unless it hit zero, posts another TIME one second
	 * later, so one tap gives ticks 59, 58 … 0, about a minute. The button is unclickable while
	 * ticking, so a second countdown chain cannot start; at zero the get-code label and
	 * clickability come back.
	 */
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case TIME:
				time--;
				btn_resend.setText("倒计时:" + time);
				btn_resend.setBackgroundResource(R.drawable.btn_blue_color);
				btn_resend.setClickable(false);
				if (time == 0) {
					btn_resend.setText(getString(R.string.get_verity));
					btn_resend.setBackgroundResource(R.drawable.btn_blue_color);
					btn_resend.setClickable(true);
					time = 60;
				} else {
					Message msg1 = new Message();
					msg1.what = TIME;
					handler.sendMessageDelayed(msg1, 1000);
				}
				break;
			case RESULT:
				Toast.makeText(getApplicationContext(), onResult, Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		mContext = this;
		initView();
	}

	private void initView() {

		super.initview();

		dialog = MyApp.dialog(mContext);
		// The caller must supply the "logo" extra; without it logo is null and the equals calls
		// here and in onClick throw.
		logo = getIntent().getStringExtra("logo");

		if (logo.equals("register")) {
			setTitel(getText(R.string.register).toString());
		} else if (logo.equals("ThirdLog")) {
			setTitel(getText(R.string.bind).toString());
		}
		phone = (EditText) findViewById(R.id.et_login_phone);
		et_resend = (EditText) findViewById(R.id.et_resend);
		pwd = (EditText) findViewById(R.id.et_login_passwrod);
		btn_resend = (Button) findViewById(R.id.btn_resend);
		finish = (Button) findViewById(R.id.btn_finish);
		txt_error = (TextView) findViewById(R.id.txt_register_error);
		cb_agree = (CheckBox) findViewById(R.id.cb_agree);
		btn_pro = (Button) findViewById(R.id.btn_protocol);
		btn_resend.setOnClickListener(this);
		btn_pro.setOnClickListener(this);
		finish.setOnClickListener(this);
		phone.setText(phonenum);
		// isAgree mirrors the checkbox and starts true, so finish is allowed unless the user
		// unchecks the agreement.
		cb_agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					isAgree = true;
				} else {
					isAgree = false;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_resend:

			phonenum = phone.getText().toString();
			// Only the length is checked: any 11 characters pass, anything else just shows the
			// error text.
			if (phonenum.length() != 11) {
				txt_error.setVisibility(View.VISIBLE);
			} else {
				txt_error.setVisibility(View.GONE);
				// Bind mode asks the withoutConCode endpoint, register mode the verifyCode
				// endpoint; both store the reply in code. The countdown starts at once, without
				// waiting for the reply.
				if (logo.equals("ThirdLog")) {
					withoutcode();
					// 倒计时
					Message msg = new Message();
					msg.what = TIME;
					handler.sendMessage(msg);
				} else {
					resend();
					// 倒计时
					Message msg = new Message();
					msg.what = TIME;
					handler.sendMessage(msg);
				}
			}

			break;

		case R.id.btn_protocol:
			Intent intent = new Intent(this, Protocol.class);
			startActivity(intent);
			break;

		case R.id.btn_finish:
			if (!isAgree) {
				MyApp.toast(getApplicationContext(), "请阅读使用协议");
				return;
			}

			resendnum = et_resend.getText().toString();
			pwdnum = pwd.getText().toString();
			// If the code request failed or has not answered yet, code is null and every input is
			// rejected here.
			if (!resendnum.equals(code)) {
				MyApp.toast(getApplicationContext(), "验证码错误");
				return;
			}

			if (logo.equals("ThirdLog")) {
				dialog.show();
				// uid, headimg and type are extras the third-party login screen must pass along
				// with "logo".
				Intent intent1 = getIntent();
				String uid = intent1.getStringExtra("uid");
				String headimg = intent1.getStringExtra("headimg");
				String type = intent1.getStringExtra("type");
				ThirdLog(uid, headimg, type);
			} else if (logo.equals("register")) {
				dialog.show();
				register();
			}

			break;
		}
	}

	/**
	 * Sends the password in the body and the phone number in the query; the server's msg is shown
	 * in every case, and only result "1" goes on to LoginActivity and closes this screen.
	 */
	private void register() {
		// Same check as in onClick, so it always holds when reached from there.
		if (resendnum.equals(code)) {
			// 验证码输入正确
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("userPwd", pwdnum);
			http.send(HttpRequest.HttpMethod.POST, MyHttp.uri.register + "?userName=" + phonenum, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					dialog.dismiss();
					Toast.makeText(mContext, "网络连接失败，请重新连接！", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					dialog.dismiss();
					String result = arg0.result;
					MyApp.log("注册结果: " + result);
					try {
						JSONObject json = new JSONObject(result);
						String msg = json.getString("msg");
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
						if (!json.getString("result").equals("1"))
							return;

						Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			});
		}

	}

	/**
	 * Posts the bind request with the phone number, third-party uid, head image and login type in
	 * the query and the password in the body; the dialog shown by onClick is dismissed in both
	 * callbacks.
	 */
	private void ThirdLog(String uid, String headimg, final String logintype) {
		if (resendnum.equals(code)) {
			// 验证码输入正确
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("userPwd", pwdnum);
			http.send(HttpRequest.HttpMethod.POST, MyHttp.uri.ThirdLog + "?userName=" + phonenum + "&uid=" + uid + "&headImg=" + headimg + "&Logintype=" + logintype, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					dialog.dismiss();
					MyApp.log("绑定结果: 失败");
					Toast.makeText(mContext, "网络连接失败，请重新连接！", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					dialog.dismiss();
					String result = arg0.result;
					MyApp.log("绑定结果: " + result);
					try {
						JSONObject json = new JSONObject(result);

						// On result "1" the user object is copied into MyApp.userData field by
						// field; a missing key throws JSONException, which stops the copy part way
						// and skips the login and navigation below.
						if (json.getString("result").equals("1")) {
							JSONObject juser = json.getJSONObject("user");

							// 用户基本信息
							MyApp.userData.headImage = juser.getString("headImage");
							MyApp.userData.userId = juser.getInt("userId");
							MyApp.userData.realname = juser.getString("realName");
							MyApp.userData.username = juser.getString("userName");
							MyApp.userData.city = juser.getString("city");
							MyApp.userData.professionName1 = juser.getString("mainProfessionName");
							MyApp.userData.professionName2 = juser.getString("secondProfessionName");
							MyApp.userData.professionName3 = juser.getString("thirdProfessionName");
							MyApp.userData.professionId1 = juser.getString("professionId1");
							MyApp.userData.professionId2 = juser.getString("professionId2");
							MyApp.userData.professionId3 = juser.getString("professionId3");

							String timeago1 = juser.getString("startPractice");
							// The server sends the literal text "null" when there is no start
							// date, giving "0年"; otherwise the "yyyy-MM-dd HH:mm:ss" date becomes
							// a timestamp that DateUtils.ago turns into an age.
							if (timeago1.equals("null")) {
								MyApp.userData.practiceAge = "0年";
							} else {
								String time1 = DateUtils.date2TimeStamp(timeago1, "yyyy-MM-dd HH:mm:ss");
								MyApp.userData.practiceAge = DateUtils.ago(Long.parseLong(time1));
							}
							// Keeps only the year: "2010-05-01 00:00:00" splits to "2010"; for
							// "null" the whole text "null" is kept.
							MyApp.userData.startPractice = timeago1.split("-")[0];

							MyApp.userData.practiceOrganization = juser.getString("practiceOrganization");
							MyApp.userData.practiceNumber = juser.getString("practiceNumber");
							MyApp.userData.address = juser.getString("address");
							MyApp.userData.email = juser.getString("email");

							MyApp.userData.myspace = juser.getString("myspace");

							MyApp.userData.isLawyer = juser.getBoolean("isLawyer");
							MyApp.userData.isVerification = juser.getBoolean("isVerification");

							// The certificate path from the server is prefixed with the image base
							// URI.
							MyApp.userData.lawCertificate = MyHttp.uri.image + juser.getString("lawCertificate");

							MyApp.log("MyApp.isLogin:" + MyApp.isLogin);

							// Only schedules the chat login; it runs two seconds later, after this
							// screen has moved on.
							loginEasemob(MyApp.userData.username, "123456");
							Toast.makeText(getApplicationContext(), "绑定成功", Toast.LENGTH_SHORT).show();

							// Lawyers or verified users go to MainActivity; everyone else goes to
							// CertificationActivity.
							if (MyApp.userData.isLawyer || MyApp.userData.isVerification) {
								Intent intent = new Intent(mContext, MainActivity.class);

								startActivity(intent);

								finish();

							} else {
								Intent intent = new Intent(mContext, CertificationActivity.class);

								startActivity(intent);

								finish();
							}

						} else {
							Toast.makeText(getApplicationContext(), "绑定失败", Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			});
		}

	}

	/**
	 * Posts the login to hand1 with a two-second delay and returns isLogin at once, before the
	 * login runs. On success it loads groups and conversations on the UI thread; on error it calls
	 * itself again, scheduling another attempt two seconds later, only while the activity is not
	 * finishing.
	 */
	public boolean loginEasemob(final String username, final String password) {

		Runnable r = new Runnable() {

			@Override
			public void run() {
				EMChatManager.getInstance().login(username, password, new EMCallBack() {// 回调

							@Override
							public void onSuccess() {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// 加载群聊
										EMGroupManager.getInstance().loadAllGroups();

										// 加载会话
										EMChatManager.getInstance().loadAllConversations();

									}
								});
							}

							@Override
							public void onProgress(int progress, String status) {

							}

							@Override
							public void onError(int code, String message) {
								// 登录失败时重试
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (!isFinishing())
											loginEasemob(username, password);
									}
								});
							}
						});
			}

		};

		hand1.postDelayed(r, 2000);
		return isLogin;
	}

	/**
	 * Requests a register-mode code; result "1" stores the server's code, any other result shows
	 * its msg, and a network failure only shows a toast while the countdown keeps running.
	 */
	private void resend() {
		// ---通过http访问网络获取
		MyApp.log("电话号码: " + phonenum);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, MyHttp.uri.verifyCode + "?userName=" + phonenum, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(mContext, "网络连接失败，请重新连接！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				MyApp.log("获取验证码返回结果: " + result);
				try {
					JSONObject json = new JSONObject(result);
					if (json.getString("result").equals("1")) {
						code = json.getString("code");

					} else {
						String msg = json.getString("msg");
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * Requests a bind-mode code from the withoutConCode endpoint; it is called from onClick only
	 * when logo is "ThirdLog".
	 */
	public void withoutcode() {
		// 获取验证码
		MyApp.log("电话号码: " + phonenum);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, MyHttp.uri.withoutConCode + "?userName=" + phonenum, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(mContext, "网络连接失败，请重新连接！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				MyApp.log("绑定获取验证码返回结果: " + result);
				try {
					JSONObject json = new JSONObject(result);

					if (json.getString("result").equals("1")) {
						code = json.getString("code");
					} else {
						String msg = json.getString("msg");
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
					}
					code = json.getString("code");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}
}
