/*
 * Holds app-wide mutable static state plus small UI helpers: a short toast, an info-level log line
 * under one fixed tag, and a factory for a cancelable loading dialog with a transparent window.
 * The nested userData class keeps the current profile fields, settings flags and friend-selection
 * lists in static fields shared by every caller. They start as empty strings, false, zero or empty
 * lists, and nothing here resets them. None of the fields are final or synchronized, so any code
 * can read or overwrite them in any order.
 */
package com.sellerex.myapp;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.sellerex.bean.AddFriendBean;
import com.sellerex.bean.SeekBean;
import com.sellerex.mylawyer.R;

import java.util.ArrayList;
import java.util.List;

public class MyApp {
	public static int fragment = 1;
	public static int onFragment = 0;
	/**
	 * Every log() call uses this tag, so reassigning it changes the logcat tag for all later
	 * messages.
	 */
	public static String TAG = "coating";
	public static String isLogin = "";
	public static boolean isdelete = false;

	public static void toast(Context mContext, String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}

	public static void log(String msg) {
		// For example, log("start") writes "-----------start" at info level under the tag
		// "coating".
		Log.i(TAG, "-----------" + msg);
	}

	// 加载中的对话框
	public static Dialog dialog(Context mContext) {
		Dialog progressDialog = new Dialog(mContext, R.style.progress_dialog);
		// The content view must be set before the view lookup below, or findViewById cannot find
		// the message TextView.
		progressDialog.setContentView(R.layout.dialog);
		// Cancelable, so the back key dismisses the dialog.
		progressDialog.setCancelable(true);
		progressDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		TextView msg = (TextView) progressDialog
				.findViewById(R.id.id_tv_loadingmsg);
		msg.setText("正在加载中...");
		// The dialog is returned without being shown, so callers must call show() and later
		// dismiss() themselves.
		return progressDialog;
	}

	// 个人信息设置类
	public static class userData {
		public static int userId = 0; // 对方的id
		public static int myspacesize = 0;
		public static String result = ""; // 反馈
		public static String headImage = ""; // 头像
		public static String username = ""; // 昵称
		public static String profession = ""; // 个人签名，专长
		public static String realname = ""; // 真实姓名
		public static String province = ""; // 省
		public static String city = ""; // 市
		public static String professionName1 = ""; // 专业领域名称
		public static String professionName2 = ""; // 专业领域名称
		public static String professionName3 = ""; // 专业领域名称
		public static String professionId1 = ""; // 专业领域ID
		public static String professionId2 = ""; // 专业领域ID
		public static String professionId3 = ""; // 专业领域ID
		public static String practiceAge = ""; // 执业年龄
		public static String startPractice = ""; // 出道时间
		public static String practiceNumber = ""; // 执业证号
		public static String practiceOrganization = ""; // 执业机构
		public static String address = "";// 实务所地址
		public static String email = ""; // 邮箱
		public static boolean isLawyer = false; // 是否是律师
		public static boolean isVerification = false; // 是否通过了验证
		/**
		 * These four are boxed Booleans, so a null assignment is allowed, but unboxing null in a
		 * condition would throw.
		 */
		public static Boolean collecttwo = false; // 通知提醒——建议咨询人起始不透露自己昵称信息
		public static Boolean releasetwo = false; // 推荐信息——不对用户推荐好友的信息
		public static Boolean sound = false; // 通知提醒——声音
		public static Boolean vibrate = false; // 推荐信息——震动
		public static String myspace = ""; // 我的空间图片
		public static String lawCertificate = ""; // 执业证的照片
		/**
		 * Each list is created once and shared, so callers add to and clear the same instances.
		 */
		public static List<SeekBean> friendlist = new ArrayList<SeekBean>();// 好友的信息
		public static List<String> namelist = new ArrayList<String>(); // 选择好友的名字集合
		public static List<AddFriendBean> addlist = new ArrayList<AddFriendBean>(); // 待添加好友的集合
		public static List<String> checkedlist = new ArrayList<String>(); // 已经被选择好友的姓名集合
	}
}
