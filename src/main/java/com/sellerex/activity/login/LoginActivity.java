/*
 * Signs a user in by phone number and password, or through QQ, WeChat or Weibo. The password form
 * is checked locally and posted to the login endpoint. On a result of "1", the returned user
 * fields are copied into MyApp.userData, the chat-server login is scheduled, and the user is sent
 * to the main screen or to certification. Third-party buttons obtain an id and avatar, which
 * ThirdLogin posts to the server: state "0" opens registration and state "1" fills the same user
 * fields. ShareSDK callbacks are forwarded as Messages through handler, and wecha records which
 * platform started the flow.
 */
package com.sellerex.activity.login;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.Bmob;
import cn.bmob.v3.BmobUser;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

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
import com.sellerex.third.login.OnLoginListener;
import com.sellerex.util.BaseActivity;
import com.sellerex.util.DateUtils;
import com.sellerex.util.IsNet;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,Handler.Callback, PlatformActionListener {
	Button btn_login, forget_psw, btn_qq, btn_wechat, btn_microblog;
	Button register_new_user;// 跳转到注册界面
	TextView txt_error;
	EditText et_phone, et_password;
	Context mContext;
	/**
	 * Last values read from the form; login() sends them and saves them to preferences on success.
	 */
	String account = "";
	String password = "";
	String Result = "";
	String state ="";
	/**
	 * Time of the last back press that showed the exit hint, used by the double-press exit check.
	 */
	private long exitTime = 0;
	/**
	 * Runs the delayed chat-server login posted by loginEasemob.
	 */
	Handler hand1 = new Handler();// 延迟执行
	boolean isLogin = false;
	/**
	 * Static so one QQ client is created lazily and reused across instances of this screen.
	 */
	public static Tencent mTencent;

	private ProgressDialog pd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mContext = this;
		BmobApplication application = (BmobApplication) getApplication(); 
	    api = application.getIWXAPI();
		Bmob.initialize(this, Constants.BMOB_APPID);
		context = this;
		// Chat SDK setup runs before initView, so it is ready by the time any login path calls
		// loginEasemob.
		onInit(this);
		initView();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		// A second back press within 2000 ms of the hint exits the process. For example, a press
		// at t=0 shows the hint, a press at t=1500 exits, and a press at t=2500 instead shows the
		// hint again and resets the timer.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (System.currentTimeMillis() - exitTime > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT)
						.show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;

	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		super.initview();
		btn_login = (Button) findViewById(R.id.btn_login);
		forget_psw = (Button) findViewById(R.id.btn_forget_psw);
		register_new_user = (Button) findViewById(R.id.btn_regist_new_user);
		btn_qq = (Button) findViewById(R.id.btn_qq);
		btn_wechat = (Button) findViewById(R.id.btn_wechat);
		btn_microblog = (Button) findViewById(R.id.btn_microblog);
		txt_error = (TextView) findViewById(R.id.txt_login_account_error);
		et_phone = (EditText) findViewById(R.id.et_login_phone);
		et_password = (EditText) findViewById(R.id.et_login_passwrod);

		btn_login.setOnClickListener(this);
		forget_psw.setOnClickListener(this);
		register_new_user.setOnClickListener(this);

		btn_qq.setOnClickListener(this);
		btn_wechat.setOnClickListener(this);
		btn_microblog.setOnClickListener(this);

		// Prefills the form from the fields, which hold their initial empty values on a fresh
		// creation.
		et_phone.setText(account);
		et_password.setText(password);
		
		// One dialog is built here and reused by every login() call.
		pd = new ProgressDialog(this);
		pd.setMessage("正在登录,请稍后...");
		pd.setCanceledOnTouchOutside(false);
		
		// Created on the UI thread with this activity as callback, so ShareSDK results posted from
		// onComplete/onError/onCancel are handled by handleMessage there.
		handler = new Handler(this);
		initSDK(this);
	}

	/**
	 * 登陆请求
	 */
	public void login() {
		// Guarded so repeated taps do not show the shared dialog twice.
		if(!pd.isShowing())
			pd.show();
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// The password travels in the POST body, while the account is appended to the URL query.
		params.addBodyParameter("userPwd", password);
		http.send(
				HttpRequest.HttpMethod.POST,
				MyHttp.uri.login + "?userName=" + account, params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if(pd.isShowing())
							pd.dismiss();
						Toast.makeText(context, "网络连接失败，请重新连接！",
								Toast.LENGTH_SHORT).show();
					}

					@SuppressWarnings("static-access")
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if(pd.isShowing())
							pd.dismiss();
						String result = arg0.result;
						MyApp.log("登录返回结果: " + result);
						JSONObject json;
						try {
							json = new JSONObject(result);
							// The server's msg is shown whatever the result value.
							Result = json.getString("msg");
							Toast.makeText(mContext, Result,
									Toast.LENGTH_SHORT).show();
							
							// Kept as the raw string; only "1" is treated as success below.
							MyApp.isLogin = json.getString("result");
							
							
							// Every get* call throws JSONException if its key is missing. That
							// jumps to the catch, leaving later fields unset and skipping
							// navigation.
							JSONObject juser = json.getJSONObject("user");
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
							String time = juser.getString("startPractice");
							// org.json returns the literal "null" for a JSON null, so that string
							// means no practice start date and the age is set to zero years.
							if(time.equals("null")){
								MyApp.userData.practiceAge="0年";
							}else{
								String time1 = DateUtils.date2TimeStamp(time, "yyyy-MM-dd HH:mm:ss");
								MyApp.userData.practiceAge = DateUtils.ago(Long.parseLong(time1));
							}
							// Keeps only the year part, for example "2010-05-01 00:00:00" gives
							// "2010". A "null" value stays "null".
							MyApp.userData.startPractice = time.split("-")[0];
							MyApp.userData.practiceOrganization = juser.getString("practiceOrganization");
							MyApp.userData.practiceNumber = juser.getString("practiceNumber");
							MyApp.userData.address = juser.getString("address");
							MyApp.userData.email = juser.getString("email");
							MyApp.userData.myspace = juser.getString("myspace");
							MyApp.userData.isLawyer = juser.getBoolean("isLawyer");
							MyApp.userData.isVerification = juser.getBoolean("isVerification");
							MyApp.userData.headImage = juser.getString("headImage");
							// The certificate path is prefixed with the image base URI, whereas
							// headImage is stored as received.
							MyApp.userData.lawCertificate = MyHttp.uri.image+juser.getString("lawCertificate");
							
							MyApp.log("MyApp.isLogin:"+MyApp.isLogin);
							if(MyApp.isLogin.equals("1")){
								SharedPreferences mySharedPreferences = LoginActivity.this
										.getSharedPreferences("test",
												LoginActivity.MODE_PRIVATE);
								SharedPreferences.Editor editor = mySharedPreferences
										.edit();
								// Stored in the private preferences file "test" under the keys
								// "account" and "pwd".
								editor.putString("account", account);
								editor.putString("pwd", password);
								editor.commit();
								String password1 = "123456";
								// The chat login only runs 2 s later on hand1. The activity
								// finishes right after this, and the retry in loginEasemob stops
								// once isFinishing() is true.
								loginEasemob(account, password1);
								
								// Lawyers or verified users go to the main screen, and everyone
								// else goes to certification first.
								if (MyApp.userData.isLawyer || MyApp.userData.isVerification) {
									Intent intent = new Intent(LoginActivity.this,MainActivity.class);
									LoginActivity.this.startActivity(intent);
									LoginActivity.this.finish();
								}else{
									Intent intent = new Intent(LoginActivity.this,CertificationActivity.class);
									LoginActivity.this.startActivity(intent);
									LoginActivity.this.finish();
								}
								
							}else{
								
								Toast.makeText(context, "登录失败,用户名或密码错误，请重试...", Toast.LENGTH_SHORT).show();
								
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击登陆
		case R.id.btn_login:
			account = et_phone.getText().toString();
			password = et_password.getText().toString();
			// The account must be exactly 11 characters and the password at least 6. For example,
			// a 10-digit number or a 5-character password only shows txt_error.
			if (account.length() != 11 || password.length() < 6) {
				txt_error.setVisibility(View.VISIBLE);
			} else {
				txt_error.setVisibility(View.GONE);
				if (!IsNet.isNetworkAvailable(this)) {// 网络不可用时弹出提示
					Toast.makeText(getApplicationContext(), "当前没有可用网络！",
								Toast.LENGTH_LONG).show();
				}else{
					login();
				}
			}
			break;
		// 注册
		case R.id.btn_regist_new_user:
			Intent intent = new Intent(this, RegisterActivity.class);
			// "register" tells RegisterActivity this is a normal sign-up, as opposed to "ThirdLog"
			// sent by ThirdLogin.
			intent.putExtra("logo", "register");
			startActivity(intent);
			break;
		// 忘记密码
		case R.id.btn_forget_psw:			
			Intent it = new Intent(this, ForgetPswActivity.class);
			startActivity(it);
			break;
		// 微信第三方登录
		case R.id.btn_wechat:	
			// Set before authorizing so handleMessage reads the WeChat keys rather than the Weibo
			// ones.
			wecha = true;
			Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
			authorize(wechat);
			wechat.SSOSetting(false);
			break;
		// 微博第三方登录
		case R.id.btn_microblog:
			wecha = false;
			Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
			authorize(sina);
			sina.SSOSetting(false);
			break;
		// qq登录
		case R.id.btn_qq:
			qqAuthorize();
			break;
		}
	}
	
	/**
	 * Registers this activity as listener and requests user info. Results arrive through
	 * onComplete, onError or onCancel with ACTION_USER_INFOR, and a null platform is ignored.
	 */
	private void authorize(Platform plat) {
		if (plat == null) {
			return;
		}
		plat.setPlatformActionListener(this);
		// 关闭SSO授权
		plat.SSOSetting(true);
		// 要数据不要功能，主要体现在不会重复出现授权界面
		plat.showUser(null);
	}
	
	/**
	 * Logs out any previous QQ session before starting a new login with scope "all".
	 */
	private void qqAuthorize(){
		if (mTencent == null) {
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
					getApplicationContext());
		}
		mTencent.logout(this);
		mTencent.login(this, "all", new IUiListener() {
			
			@Override
			public void onComplete(Object response) {
				if (null == response) {
					return;
				}
				// Expects access_token, expires_in and openid. A missing key throws JSONException,
				// which is swallowed, so nothing further happens.
				JSONObject jsonResponse = (JSONObject) response;
				try {
					String token = jsonResponse.getString("access_token");
					String expires = jsonResponse.getString("expires_in");
					String openId = jsonResponse.getString("openid");
					
					new BmobUser.BmobThirdUserAuth("qq", token,expires, openId);  
					
					QQToken qqToken = LoginActivity.mTencent.getQQToken();
					UserInfo info = new UserInfo(getApplicationContext(), qqToken);
					MyApp.log("QQ:"+info);
					// A second request fetches the QQ profile, whose figureurl_qq_2 avatar is sent
					// with the openid to ThirdLogin as type "1".
					info.getUserInfo(new IUiListener() {

					@Override
					public void onError(UiError arg0) {
						
					}
					
					@Override
					public void onComplete(Object arg0) {
						MyApp.log("info："+arg0);
						JSONObject json = (JSONObject) arg0;
						try {
							String qqimg = json.getString("figureurl_qq_2");
							ThirdLogin(openId,qqimg,"1");
						} catch (JSONException e) {
							e.printStackTrace();
						}					
					}
					@Override
					public void onCancel() {
					}
				});	
					
				} catch (JSONException e) {
				}
			}

			@Override
			public void onError(UiError arg0) {
				toast("QQ授权出错："+arg0.errorCode+"--"+arg0.errorDetail);
			}

			@Override
			public void onCancel() {
				toast("取消qq授权");
			}
		});
	}
	
	
	
	/**
	 * Posts a third-party id, avatar and login type ("1" QQ, "2" WeChat, "3" Weibo per the
	 * callers) to the server. State "0" starts registration with those values, state "1" loads the
	 * user like login(), and any other state does nothing.
	 */
	public void ThirdLogin(String userName,String headImg,String type){
		HttpUtils http = new HttpUtils();
		String url = MyHttp.uri.ThirdLogin + "?uid="+userName+"&headImg="+headImg+"&Logintype="+type;
		http.send(HttpRequest.HttpMethod.POST,url,new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						toast("第三方登陆失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						MyApp.log("ThirdLogin:"+arg0.result);
						
						JSONObject json;
						try {
							json = new JSONObject(arg0.result);
							
							MyApp.isLogin = json.getString("result");
							state = json.getString("state");
							//0第一次登录
							if (state.equals("0")) {
								Intent intent = new Intent(LoginActivity.this,RegisterActivity.class);
								intent.putExtra("logo", "ThirdLog");
								intent.putExtra("uid", userName);
								intent.putExtra("headimg", headImg);
								intent.putExtra("type", type);
								
								LoginActivity.this.startActivity(intent);
								LoginActivity.this.finish();
							} else if (state.equals("1")) {
								
								JSONObject juser = json.getJSONObject("user");
								// Unlike login(), the avatar comes from the server record here
								// rather than from the platform.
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
								String time = juser.getString("startPractice");
								if(time.equals("null")){
									MyApp.userData.practiceAge="0年";
								}else{
									String time1 = DateUtils.date2TimeStamp(time, "yyyy-MM-dd HH:mm:ss");
									MyApp.userData.practiceAge = DateUtils.ago(Long.parseLong(time1));
								}
								MyApp.userData.startPractice = time.split("-")[0];
								MyApp.userData.practiceOrganization = juser.getString("practiceOrganization");
								MyApp.userData.practiceNumber = juser.getString("practiceNumber");
								MyApp.userData.address = juser.getString("address");
								MyApp.userData.email = juser.getString("email");
								MyApp.userData.myspace = juser.getString("myspace");
								MyApp.userData.isLawyer = juser.getBoolean("isLawyer");
								MyApp.userData.isVerification = juser.getBoolean("isVerification");
								MyApp.userData.lawCertificate = MyHttp.uri.image+juser.getString("lawCertificate");
								
								MyApp.log("MyApp.isLogin:"+MyApp.isLogin);
								if(MyApp.isLogin.equals("1")){
									// Uses the server's userName for the chat login, since there
									// is no typed account in this path.
									loginEasemob(MyApp.userData.username, "123456");
									
									if (MyApp.userData.isLawyer || MyApp.userData.isVerification) {
										Intent intent = new Intent(LoginActivity.this,MainActivity.class);
										LoginActivity.this.startActivity(intent);
										LoginActivity.this.finish();
									}else{
										Intent intent = new Intent(LoginActivity.this,CertificationActivity.class);
										LoginActivity.this.startActivity(intent);
										LoginActivity.this.finish();
									}
								
								}else{
									
									Toast.makeText(context, "登录失败,用户名或密码错误，请重试...", Toast.LENGTH_SHORT).show();
									
								}
								
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
				});
	}
	
	
	
	
	private void toast(String txt) {
		Toast.makeText(this, txt, Toast.LENGTH_SHORT).show();
	}
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case MSG_AUTH_CANCEL: {
				// 取消授权
				Toast.makeText(context, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
			}
			break;
			case MSG_AUTH_ERROR: {
				// 授权失败
				Toast.makeText(context, R.string.auth_error, Toast.LENGTH_SHORT).show();
			}
			break;
			case MSG_AUTH_COMPLETE: {
				// 授权成功
				Toast.makeText(context, R.string.auth_complete, Toast.LENGTH_SHORT).show();
				// The ShareSDK user-info map. Concatenating with "" turns a missing key into the
				// string "null".
				HashMap<String, Object> res = (HashMap<String, Object>) msg.obj;
				String id;
				// WeChat reports openid/headimgurl and is sent as type "2", while Weibo reports
				// id/profile_image_url and is sent as type "3".
				if(wecha){
					id = "" + res.get("openid");
					String headImag = ""+ res.get("headimgurl");
					MyApp.log("微信的头像："+headImag);
					MyApp.log("微信的uid："+id);
					ThirdLogin(id, headImag,"2");
				}else{
					id = "" + res.get("id");
					String headImag = ""+ res.get("profile_image_url");
					MyApp.log("微博的头像："+headImag);
					MyApp.log("微博的uid："+id);
					ThirdLogin(id, headImag,"3");
				}
				
				break;
			}
		}
		return false;
	}
	// 以下为ShareSDK第三方登录
	
	private void initSDK(Context context) {
		ShareSDK.initSDK(context);
	}
	
	
	private IWXAPI						api;
	private OnLoginListener signupListener;
	private Context context;
	/** 处理ShareSDK回调的handler */
	private Handler handler;

	private boolean	wecha;
	
	/**
	 * Message codes shared between the ShareSDK callbacks and handleMessage.
	 */
	private static final int MSG_AUTH_COMPLETE = 4;
	private static final int MSG_AUTH_ERROR = 3;
	private static final int MSG_AUTH_CANCEL = 2;
	private static final int MSG_SMSSDK_CALLBACK = 1;
	
	/**
	 * 微信和微信好友  SSO登录成功了  会调用改方法
	 * 新浪微博SSO登录成功了，会调用此方法
	 */
	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		MyApp.log("==="+res);
		// Only the user-info action requested by authorize is forwarded, and other actions are
		// ignored.
		if (action == Platform.ACTION_USER_INFOR) {
			Message msg = Message.obtain();
			msg.what = MSG_AUTH_COMPLETE;
			msg.obj = res;
			handler.sendMessage(msg);
			
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_ERROR);
		}
		// The stack trace is printed for every action, not just user info.
		t.printStackTrace();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_CANCEL);
		}
	}
	/**
	 * 延迟2秒登录环信聊天服务器，失败时重试
	 */
	public boolean loginEasemob(final String username,final String password) {
		Runnable r = new Runnable() {
			public void run() {
	          //调用sdk登陆方法登陆聊天服务器
	            EMChatManager.getInstance().login(username, password, new EMCallBack() {

	                @Override
	                public void onSuccess() {
	                    runOnUiThread(new Runnable() {
	                        public void run() {
	                        	EMGroupManager.getInstance().loadAllGroups();
	                		    EMChatManager.getInstance().loadAllConversations();
	                		    
	                        }
	                    });
	                }

	                @Override
	                public void onProgress(int progress, String status) {

	                }

	                @Override
	                public void onError(int code, String message) {
	                	runOnUiThread(new Runnable() {
	                        public void run() {
	                        	if (!isFinishing())
	                        		loginEasemob(username,password);
	                        }});
	                }
	            });
	        
			}
		};
		hand1.postDelayed(r,2000);
		return isLogin;
	}
	
	
	/**
	 * Initializes the chat SDK only in the process named after the package, so secondary processes
	 * skip it. Returns true only when initialization ran.
	 */
	public synchronized boolean onInit(Context context) {
		
		boolean isEMInit = false;
		final Context appContext=LoginActivity.this.getApplicationContext();
		
		// 获取当前进程 id 并取得进程名
		int pid = android.os.Process.myPid();		
		String processAppName = getAppName(pid);
		
		// 只在主进程中初始化环信SDK
		if (processAppName == null || !processAppName.equalsIgnoreCase("com.sellerex.mylawyer")) {
			
			// 非主进程，直接返回
			System.out.println("~~~~~~~~~~~~~~~~~~~~~~未初始化环信~~~~~~~~~~~~~~~~~~");
			return isEMInit;
		}else{
			System.out.println("~~~~~~~~~~~~~~~~~~~~~~初始化环信~~~~~~~~~~~~~~~~~~");
			//初始化
			EMChat.getInstance().init(appContext);
			System.out.println("~~~~~~~~~~~~~~~~~~~~~~已初始化环信~~~~~~~~~~~~~~~~~~");

			// get easemob options 获取到消息选项的设置
			EMChatOptions options = EMChatManager.getInstance().getChatOptions();
			
			// Invitations are not auto-accepted, and notifications and vibration are turned off.
			options.setAcceptInvitationAlways(false);
			options.setNotificationEnable(false);
			options.setNoticedByVibrate(false);
			isEMInit = true;
			
		}
		return isEMInit;
	}
	
	/**
	 * Scans running processes for the one with this pid and returns its name, or null if none
	 * matches.
	 */
	private String getAppName(int pID) {
		String processName = null;
		ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		List l = am.getRunningAppProcesses();
		Iterator i = l.iterator();
		PackageManager pm = this.getPackageManager();
		while (i.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
			try {
				if (info.pid == pID) {
					// getApplicationInfo throws NameNotFoundException for a process name that is
					// not a package, such as a ":"-suffixed secondary process. The exception is
					// swallowed and the result stays null, which onInit treats as not the main
					// process.
					pm.getApplicationLabel(pm.getApplicationInfo(info.processName, PackageManager.GET_META_DATA));
					processName = info.processName;
					return processName;
				}
			} catch (Exception e) {			
			}
		}
		return processName;
	}
	
}
