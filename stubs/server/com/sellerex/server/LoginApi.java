package com.sellerex.server;

import org.json.JSONObject;

import java.util.Random;

/** The login group of the backend replacement: accounts, SMS codes, third-party binding, approval. */
class LoginApi {
	private static final String USER = "/lawyer/app/user/";
	private static final Random random = new Random();

	static void register(LegalServer s) {
		s.on(USER + "login.api", q -> {
			JSONObject u = s.userByName(q.get("userName"));
			if (u == null || !s.passwords.get(u.getInt("userId")).equals(q.get("userPwd")))
				return LegalServer.result(false, "用户名或密码错误");
			return LegalServer.result(true, "登录成功").put("user", u);
		});
		s.on(USER + "verifyCode.api", q -> {
			if (s.userByName(q.get("userName")) != null)
				return LegalServer.result(false, "该手机号已注册");
			return code(s, q.get("userName"));
		});
		s.on(USER + "withoutConCode.api", q -> code(s, q.get("userName")));
		s.on(USER + "getCode.api", q -> code(s, q.get("userName")));
		s.on(USER + "register.api", q -> {
			if (s.userByName(q.get("userName")) != null)
				return LegalServer.result(false, "该手机号已注册");
			create(s, q.get("userName"), q.get("userPwd"), "");
			return LegalServer.result(true, "注册成功");
		});
		s.on(USER + "forgetPwd.api", q -> {
			JSONObject u = s.userByName(q.get("userName"));
			if (u == null)
				return LegalServer.result(false, "该用户不存在");
			s.passwords.put(u.getInt("userId"), q.get("userPwd"));
			return LegalServer.result(true, "密码修改成功");
		});
		s.on(USER + "ThirdLogin.api", q -> {
			Integer id = s.thirdUids.get(q.get("Logintype") + ":" + q.get("uid"));
			if (id == null)
				return LegalServer.result(false, "未绑定").put("state", "0");
			return LegalServer.result(true, "登录成功").put("state", "1").put("user", s.user(id));
		});
		s.on(USER + "ThirdLog.api", q -> {
			JSONObject u = s.userByName(q.get("userName"));
			if (u == null)
				u = create(s, q.get("userName"), q.get("userPwd"), q.get("headImg"));
			else if (!s.passwords.get(u.getInt("userId")).equals(q.get("userPwd")))
				return LegalServer.result(false, "密码错误");
			s.thirdUids.put(q.get("Logintype") + ":" + q.get("uid"), u.getInt("userId"));
			return LegalServer.result(true, "绑定成功").put("user", u);
		});
		s.on(USER + "updateVerificationState.api", q -> {
			s.user(q.getInt("userId")).put("isLawyer", true);
			return LegalServer.result(true, "审核通过");
		});
	}

	private static JSONObject code(LegalServer s, String phone) throws Exception {
		String code = String.valueOf(100000 + random.nextInt(900000));
		s.codes.put(phone, code);
		return LegalServer.result(true, "验证码已发送").put("code", code);
	}

	private static JSONObject create(LegalServer s, String phone, String pwd, String headImage) throws Exception {
		int id = s.newId();
		JSONObject u = new JSONObject().put("userId", id).put("userName", phone).put("realName", "")
				.put("city", "").put("mainProfessionName", "").put("secondProfessionName", "")
				.put("thirdProfessionName", "").put("professionId1", "").put("professionId2", "")
				.put("professionId3", "").put("startPractice", JSONObject.NULL).put("practiceOrganization", "")
				.put("practiceNumber", "").put("address", "").put("email", "").put("myspace", "")
				.put("isLawyer", false).put("isVerification", false).put("headImage", headImage)
				.put("lawCertificate", "");
		s.users.put(id, u);
		s.passwords.put(id, pwd);
		return u;
	}
}
