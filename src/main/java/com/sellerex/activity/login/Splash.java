/*
 * Restores a saved login on launch and routes the user to the right screen. With no stored account
 * or password it waits two seconds and opens LoginActivity. Otherwise it initializes the Bmob,
 * Easemob and ShareSDK libraries and posts the stored credentials to the server. A successful
 * reply fills the shared MyApp.userData, schedules an Easemob chat login and opens either
 * MainActivity or CertificationActivity. Any failure falls back to LoginActivity.
 */
package com.sellerex.activity.login;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.bmob.v3.Bmob;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMGroupManager;
import com.sellerex.activity.lawyercircle.MainActivity;
import com.sellerex.myapp.MyApp;
import com.sellerex.myapp.MyHttp;
import com.sellerex.mylawyer.R;
import com.sellerex.third.login.BmobApplication;
import com.sellerex.third.login.Constants;
import com.sellerex.util.DateUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Splash extends Activity implements View.OnClickListener,
		PlatformActionListener, Handler.Callback {
	/**
	 * Delay in milliseconds before leaving the splash screen when no saved credentials exist.
	 */
	private final int SPLASH_DISPLAY_LENGHT = 2000; // 延迟两秒
	private String Result = "";
	/**
	 * loginEasemob is passed this field, not the stored pwd, as the Easemob chat password.
	 */
	private String password1 = "123456";
	private String account = "";
	private String password = "";
	boolean isLogin=false;
	/**
	 * Built while the activity is constructed on the main thread, so runnables that loginEasemob
	 * posts to it run on the main looper.
	 */
	Handler hand1 = new Handler();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		// requestWindowFeature must run before setContentView; Android throws if a feature is
		// requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
		setContentView(R.layout.splash);
		
		// The private "test" preferences hold the saved credentials and the sound and vibrate
		// settings; sound and vibrate default to false when absent.
		SharedPreferences preferences = getSharedPreferences("test",
				Context.MODE_PRIVATE);
		account = preferences.getString("account", "");
		password = preferences.getString("pwd", "");
		MyApp.userData.sound = preferences.getBoolean("sound", false);
		MyApp.userData.vibrate = preferences.getBoolean("vibrate", false);
		// Either value empty means no saved login, so only the delayed jump to LoginActivity
		// happens; api and handler are never assigned on this path.
		if (account.equals("") || password.equals("")) {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					Intent mainIntent = new Intent(Splash.this,
							LoginActivity.class);
					Splash.this.startActivity(mainIntent);
					Splash.this.finish();
				}
		}, SPLASH_DISPLAY_LENGHT);
		
		}else{
		// Bmob and Easemob are set up before login() runs because a successful login calls
		// loginEasemob, which goes through EMChatManager. handler is created here for the ShareSDK
		// callbacks below.
		BmobApplication application = (BmobApplication) getApplication();
		api = application.getIWXAPI();
		Bmob.initialize(this, Constants.BMOB_APPID);
		context = this;
		Splash.this.onInit(this);
		handler = new Handler(this);
		initSDK(this);
		
		login();
		}
	}

	/**
	 * 执行登陆
	 * */
	public void login() {
		// Posts the saved userName and userPwd to the login endpoint; every outcome ends by
		// starting another activity and finishing this one.
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userName", account);
		params.addBodyParameter("userPwd", password);
		http.send(HttpRequest.HttpMethod.POST, MyHttp.uri.login, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						MyApp.log("erro:" + arg0 + "arg1:" + arg1);
						Intent intent = new Intent(Splash.this,
								LoginActivity.class);
						Splash.this.startActivity(intent);
						Splash.this.finish();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String results = arg0.result;
						MyApp.log("登录返回结果: " + results);
						try {
							JSONObject json = new JSONObject(results);
							Result = json.getString("msg");
							// The server marks success with the string "1" in "result"; it is
							// stored globally in MyApp.isLogin, and any other value leads back to
							// LoginActivity.
							MyApp.isLogin = json.getString("result");

							if (!MyApp.isLogin.equals("1")) {
								Intent intent = new Intent(Splash.this,
										LoginActivity.class);
								Splash.this.startActivity(intent);
								Splash.this.finish();
							} else {
								JSONObject juser = json.getJSONObject("user");
								MyApp.userData.userId = juser.getInt("userId");
								MyApp.userData.realname = juser
										.getString("realName");
								MyApp.userData.username = juser
										.getString("userName");
								MyApp.userData.city = juser.getString("city");
								MyApp.userData.professionName1 = juser
										.getString("mainProfessionName");
								MyApp.userData.professionName2 = juser
										.getString("secondProfessionName");
								MyApp.userData.professionName3 = juser
										.getString("thirdProfessionName");
								MyApp.userData.professionId1 = juser
										.getString("professionId1");
								MyApp.userData.professionId2 = juser
										.getString("professionId2");
								MyApp.userData.professionId3 = juser
										.getString("professionId3");
								String timeago1 = juser.getString("startPractice");

								// org.json's getString renders a JSON null as the text "null", so
								// a user with no practice start date gets "0年".
								if (timeago1.equals("null")) {
									MyApp.userData.practiceAge = "0年";
								} else {

									String time1 = DateUtils.date2TimeStamp(
											timeago1, "yyyy-MM-dd HH:mm:ss");
									MyApp.userData.practiceAge = DateUtils.ago(
											Long.parseLong(time1));
								}
								// Keeps the year part of the date, e.g. "2010-05-01 00:00:00"
								// gives "2010"; a "null" value is stored as "null".
								MyApp.userData.startPractice = timeago1.split("-")[0];

								MyApp.userData.practiceOrganization = juser
										.getString("practiceOrganization");
								MyApp.userData.practiceNumber = juser
										.getString("practiceNumber");
								MyApp.userData.address = juser
										.getString("address");
								MyApp.userData.email = juser.getString("email");
								MyApp.userData.myspace = juser
										.getString("myspace");
								MyApp.userData.isLawyer = juser
										.getBoolean("isLawyer");
								MyApp.userData.isVerification = juser
										.getBoolean("isVerification");
								MyApp.userData.headImage = juser
										.getString("headImage");
								// The server returns a relative path, so the image base URL is
								// prepended.
								MyApp.userData.lawCertificate = MyHttp.uri.image
										+ juser.getString("lawCertificate");
								MyApp.log("MyApp.isLogin:" + MyApp.isLogin);
								if (MyApp.isLogin.equals("1")) {
									// The chat login only fires two seconds later, on hand1, so
									// the navigation below happens first.
									loginEasemob(account, password1);
									// Lawyers and already verified users go to the main screen;
									// everyone else goes to certification.
									if (MyApp.userData.isLawyer
											|| MyApp.userData.isVerification) {
										Intent intent = new Intent(
												Splash.this,
												MainActivity.class);
										Splash.this.startActivity(intent);
										Splash.this.finish();
									} else {
										Intent intent = new Intent(
												Splash.this,
												CertificationActivity.class);
										Splash.this.startActivity(intent);
										Splash.this.finish();
									}
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
							// A parse error is routed through onFailure with a null exception,
							// which opens LoginActivity; userData may keep the fields that were
							// set before the failing key.
							onFailure(null, e.toString());
						}
					}
				});
	}

	/**
	 * 登录环信
	 * 
	 * @param username
	 *            用户名
	 * @param password
	 *            密码
	 */
	public boolean loginEasemob(final String username, final String password) {
		// Signs in to Easemob with the given credentials; on success the group and conversation
		// lists are loaded on the UI thread.
		Runnable r = new Runnable() {
			public void run() {
				EMChatManager.getInstance().login(username, password,
						new EMCallBack() {
							public void onSuccess() {
								runOnUiThread(new Runnable() {
									public void run() {
										EMGroupManager.getInstance()
												.loadAllGroups();
										EMChatManager.getInstance()
												.loadAllConversations();
									}
								});
							}

							public void onProgress(int progress, String status) {
							}

							// Retries only while this activity is not finishing. Once login() has
							// called finish(), an error is not retried. The retry passes the field
							// account and this method's password parameter, which shadows the
							// field.
							public void onError(int code, String message) {
								// 登录失败时重新尝试登录
								runOnUiThread(new Runnable() {
									public void run() {
										if (!isFinishing())
											loginEasemob(account,
													password);
									}
								});
							}
						});
			}
		};
		hand1.postDelayed(r, 2 * 1000);
		// Returns at once with the isLogin field, before the delayed login has run.
		return isLogin;
	}

	/**
	 * Initializes Easemob only when the current process name matches the package name, then turns
	 * off auto-accepted invitations, notifications and vibration. It returns whether
	 * initialization happened.
	 */
	public synchronized boolean onInit(final Context context) {

		boolean result = false;
		Context appContext = this.getApplicationContext();
		int pid = android.os.Process.myPid();
		String processAppName = getAppName(pid);
		// 只在进程名为包名的进程中初始化环信SDK
		if (processAppName != null
				&& processAppName.equalsIgnoreCase("com.sellerex.mylawyer")) {
			System.out
					.println("~~~~~~~~~~~~~~~~~~~~~~初始化环信~~~~~~~~~~~~~~~~~~");
			EMChat.getInstance().init(appContext);
			System.out
					.println("~~~~~~~~~~~~~~~~~~~~~~已初始化环信~~~~~~~~~~~~~~~~~~");
			result = true;
			EMChatOptions options = EMChatManager.getInstance()
					.getChatOptions();
			options.setAcceptInvitationAlways(false);
			options.setNotificationEnable(false);
			options.setNoticedByVibrate(false);
		} else {
			System.out
					.println("~~~~~~~~~~~~~~~~~~~~~~未初始化环信~~~~~~~~~~~~~~~~~~");
		}

		return result;
	}

	/**
	 * Scans the running processes for the given pid and returns its process name, or null when
	 * none matches.
	 */
	private String getAppName(int pID) {
		String processName = null;
		ActivityManager am = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		List l = am.getRunningAppProcesses();
		Iterator i = l.iterator();
		PackageManager pm = this.getPackageManager();
		while (i.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i
					.next());
			try {
				if (info.pid == pID) {
					// getApplicationInfo throws when the process name is not an installed package
					// name. The catch below swallows that, so such a process yields null.
					pm.getApplicationLabel(pm
							.getApplicationInfo(info.processName,
									PackageManager.GET_META_DATA));
					processName = info.processName;
					return processName;
				}
			} catch (Exception e) {
			}
		}
		return processName;
	}

	private IWXAPI api;
	private Handler handler;

	/**
	 * Message codes the ShareSDK callbacks send to handler.
	 */
	private static final int MSG_AUTH_CANCEL = 2;
	private static final int MSG_AUTH_ERROR = 3;
	private static final int MSG_AUTH_COMPLETE = 4;

	// SMSSDK
	private static final int MSG_SMSSDK_CALLBACK = 1;

	Context context;

	private void initSDK(Context context) {
		ShareSDK.initSDK(context);

	}

	/**
	 * Only the user-info action is forwarded; cancels of other platform actions are ignored.
	 */
	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_CANCEL);
		}
	}

	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		MyApp.log("===" + res);
		if (action == Platform.ACTION_USER_INFOR) {
			Message msg = Message.obtain();
			msg.what = MSG_AUTH_COMPLETE;
			msg.obj = res;
			// The platform's returned user-info map travels to the handler as msg.obj.
			handler.sendMessage(msg);
		}
	}

	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_ERROR);
		}
		// The stack trace is printed for every action, not only the user-info one.
		t.printStackTrace();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false lets the Handler fall back to its own handleMessage, which does nothing
		// for a plain Handler, so these messages have no effect.
		return false;
	}

	@Override
	public void onClick(View v) {

	}
}
