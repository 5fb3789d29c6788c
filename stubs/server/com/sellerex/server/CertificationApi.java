package com.sellerex.server;

import org.json.JSONObject;

/** Lawyer certification of the backend replacement: the submitted data and card photo go on the user, who then awaits approval. */
class CertificationApi {
	static void register(LegalServer s) {
		s.on("/lawyer/app/user/verification.api", q -> {
			JSONObject u = s.user(q.getInt("userId"));
			if (q.files.isEmpty())
				return LegalServer.result(false, "请上传律师执业证照片");
			u.put("realName", q.get("realName")).put("city", q.get("city"))
					.put("professionId1", q.get("professionId1"))
					.put("mainProfessionName", MajorApi.name(q.get("professionId1")))
					.put("startPractice", q.get("startPracticeNonSql") + "-01-01 00:00:00")
					.put("lawCertificate", q.files.get(0)[1]).put("isVerification", true);
			return LegalServer.result(true, "提交成功，请等待审核");
		});
	}
}
