/*
 * Lets the logged-in user change their password. The confirm button checks that the two
 * new-password fields match, then posts the user id, old password and new password to the server.
 * On success the user is sent back to LoginActivity to sign in again; otherwise a toast reports
 * the failure.
 */
package com.sellerex.activity.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.sellerex.activity.login.LoginActivity;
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

/**
 * 密码修改页面
 * 
 */
public class ChangePswActivity extends BaseActivity implements View.OnClickListener {
	EditText oldPwd, pwd, pwd2;
	Button btn_login;// 确认按钮
	Context mContext;// 上下文环境

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_change_psw);
		mContext = this;
		initView();
	}

	private void initView() {
		super.initview();
		setTitel(getText(R.string.change_password).toString());
		// The old-password field uses the view id et_change_phone.
		oldPwd = (EditText) findViewById(R.id.et_change_phone);
		pwd = (EditText) findViewById(R.id.et_change_passwrod);
		pwd2 = (EditText) findViewById(R.id.et_change_finish);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:// 确认修改
			String password = pwd.getText().toString();
			String password2 = pwd2.getText().toString();
			// Only the two new entries are compared; two empty fields also count as a match and
			// are sent.
			if (password.equals(password2)) {
				changepwd(password2);
			} else {
				Toast.makeText(mContext, "两次密码不一致!", Toast.LENGTH_LONG).show();
			}
		// The confirm case falls through into default, which only breaks, so nothing extra runs.
		default:
			break;
		}
	}

	/**
	 * 修改密码执行事件
	 * */
	private void changepwd(String pwdnum) {
		String oldPassword = oldPwd.getText().toString();
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// The user id comes from the global MyApp.userData filled at login.
		params.addBodyParameter("userId", String.valueOf(MyApp.userData.userId));
		params.addBodyParameter("pwd", oldPassword);
		params.addBodyParameter("newPwd", pwdnum);
		http.send(HttpRequest.HttpMethod.POST, MyHttp.uri.changePwd,
				params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(mContext, "网络连接失败，请重新连接！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String rlt = arg0.result;
				MyApp.log("密码修改返回结果: " + rlt);
				try {
					JSONObject json = new JSONObject(arg0.result);
					// The server signals success with the string "1" in "result"; any other value
					// shows the failure toast.
					if (json.getString("result").equals("1")) {
						Toast.makeText(mContext, "修改密码成功,请重新登陆！", Toast.LENGTH_LONG)
								.show();
						Intent intent = new Intent(ChangePswActivity.this,
								LoginActivity.class);
						ChangePswActivity.this.startActivity(intent);
						// This screen is finished so Back does not return here after the forced
						// re-login.
						ChangePswActivity.this.finish();
					} else {
						Toast.makeText(mContext, "修改密码失败！", Toast.LENGTH_LONG).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
