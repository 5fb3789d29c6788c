package com.sellerex.server;

import org.json.JSONObject;

import java.util.Collections;

/** The My group of the backend replacement: the counters, share texts, password change, feedback. */
class MyApi {
	static void register(LegalServer s) {
		s.on("/lawyer/app/index/my.api", q -> {
			int me = q.getInt("userId");
			int published = 0, toMe = 0;
			boolean haveRead = true;
			for (JSONObject a : s.articles.values())
				if (a.getInt("userId") == me)
					published++;
			for (JSONObject c : s.comments) {
				if (recipient(s, c) == me && c.optInt("observer") != me) {
					toMe++;
					haveRead &= c.optBoolean("read");
				}
			}
			return new JSONObject().put("publicNum", published).put("commentNum", toMe).put("haveRead", haveRead)
					.put("collectionNum", s.collections.getOrDefault(me, Collections.emptySet()).size());
		});
		s.on("/lawyer/app/user/shareApp.api", q -> {
			JSONObject share = new JSONObject().put("headImage", "");
			switch (q.getInt("shareType")) {
			case 0:
				JSONObject u = s.user(q.getInt("userId"));
				return share.put("title", u.getString("realName") + "律师的名片")
						.put("content", u.getString("realName") + " " + u.getString("city") + " 专业:"
								+ u.getString("mainProfessionName") + " " + u.getString("practiceOrganization"))
						.put("url", s.http + "/lawyer/app/user/card.html?userId=" + u.getInt("userId"))
						.put("headImage", u.getString("headImage"));
			case 1:
				return share.put("title", "邀请您加入我的律师").put("content", "律师的交流圈：案例、合作、文章，找律师、查法律")
						.put("url", s.http + "/lawyer/app/download.html?type=" + q.get("type"));
			case 2:
				JSONObject a = s.articles.get(q.getInt("articleId"));
				String text = a.getString("articleContent");
				return share.put("title", a.getString("articleTitle"))
						.put("content", text.length() > 60 ? text.substring(0, 60) + "..." : text)
						.put("url", s.http + "/lawyer/app/article/share.html?articleId=" + a.getInt("articleId"))
						.put("headImage", s.user(a.getInt("userId")).getString("headImage"));
			default:
				return LegalServer.result(false, "未知的分享类型");
			}
		});
		s.on("/lawyer/app/user/changePwd.api", q -> {
			int id = q.getInt("userId");
			if (!q.get("pwd").equals(s.passwords.get(id)))
				return LegalServer.result(false, "原密码错误");
			s.passwords.put(id, q.get("newPwd"));
			return LegalServer.result(true, "密码修改成功");
		});
		s.on("/lawyer/app/feedback/save.api", q -> {
			if (q.get("feedbackContent").trim().isEmpty())
				return LegalServer.result(false, "反馈内容不能为空");
			s.feedback.add(new JSONObject().put("userId", q.getInt("userId")).put("feedbackContent", q.get("feedbackContent")));
			return LegalServer.result(true, "提交成功");
		});
	}

	/** Who a comment is for: the one it replies to, else the post's author (0 when the post is gone). */
	static int recipient(LegalServer s, JSONObject c) throws Exception {
		JSONObject a = s.articles.get(c.optInt("articleId"));
		return c.optInt("respondent") != 0 ? c.optInt("respondent") : a == null ? 0 : a.getInt("userId");
	}
}
