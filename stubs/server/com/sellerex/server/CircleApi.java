package com.sellerex.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The lawyers' circle of the backend replacement: the article store ({@link LegalServer#articles}),
 * the feed, collect and like. Every reader of a post gets it through {@link #view}.
 */
public class CircleApi {
	private static final String APP = "/lawyer/app/";
	static final int XIAO = 3;

	static void register(LegalServer s) {
		s.on(APP + "index/index.api", q -> {
			int uid = q.getInt("userId");
			List<JSONObject> posts = new ArrayList<>();
			for (JSONObject a : s.articles.values())
				if (q.get("themeType").isEmpty() || q.get("themeType").equals(a.getString("themeType")))
					posts.add(0, a);
			JSONArray list = page(s, posts, q), xiao = new JSONArray();
			if (q.getInt("pageIndex") <= 1) {
				posts.sort((a, b) -> b.optInt("likeNum") - a.optInt("likeNum"));
				for (JSONObject a : posts)
					if (xiao.length() < XIAO && a.getInt("likeNum") > 0)
						xiao.put(new JSONObject().put("articleTitle", a.get("articleTitle")).put("articleId", a.get("articleId")));
			}
			return new JSONObject().put("list", list).put("xiaoList", xiao)
					.put("collectionList", ids(set(s.collections, uid))).put("tlikeList", ids(set(s.likes, uid)));
		});
		s.on(APP + "collection/save.api", q -> {
			Set<Integer> mine = set(s.collections, q.getInt("userId"));
			article(s, q.getInt("articleId"));
			if (q.getInt("collecionState") == 0)
				mine.add(q.getInt("articleId"));
			else
				mine.remove(q.getInt("articleId"));
			return LegalServer.result(true, "操作成功");
		});
		s.on(APP + "article/likeAriticle.api", q -> {
			JSONObject a = article(s, q.getInt("articleId"));
			Set<Integer> mine = set(s.likes, q.getInt("userId"));
			boolean changed = q.getInt("likeState") == 0 ? mine.add(a.getInt("articleId")) : mine.remove(a.getInt("articleId"));
			if (changed)
				a.put("likeNum", a.getInt("likeNum") + (q.getInt("likeState") == 0 ? 1 : -1));
			return LegalServer.result(true, "操作成功");
		});
	}

	/** Stores a new post of the user (themeType 案例, 合作 or 文章; articleImage: comma list of stored names). */
	public static JSONObject publish(LegalServer s, int userId, String themeType, String articleType, String title,
			String content, String resource, String images) throws Exception {
		s.user(userId);
		int id = s.newId();
		JSONObject a = new JSONObject().put("articleId", id).put("userId", userId).put("themeType", themeType)
				.put("articleType", articleType).put("articleTitle", title).put("articleContent", content)
				.put("articleResource", resource).put("articleImage", images).put("likeNum", 0)
				.put("articleCommentNum", 0)
				.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
		s.articles.put(id, a);
		return a;
	}

	/** A post as every reader gets it: the stored keys plus its author's name, image and practice. */
	public static JSONObject view(LegalServer s, JSONObject a) throws Exception {
		JSONObject u = s.user(a.getInt("userId"));
		return new JSONObject(a.toString()).put("headImage", u.get("headImage")).put("realName", u.get("realName"))
				.put("city", u.get("city")).put("professionName", u.get("mainProfessionName"))
				.put("startPractice", u.get("startPractice"));
	}

	public static JSONObject article(LegalServer s, int articleId) {
		JSONObject a = s.articles.get(articleId);
		if (a == null)
			throw new IllegalArgumentException("no article " + articleId);
		return a;
	}

	/** One page (pageIndex from 1, pageSize) of the posts, as readers see them. */
	static JSONArray page(LegalServer s, List<JSONObject> posts, LegalServer.Req q) throws Exception {
		int size = q.getInt("pageSize"), from = (Math.max(1, q.getInt("pageIndex")) - 1) * size;
		JSONArray list = new JSONArray();
		for (int i = from; i < Math.min(posts.size(), from + size); i++)
			list.put(view(s, posts.get(i)));
		return list;
	}

	/** The user's collected or liked article ids, or their friends' ids, in the order they were added. */
	public static Set<Integer> set(Map<Integer, Set<Integer>> byUser, int userId) {
		return byUser.computeIfAbsent(userId, k -> new LinkedHashSet<>());
	}

	static JSONArray ids(Set<Integer> ids) throws Exception {
		JSONArray out = new JSONArray();
		for (int id : ids)
			out.put(new JSONObject().put("articleId", id));
		return out;
	}
}
