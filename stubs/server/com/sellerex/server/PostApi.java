/*
 * Registers five request handlers on the given LegalServer that read and change its in-memory
 * comments, articles and friend, collection and like sets through CircleApi helpers. Comments come
 * back in reverse order of addition, saving one raises the article's articleCommentNum, and
 * removing a friend drops the link on both sides.
 */
package com.sellerex.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The posts of the backend replacement: a post with its comments, publishing, and a lawyer's home page with its friendship. */
class PostApi {
	private static final String APP = "/lawyer/app/";

	static void register(LegalServer s) {
		s.on(APP + "article/articleInfo.api", q -> {
			int id = q.getInt("articleId");
			JSONArray comments = new JSONArray();
			for (int i = s.comments.size() - 1; i >= 0; i--) {
				JSONObject c = s.comments.get(i);
				if (c.getInt("articleId") == id) {
					JSONObject u = s.user(c.getInt("observer"));
					int to = c.getInt("respondent");
					comments.put(new JSONObject().put("headImage", u.get("headImage")).put("realName", u.get("realName"))
							.put("city", u.get("city")).put("userId", c.get("observer"))
							.put("createTime", c.get("createTime")).put("commentContent", c.get("commentContent"))
							.put("respondentName", to == 0 ? JSONObject.NULL : s.user(to).get("realName")));
				}
			}
			return new JSONObject().put("listArticle", new JSONArray().put(CircleApi.view(s, CircleApi.article(s, id))))
					.put("listComment", comments);
		});
		s.on(APP + "tcomment/saveAndriod.api", q -> {
			JSONObject a = CircleApi.article(s, q.getInt("articleId"));
			s.user(q.getInt("observer"));
			s.comments.add(new JSONObject().put("articleId", a.get("articleId")).put("userId", q.getInt("userId"))
					.put("observer", q.getInt("observer")).put("respondent", q.getInt("respondent"))
					.put("commentContent", q.get("commentContent")).put("read", false)
					.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date())));
			a.put("articleCommentNum", a.getInt("articleCommentNum") + 1);
			return LegalServer.result(true, "评论成功");
		});
		s.on(APP + "article/save.api", q -> {
			List<String> images = new ArrayList<>();
			for (String[] f : q.files)
				images.add(f[1]);
			JSONObject a = CircleApi.publish(s, q.getInt("userId"), q.get("themeType"), q.get("articleType"),
					q.get("articleTitle"), q.get("articleContent"), q.get("articleResource"), String.join(",", images));
			return LegalServer.result(true, "发布成功").put("articleId", a.get("articleId"));
		});
		s.on(APP + "user/mydatapracticeInfo.api", q -> {
			int me = q.getInt("userId"), owner = q.getInt("friend");
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject a : s.articles.values())
				if (a.getInt("userId") == owner)
					list.add(0, new JSONObject().put("articleTitle", a.get("articleTitle")).put("articleId", a.get("articleId")));
			return new JSONObject().put("isFriend", CircleApi.set(s.friends, me).contains(owner) ? "1" : "0")
					.put("collectionList", CircleApi.ids(CircleApi.set(s.collections, me)))
					.put("tlikeList", CircleApi.ids(CircleApi.set(s.likes, me))).put("list", new JSONArray(list)).put("user", s.user(owner));
		});
		s.on(APP + "user/deletMyFriend.api", q -> {
			int me = q.getInt("my"), friend = q.getInt("friend");
			boolean were = CircleApi.set(s.friends, me).remove(friend);
			CircleApi.set(s.friends, friend).remove(me);
			return new JSONObject().put("result", were ? 1 : 0);
		});
	}
}
