package com.sellerex.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

/** The majors (professions) of the backend replacement: majors.txt, one name a line in the order of the app's icons; id = line number. */
class MajorApi {
	static final List<String> NAMES = new BufferedReader(new InputStreamReader(
			MajorApi.class.getResourceAsStream("majors.txt"), StandardCharsets.UTF_8)).lines().collect(Collectors.toList());

	static void register(LegalServer s) {
		s.on("/lawyer/app/profession/professionList.api", q -> {
			JSONArray list = new JSONArray();
			for (int i = 0; i < NAMES.size(); i++)
				list.put(new JSONObject().put("professionId", i + 1).put("professionName", NAMES.get(i))
						.put("professionImage", ""));
			return new JSONObject().put("professionList", list);
		});
	}

	/** The name of a major id ("" for none). */
	static String name(String id) {
		return id.isEmpty() ? "" : NAMES.get(Integer.parseInt(id) - 1);
	}
}
