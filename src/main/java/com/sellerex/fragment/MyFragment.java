/*
 * Shows the signed-in user's profile page: the header text and photo come from the global
 * MyApp.userData, and three counters plus an unread marker come from a GET request whose JSON is
 * copied into the shared map and then painted by mHandler. Clicks open an activity, open the store
 * listing, or fetch share text from the server; that reply fills bean, and sharePopupWindow then
 * shows a dimmed popup built from bean. Opening any of four profile screens sets two, and after
 * that every onResume repaints the header and reloads the counters. ShareSDK results come back
 * through the PlatformActionListener methods, which post messages to handleMessage to close the
 * popup and report errors.
 */
package com.sellerex.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.sellerex.activity.person.MyCollectActivity;
import com.sellerex.activity.person.MyCommentActivity;
import com.sellerex.activity.person.MyReleaseActivity;
import com.sellerex.activity.person.MyinfoActivity;
import com.sellerex.activity.person.SystemSettingActivity;
import com.sellerex.bean.ShareBean;
import com.sellerex.myapp.MyApp;
import com.sellerex.myapp.MyHttp;
import com.sellerex.mylawyer.R;
import com.sellerex.third.share.ShareModel;
import com.sellerex.third.share.SharePopupWindow;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mob.tools.utils.UIHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFragment extends Fragment implements PlatformActionListener,
		View.OnClickListener, Handler.Callback {
	View mView;
	ImageView iv_my_img;// 头像
	ImageView have_read;
	RelativeLayout rl_my_setting;// 设置
	RelativeLayout rl_my_invite;// 邀请
	RelativeLayout rl_my_evaluate;// 评分

	LinearLayout ll_my_comment;// 我的评论
	LinearLayout ll_my_release;// 我的发布
	LinearLayout ll_my_myinfo;// 我的信息
	LinearLayout ll_my_favorite;// 我的收藏

	ImageView card;// 名片
	TextView txt_username;// 姓名
	TextView txt_my_major;// 专业
	TextView txt_my_city;// 城市
	TextView txt_my_practice_time;// 执业时间
	Context mContext;

	TextView my_comment;
	TextView my_release;
	TextView my_collection;

	/**
	 * Filled by initdata's reply under the keys publicNum, collectionNum, commentNum and haveRead,
	 * and read by mHandler; it is the only channel between the two.
	 */
	Map<String, Object> map = new HashMap<String, Object>();

	/**
	 * The most recent share popup, or null until one has been shown; onResume and handleMessage
	 * dismiss it if present.
	 */
	private SharePopupWindow share;
	private ArrayList<String> pkgs = new ArrayList<String>();
	private ArrayList<String> empty = new ArrayList<String>();
	/**
	 * Holds the text of the latest share reply; each reply overwrites it before sharePopupWindow
	 * reads it.
	 */
	ShareBean bean = new ShareBean();
	/**
	 * Set by four of the click targets and never cleared, so once any of them is opened every
	 * later onResume refreshes the page.
	 */
	Boolean two = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		mView = inflater.inflate(R.layout.fragment_my_page, container, false);
		initView();
		initdata();
		return mView;
	}

	/**
	 * Bound to the looper of the thread that constructs the fragment; the message content is
	 * ignored and the views are set from map.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			my_collection.setText(map.get("collectionNum") + "");
			my_release.setText(map.get("publicNum") + "");
			my_comment.setText(map.get("commentNum") + "");
			// The unboxing cast needs haveRead to be in map, which holds only after a reply has
			// parsed in full; true hides the marker, false shows it.
			if ((Boolean) map.get("haveRead")) {
				have_read.setVisibility(View.GONE);
			} else {
				have_read.setVisibility(View.VISIBLE);
			}
		};
	};

	/**
	 * Fetches the counters for MyApp.userData.userId; on a failed request nothing changes and the
	 * counters keep their previous text.
	 */
	private void initdata() {
		// The argument is a timeout in milliseconds, so ten seconds here.
		HttpUtils http = new HttpUtils(10 * 1000);
		// Cached GET replies expire after 1000 ms, so a reload more than a second after the last
		// one goes back to the server.
		http.configCurrentHttpCacheExpiry(1000);
		http.send(HttpRequest.HttpMethod.GET, MyHttp.uri.my + "?userId="
				+ MyApp.userData.userId, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				MyApp.log("我的返回结果: " + result);
				try {
					// getInt and getBoolean throw if a key is missing or has the wrong type; the
					// catch below then skips the whole update, so map is never half-filled by this
					// reply.
					JSONObject json = new JSONObject(result);
					int publicNum = json.getInt("publicNum");
					int collectionNum = json.getInt("collectionNum");
					int commentNum = json.getInt("commentNum");
					Boolean haveRead = json.getBoolean("haveRead");
					map.put("publicNum", publicNum);
					map.put("collectionNum", collectionNum);
					map.put("commentNum", commentNum);
					map.put("haveRead", haveRead);
					Message msg = Message.obtain();
					msg.obj = map;
					// Sent only after all four puts, so the handler never reads a missing key from
					// this reply.
					mHandler.sendEmptyMessage(0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Binds the views, fills the header from MyApp.userData and registers this fragment as the
	 * click listener; it must run after mView is inflated.
	 */
	private void initView() {

		iv_my_img = (ImageView) mView.findViewById(R.id.iv_my_img);

		rl_my_setting = (RelativeLayout) mView
				.findViewById(R.id.rl_my_setting);
		rl_my_invite = (RelativeLayout) mView.findViewById(R.id.rl_my_invite);
		rl_my_evaluate = (RelativeLayout) mView
				.findViewById(R.id.rl_my_evaluate);

		ll_my_comment = (LinearLayout) mView.findViewById(R.id.ll_my_comment);
		ll_my_release = (LinearLayout) mView.findViewById(R.id.ll_my_release);
		ll_my_myinfo = (LinearLayout) mView.findViewById(R.id.ll_my_myinfo);
		ll_my_favorite = (LinearLayout) mView
				.findViewById(R.id.ll_my_favorite);

		my_comment = (TextView) mView.findViewById(R.id.txt_my_comment);
		my_release = (TextView) mView.findViewById(R.id.txt_my_release);
		my_collection = (TextView) mView.findViewById(R.id.txt_my_favorite);

		card = (ImageView) mView.findViewById(R.id.top_my_card);

		txt_username = (TextView) mView.findViewById(R.id.txt_username);
		txt_my_major = (TextView) mView.findViewById(R.id.txt_my_major);
		txt_my_city = (TextView) mView.findViewById(R.id.txt_my_city);
		txt_my_practice_time = (TextView) mView
				.findViewById(R.id.txt_my_practice_time);
		have_read = (ImageView) mView.findViewById(R.id.have_read);

		// Shows the default head image while the photo loads and if loading fails.
		BitmapUtils bmp = new BitmapUtils(mContext);
		bmp.configDefaultLoadingImage(R.drawable.default_headimage);
		bmp.configDefaultLoadFailedImage(R.drawable.default_headimage);
		bmp.display(iv_my_img, MyApp.userData.headImage);

		// An empty realname or the literal text "null" both show as a blank name.
		if (MyApp.userData.realname.equals("")
				|| MyApp.userData.realname.equals("null")) {
			txt_username.setText("");
		} else {
			txt_username.setText(MyApp.userData.realname);
		}

		if (MyApp.userData.professionName1.equals("")
				|| MyApp.userData.professionName1.equals("null")) {
			txt_my_major.setText("专业:");
		} else {
			txt_my_major.setText("专业:" + MyApp.userData.professionName1);
		}
		if (MyApp.userData.city.equals("") || MyApp.userData.city.equals("null")) {
			txt_my_city.setText("");
		} else {
			txt_my_city.setText(MyApp.userData.city);
		}
		// practiceAge is appended as it stands, with no check for empty or "null".
		txt_my_practice_time.setText("执业年限:"
				+ MyApp.userData.practiceAge);

		rl_my_evaluate.setOnClickListener(this);
		rl_my_setting.setOnClickListener(this);
		rl_my_invite.setOnClickListener(this);

		ll_my_comment.setOnClickListener(this);
		ll_my_release.setOnClickListener(this);
		ll_my_myinfo.setOnClickListener(this);
		ll_my_favorite.setOnClickListener(this);

		card.setOnClickListener(this);
		// Paired with stopSDK in onDestroy.
		ShareSDK.initSDK(getActivity());
	}

	/**
	 * Screen choices fall through to the shared startActivity at the end; the share and store
	 * branches leave className null and act on their own.
	 */
	@Override
	public void onClick(View v) {
		Class<?> className = null;
		if (v.getId() == R.id.rl_my_setting) {
			// 跳到设置
			className = SystemSettingActivity.class;
		} else if (v.getId() == R.id.ll_my_comment) {
			// 进入我的评论
			two = true;
			className = MyCommentActivity.class;

		} else if (v.getId() == R.id.ll_my_favorite) {
			// 进入我的收藏
			two = true;
			className = MyCollectActivity.class;

		} else if (v.getId() == R.id.ll_my_release) {
			two = true;
			// 进入我的发布
			className = MyReleaseActivity.class;
		} else if (v.getId() == R.id.ll_my_myinfo) {
			// 进入我的资料
			two = true;
			className = MyinfoActivity.class;
		} else if (v.getId() == R.id.rl_my_invite) {
			// 邀请好友
			String pm1 = "?shareType=" + 1 + "&type=android";
			// The server is asked for shareType=1, while the local type 2 picks the invite title
			// in sharePopupWindow.
			share(pm1, 2);
		} else if (v.getId() == R.id.top_my_card) {
			// For example userId 42 gives ?userId=42&shareType=0&type=android; the local type 1
			// picks the card title.
			String pm = "?userId=" + MyApp.userData.userId + "&shareType=0"
					+ "&type=android";
			share(pm, 1);
		} else if (v.getId() == R.id.rl_my_evaluate) {
			// 跳转到市场
			String appPkg = "com.sellerex.mylawyer";
			// The store URI carries this app's own package id.
			Uri uri = Uri.parse("market://details?id=" + appPkg);
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// With no app able to handle market: links, startActivity throws and a toast is shown
			// instead.
			try {
				startActivity(goToMarket);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(mContext, "您的手机没有安装应用市场！", Toast.LENGTH_SHORT).show();
			}
		}

		if (className != null) {
			Intent intent = new Intent(mContext, className);
			startActivity(intent);
		}
	}

	/**
	 * parameter is appended to the share endpoint as a ready-made query string; shareType only
	 * travels to sharePopupWindow and must be 1 or 2 for a title to be set.
	 */
	public void share(String parameter, final int shareType) {
		String url = MyHttp.uri.share + parameter;
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						MyApp.log("分享返回结果: " + result);
						try {
							JSONObject json = new JSONObject(result);
							String title = json.getString("title");
							String url = json.getString("url");
							String headImage = json.getString("headImage");
							String content = json.getString("content");
							// The reply's content field becomes the share text.
							bean.setComment(content);
							bean.setHeadImage(headImage);
							bean.setTitle(title);
							bean.setUrl(url);
							System.out.println("===========mm" + shareType);
							// The reply may come after the fragment has left its activity.
							if (getActivity() != null) {
								sharePopupWindow(shareType);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Needs a live activity and an inflated mView; share is replaced on each call.
	 */
	public void sharePopupWindow(int shareType) {

		share = new SharePopupWindow(getActivity());
		share.setPlatformActionListener(this);
		ShareModel model = new ShareModel();
		model.setImageUrl(bean.getHeadImage());
		model.setText(bean.getComment());
		model.setTitle(bean.getTitle());
		model.setUrl(bean.getUrl());
		share.initShareParams(model);
		share.showShareWindow();// 显示分享
		// The popup is anchored to the invite row and placed at the bottom of the window.
		share.showAtLocation(mView.findViewById(R.id.rl_my_invite),
				Gravity.BOTTOM, 0, 0);

		// Dims the activity while the popup is open; the dismiss listener below puts it back to 1.
		backgroundAlpha((float) 0.6);

		share.setOnDismissListener(new poponDismissListener());

		// Any other value keeps the popup's default title.
		if (shareType == 1) {
			share.setTitle("分享我的名片");
		} else if (shareType == 2) {
			share.setTitle("选择邀请好友的方式");
		}

	}

	// 设置窗口背景透明度
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		// 1 is fully opaque; the popup uses 0.6.
		lp.alpha = bgAlpha; // 0.0-1.0 这个参数设置透明度
		getActivity().getWindow().setAttributes(lp);
	}

	// 监听隐藏
	class poponDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			// Runs on every dismissal, including the ones from onResume and handleMessage.
			backgroundAlpha(1f);
		}
	}

	/**
	 * Coming back from a share target or a profile screen lands here.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Repeats initView's header logic so edits made in the opened screens show up, then
		// reloads the counters.
		if (two) {
			BitmapUtils bmp2 = new BitmapUtils(mContext);
			bmp2.configDefaultLoadingImage(R.drawable.default_headimage);
			bmp2.configDefaultLoadFailedImage(R.drawable.default_headimage);
			bmp2.display(iv_my_img, MyApp.userData.headImage);

			if (MyApp.userData.realname.equals("")
					|| MyApp.userData.realname.equals("null")) {
				txt_username.setText("");
			} else {
				txt_username.setText(MyApp.userData.realname);
			}

			if (MyApp.userData.professionName1.equals("")
					|| MyApp.userData.professionName1.equals("null")) {
				txt_my_major.setText("专业:");
			} else {
				txt_my_major.setText("专业:" + MyApp.userData.professionName1);
			}
			if (MyApp.userData.city.equals("")
					|| MyApp.userData.city.equals("null")) {
				txt_my_city.setText("");
			} else {
				txt_my_city.setText(MyApp.userData.city);
			}
			txt_my_practice_time.setText("执业年限:"
					+ MyApp.userData.practiceAge);

			initdata();

		}
		// A popup left open while another app was in front is closed on return.
		if (share != null) {
			share.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends the SDK session begun in initView.
		ShareSDK.stopSDK(getActivity());
	}

	@Override
	public boolean handleMessage(Message msg) {
		// what is 1 only from onError; onCancel sets 0 and onComplete leaves it at the default 0.
		int what = msg.what;
		System.out.println(msg + "===============" + msg.what);
		if (what == 1) {
			Toast.makeText(getActivity(), "分享失败", Toast.LENGTH_SHORT).show();
		}
		if (share != null) {
			share.dismiss();
		}
		// Returning false reports the message as not consumed.
		return false;
	}

	// 分享平台的回调接口
	@Override
	public void onCancel(Platform platform, int action) {
		// Routed through UIHandler to handleMessage, which closes the popup without a toast.
		Message msg = new Message();
		msg.what = 0;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		Message msg = new Message();
		// The result is carried in arg1, arg2 and obj; handleMessage reads only what, so a
		// completed share just closes the popup.
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		System.out.println("==============Throwable=" + throwable.getMessage());
		Message msg = new Message();
		// Only this value makes handleMessage show the failure toast.
		msg.what = 1;
		UIHandler.sendMessage(msg, this);
	}
}
