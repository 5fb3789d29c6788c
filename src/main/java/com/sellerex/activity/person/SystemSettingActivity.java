/*
 * Settings screen: two toggles mirror the sound and vibrate flags in MyApp.userData and the "test"
 * SharedPreferences, while three rows open password change, open feedback, or log out. initView
 * seeds the toggles from userData before attaching listeners, so restoring their start state
 * writes nothing back.
 */
package com.sellerex.activity.person;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.sellerex.activity.login.LoginActivity;
import com.sellerex.myapp.MyApp;
import com.sellerex.mylawyer.R;
import com.sellerex.util.BaseActivity;

/**
 * 系统设置页面: 声音、震动开关(保存在test中, Splash读取), 修改密码, 意见反馈, 退出登录
 */
public class SystemSettingActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	ToggleButton tb_sound, tb_vibrate;
	SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_systemset);
		// The same "test" file also holds the saved account and pwd keys that logout removes.
		preferences = getSharedPreferences("test", Context.MODE_PRIVATE);
		initView();
	}

	private void initView() {
		super.initview();
		setTitel(getText(R.string.system_setting).toString());
		tb_sound = (ToggleButton) findViewById(R.id.tb_sound);
		tb_vibrate = (ToggleButton) findViewById(R.id.tb_vibrate);
		// Checked state is set before the listeners are attached; in the other order, opening the
		// screen would fire onCheckedChanged and rewrite preferences.
		tb_sound.setChecked(MyApp.userData.sound);
		tb_vibrate.setChecked(MyApp.userData.vibrate);
		tb_sound.setOnCheckedChangeListener(this);
		tb_vibrate.setOnCheckedChangeListener(this);
		findViewById(R.id.rl_change_password).setOnClickListener(this);
		findViewById(R.id.rl_user_feedback).setOnClickListener(this);
		findViewById(R.id.btn_exit_account).setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton v, boolean isChecked) {
		// Any toggle other than tb_sound is treated as vibrate; the in-memory flag and the stored
		// key always change together, and commit writes synchronously.
		if (v.getId() == R.id.tb_sound) {
			MyApp.userData.sound = isChecked;
			preferences.edit().putBoolean("sound", isChecked).commit();
		} else {
			MyApp.userData.vibrate = isChecked;
			preferences.edit().putBoolean("vibrate", isChecked).commit();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rl_change_password) {
			startActivity(new Intent(this, ChangePswActivity.class));
		} else if (v.getId() == R.id.rl_user_feedback) {
			startActivity(new Intent(this, UserFeedbackActivity.class));
		} else if (v.getId() == R.id.btn_exit_account) {
			// 退出登录: 清除保存的账号密码, 回到登录页
			preferences.edit().remove("account").remove("pwd").commit();
			Intent intent = new Intent(this, LoginActivity.class);
			// NEW_TASK with CLEAR_TASK removes every activity in the task, so Back from the login
			// screen cannot return into the logged-in screens.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		}
	}
}
