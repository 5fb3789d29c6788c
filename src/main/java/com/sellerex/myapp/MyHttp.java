/*
 * Central table of request URLs. The base host and image host are read from the system properties
 * "legalapp.http" and "legalapp.image", falling back to built-in defaults. Each app endpoint is
 * fixed by concatenating the base with a path when the nested class initializes. Three WeChat API
 * URLs are absolute and ignore the base. The fields are not final, and reassigning http afterwards
 * does not change URLs that were already built.
 */
package com.sellerex.myapp;

/**
 * ------------------------------------------------
 * Description(描述)：配置请求路径 
 * -------------------------------------------------
 * 
 */
public class MyHttp {

	/**
	 * Static initializers run in textual order, so http must stay declared above every field that
	 * uses it; moving it below them makes the references illegal forward references.
	 */
	public static class uri {
		/**
		 * The default has no trailing slash, so every path appended below starts with "/".
		 */
		public static String http = System.getProperty("legalapp.http", "http://www.legalapp.example");
		/**
		 * Unlike http, this value ends in a slash, so a path joined to it should not start with
		 * one.
		 */
		public static String image = System.getProperty("legalapp.image", "http://image.www.legalapp.example/");

		// ////////////共用 请求////////////
		public static String changeLngLat = http
				+ "/lawyer/app/index/changeLngLat.api";

		/**
		 * Ends in "?" so callers append query parameters directly, e.g. changeVersion + "a=1".
		 */
		public static String changeVersion = http
				+ "/lawyer/app/index/changeVersion.api?";
		public static String updateVerificationState = http
				+ "/lawyer/app/user/updateVerificationState.api";
		public static String share = http + "/lawyer/app/user/shareApp.api";
		/**
		 * These WeChat endpoints are absolute and stay the same whatever legalapp.http is set to.
		 */
		public static String getwxinfo2 = "https://api.weixin.qq.com/sns/auth";
		public static String getwxinfo = "https://api.weixin.qq.com/sns/userinfo";
		public static String refresh_token = "https://api.weixin.qq.com/sns/oauth2/refresh_token";

		public static String ThirdLogin = http
				+ "/lawyer/app/user/ThirdLogin.api";
		public static String login = http + "/lawyer/app/user/login.api";	
		public static String verifyCode = http
				+ "/lawyer/app/user/verifyCode.api";

		public static String withoutConCode = http
				+ "/lawyer/app/user/withoutConCode.api";

		public static String register = http + "/lawyer/app/user/register.api";

		public static String ThirdLog = http + "/lawyer/app/user/ThirdLog.api";
		public static String verification = http
				+ "/lawyer/app/user/verification.api";
		public static String getCode = http + "/lawyer/app/user/getCode.api";

		public static String forgetPwd = http
				+ "/lawyer/app/user/forgetPwd.api";

		public static String circle = http + "/lawyer/app/index/index.api"; // 话题圈

		//// 点赞

		public static String like = http + "/lawyer/app/article/likeAriticle.api";

		// 收藏
		public static String save = http+"/lawyer/app/collection/save.api";
		
		// 话题
		public static String articleInfo = http+"/lawyer/app/article/articleInfo.api";

		/**
		 * Same final segment "save.api" as the collection URL above but under the article
		 * controller, so the two are not interchangeable.
		 */
		public static String release = http + "/lawyer/app/article/save.api";  // 发布话题

		public static String reply = http + "/lawyer/app/tcomment/saveAndriod.api";

		public static String addFriendFriend = http + "/lawyer/app/user/addFriendFriend.api"; // 添加好友

		public static String deletMyFriend = http + "/lawyer/app/user/deletMyFriend.api"; // 删除好友

		public static String professionList = http + "/lawyer/app/profession/professionList.api";

		public static String probe = http + "/lawyer/app/index/probe.api"; // 问题推荐

		/**
		 * Sits under /lawyer/common instead of /lawyer/app like the other endpoints.
		 */
		public static String countMoney = http + "/lawyer/common/countMoney2.api";

		public static String friendIdList = http + "/lawyer/app/user/friendIdList.api";

		//// 法律查询
		public static String flcx = http + "/lawyer/app/index/searchWenkus.api";

		public static String webview = http + "/lawyer/app/index/searchWenkusDetail.api";
		public static String getfriends = http + "/lawyer/app/user/getfriends.api"; // 回复时推送的好友
		public static String recommendLawyer = http + "/lawyer/app/user/recommendLawyer.api";// 推荐律师

		public static String seacherUser = http	+ "/lawyer/app/index/seacherUser.api";

		public static String getInfoByName = http+ "/lawyer/app/user/getInfoByName.api";// 获取个人信息

		// 动态
		public static String my = http + "/lawyer/app/index/my.api";// 我的
	
		public static String androidGetMySpace = http+ "/lawyer/app/user/androidGetMySpace.api"; // 我的空间的照片
		public static String myCollectionList = http+ "/lawyer/app/collection/myCollectionList.api"; // 我的收藏
		public static String mycomment = http + "/lawyer/app/tcomment/mycomment.api";// 我的回复
		public static String myrelease = http + "/lawyer/app/article/mypublic.api"; // 我的发布

		// 个人资料信息
		public static String mydatapracticeInfo = http + "/lawyer/app/user/mydatapracticeInfo.api"; // 个人信息、执业信息的封装类

		
		
		public static String updateMyself = http + "/lawyer/app/user/updateMySelf.api";
		
	
		/**
		 * The field name and path differ, so this is the mypractice.api route.
		 */
		public static String updatapracticeInfo = http + "/lawyer/app/user/mypractice.api";

		public static String changeCertificate = http+ "/lawyer/app/user/changeCertificate.api";
		
		public static String changeHeadImage = http + "/lawyer/app/user/changeHeadImage.api"; // 更改个人头像

		public static String changeMySpace = http + "/lawyer/app/user/changeMySpace.api"; // 更改我的空间照片

		public static String deleteMyspacePiture = http+ "/lawyer/app/user/deleteMyspacePiture.api"; // 删除我的空间中的图片

		
		// 更多
		public static String allPicture = http + "/lawyer/app/index/allPicture.api";

	
		/**
		 * Deletes an article, not a friend or a space picture; those have their own URLs above.
		 */
		public static String delete = http + "/lawyer/app/article/delete.api";
		
		
		public static String feedback = http + "/lawyer/app/feedback/save.api"; // 意见反馈

		public static String changePwd = http + "/lawyer/app/user/changePwd.api"; // 修改密码

	}


}
