package com.sellerex.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The lawyer search of the backend replacement (index/seacherUser.api): name, major and city as
 * substrings (name or major when both carry the same text), sorted by practice or distance, a page
 * at a time; and the friends (getfriends, addFriendFriend).
 */
class SeekApi {
	static void register(LegalServer s) {
		s.on("/lawyer/app/index/seacherUser.api", q -> {
			String name = q.get("realName"), major = q.get("professionName");
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject u : s.users.values())
				if (name.equals(major) ? u.optString("realName").contains(name) || hasProfession(u, major)
						: u.optString("realName").contains(name) && hasProfession(u, major))
					if (u.optString("city").contains(q.get("city")))
						found.add(u);
			// startPractice: "yyyy-MM-dd HH:mm:ss", earliest first; null ("null") last
			if (q.params.containsKey("startPracticeNonSql"))
				found.sort(Comparator.comparing((JSONObject u) -> u.optString("startPractice")));
			JSONObject me = s.users.get(q.getInt("userId"));
			if (q.params.containsKey("distance"))
				found.sort(Comparator.comparingDouble(u -> distance(me, u)));
			return new JSONObject().put("userList", page(found, q));
		});
		s.on("/lawyer/app/user/getfriends.api", q -> {
			JSONArray list = new JSONArray();
			for (int id : CircleApi.set(s.friends, q.getInt("userId"))) {
				JSONObject u = s.user(id);
				list.put(new JSONObject().put("userId", id).put("realName", u.getString("realName"))
						.put("headImage", u.getString("headImage")).put("userName", u.getString("userName")));
			}
			return new JSONObject().put("userlist", list);
		});
		s.on("/lawyer/app/user/addFriendFriend.api", q -> {
			int my = q.getInt("my"), friend = q.getInt("friend");
			CircleApi.set(s.friends, my).add(friend);
			CircleApi.set(s.friends, friend).add(my);
			return LegalServer.result(true, "添加好友成功");
		});
	}

	static boolean hasProfession(JSONObject u, String name) {
		return u.optString("mainProfessionName").contains(name) || u.optString("secondProfessionName").contains(name)
				|| u.optString("thirdProfessionName").contains(name);
	}

	/** Degrees between the users' last positions (lng, lat); a user with none comes last. */
	static double distance(JSONObject a, JSONObject b) {
		if (a == null || !a.has("lng") || !b.has("lng"))
			return Double.MAX_VALUE;
		return Math.hypot(a.optDouble("lng") - b.optDouble("lng"), a.optDouble("lat") - b.optDouble("lat"));
	}

	/** The rows of page pageIndex (from 1) of pageSize, with the keys the result screens read. */
	static JSONArray page(List<JSONObject> users, LegalServer.Req q) throws Exception {
		int size = q.getInt("pageSize") > 0 ? q.getInt("pageSize") : 10;
		JSONArray rows = new JSONArray();
		for (int i = (Math.max(q.getInt("pageIndex"), 1) - 1) * size; i < users.size() && rows.length() < size; i++) {
			JSONObject u = users.get(i);
			rows.put(new JSONObject().put("userId", u.getInt("userId")).put("headImage", u.getString("headImage"))
					.put("city", u.getString("city")).put("userName", u.getString("userName"))
					.put("realName", u.getString("realName")).put("professionName", u.getString("mainProfessionName"))
					.put("startPractice", u.get("startPractice")));
		}
		return rows;
	}
}
