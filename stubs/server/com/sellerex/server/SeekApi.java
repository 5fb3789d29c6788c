package com.sellerex.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The lawyer search of the backend replacement (index/seacherUser.api): by major, a page at a time. */
class SeekApi {
	static void register(LegalServer s) {
		s.on("/lawyer/app/index/seacherUser.api", q -> {
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject u : s.users.values())
				if (hasProfession(u, q.get("professionName")))
					found.add(u);
			return new JSONObject().put("userList", page(found, q));
		});
	}

	static boolean hasProfession(JSONObject u, String name) {
		return u.optString("mainProfessionName").contains(name) || u.optString("secondProfessionName").contains(name)
				|| u.optString("thirdProfessionName").contains(name);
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
