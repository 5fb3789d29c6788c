package com.sellerex.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/** The person group of the backend replacement: my info, my space photos, my collections, comments and releases, deleting a release. */
class PersonApi {
	private static final String APP = "/lawyer/app/";
	static final int SPACE = 6;

	static void register(LegalServer s) {
		s.on(APP + "user/updateMySelf.api", q -> {
			JSONObject u = s.user(q.getInt("userId"));
			String major = id(q.get("professionId1")), year = q.get("startPracticeNonSql");
			u.put("realName", q.get("realName")).put("city", q.get("city")).put("professionId1", major)
					.put("mainProfessionName", MajorApi.name(major));
			if (year.matches("\\d{4}"))
				u.put("startPractice", year + "-01-01 00:00:00");
			return LegalServer.result(true, "修改成功");
		});
		s.on(APP + "user/mypractice.api", q -> {
			JSONObject u = s.user(q.getInt("userId"));
			String second = id(q.get("professionId2")), third = id(q.get("professionId3"));
			u.put("professionId2", second).put("secondProfessionName", MajorApi.name(second))
					.put("professionId3", third).put("thirdProfessionName", MajorApi.name(third))
					.put("practiceNumber", q.get("PracticeNumber")).put("practiceOrganization", q.get("practiceOrganization"))
					.put("address", q.get("address")).put("email", q.get("email"));
			return new JSONObject().put("status", "1").put("msg", "修改成功");
		});
		s.on(APP + "user/changeHeadImage.api", q -> {
			JSONObject u = s.user(q.getInt("userId"));
			if (q.files.isEmpty())
				return LegalServer.result(false, "请上传头像");
			u.put("headImage", s.image + q.files.get(0)[1]);
			return LegalServer.result(true, "修改成功").put("headImage", u.get("headImage"));
		});
		s.on(APP + "user/changeCertificate.api", q -> {
			JSONObject u = s.user(q.getInt("userId"));
			if (q.files.isEmpty())
				return LegalServer.result(false, "请上传律师执业证照片");
			u.put("lawCertificate", q.files.get(0)[1]).put("isLawyer", false).put("isVerification", true);
			return LegalServer.result(true, "提交成功，请等待审核");
		});
		s.on(APP + "index/allPicture.api", q -> new JSONObject().put("myspaceUrl", s.user(q.getInt("userId")).get("myspace")));
		s.on(APP + "user/androidGetMySpace.api", q -> new JSONObject().put("myspace", s.user(q.getInt("userId")).get("myspace")));
		s.on(APP + "user/changeMySpace.api", q -> {
			JSONObject u = s.user(q.getInt("userId"));
			List<String> space = space(u);
			boolean ok = space.size() + q.files.size() <= SPACE;
			if (ok)
				for (String[] f : q.files)
					space.add(f[1]);
			u.put("myspace", String.join(",", space));
			return LegalServer.result(ok, ok ? "上传成功" : "空间最多六张图片").put("imageUrl", u.get("myspace"));
		});
		s.on(APP + "user/deleteMyspacePiture.api", q -> {
			JSONObject u = s.user(q.getInt("userId"));
			List<String> space = space(u);
			boolean ok = space.removeAll(Arrays.asList(q.get("picUrl").split(",")));
			u.put("myspace", String.join(",", space));
			return LegalServer.result(ok, ok ? "删除成功" : "没有这张图片");
		});
		s.on(APP + "collection/myCollectionList.api", q -> {
			int me = q.getInt("userId");
			List<JSONObject> mine = new ArrayList<>();
			for (JSONObject a : s.articles.values())
				if (CircleApi.set(s.collections, me).contains(a.getInt("articleId")))
					mine.add(0, a);
			return new JSONObject().put("list", CircleApi.page(s, mine, q)).put("tlikeList", CircleApi.ids(CircleApi.set(s.likes, me)));
		});
		s.on(APP + "article/mypublic.api", q -> {
			int me = q.getInt("userId");
			List<JSONObject> mine = new ArrayList<>();
			for (JSONObject a : s.articles.values())
				if (a.getInt("userId") == me)
					mine.add(0, a);
			return new JSONObject().put("list", CircleApi.page(s, mine, q))
					.put("collectionList", CircleApi.ids(CircleApi.set(s.collections, me))).put("tlikeList", CircleApi.ids(CircleApi.set(s.likes, me)));
		});
		s.on(APP + "article/delete.api", q -> {
			Integer id = q.getInt("id");
			if (s.articles.remove(id) == null)
				return LegalServer.result(false, "没有这篇文章");
			for (Set<Integer> ids : s.collections.values())
				ids.remove(id);
			for (Set<Integer> ids : s.likes.values())
				ids.remove(id);
			s.comments.removeIf(c -> c.optInt("articleId") == id);
			return LegalServer.result(true, "删除成功");
		});
		s.on(APP + "tcomment/mycomment.api", q -> {
			int me = q.getInt("userId");
			List<JSONObject> toMe = new ArrayList<>();
			for (JSONObject c : s.comments) {
				JSONObject a = s.articles.get(c.optInt("articleId"));
				if (a != null && MyApi.recipient(s, c) == me && c.optInt("observer") != me)
					toMe.add(0, c);
			}
			int size = q.getInt("pageSize"), from = (Math.max(1, q.getInt("pageIndex")) - 1) * size;
			JSONArray list = new JSONArray();
			for (int i = from; i < Math.min(toMe.size(), from + size); i++) {
				JSONObject c = toMe.get(i).put("read", true), by = s.user(c.getInt("observer"));
				list.put(new JSONObject().put("observer", c.get("observer")).put("respondent", c.optInt("respondent"))
						.put("headImage", by.get("headImage")).put("realName", by.get("realName")).put("city", by.get("city"))
						.put("createTime", c.get("createTime")).put("commentContent", c.get("commentContent"))
						.put("cheadImage", s.user(me).get("headImage")).put("articleId", c.get("articleId"))
						.put("articleTitle", s.articles.get(c.getInt("articleId")).get("articleTitle")));
			}
			return new JSONObject().put("list", list);
		});
	}

	/** A major id as the app may send it: a number, or "" for none ("null" when it had none). */
	private static String id(String v) {
		return v.matches("\\d+") ? v : "";
	}

	private static List<String> space(JSONObject u) throws Exception {
		List<String> space = new ArrayList<>();
		for (String name : u.getString("myspace").split(","))
			if (!name.isEmpty())
				space.add(name);
		return space;
	}
}
