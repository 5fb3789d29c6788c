/*
 * Answers two app endpoints: a litigation fee calculator and a paged search over the laws in
 * laws.json. That file is read once in register, and each search or detail request re-parses the
 * text. countMoney picks a case type by its index in TYPES and decides whether an amount is
 * needed. It then prices the acceptance, execution and preservation fees through graded and
 * formats them as yuan strings.
 */
package com.sellerex.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Scanner;

/**
 * The find group of the backend replacement: the litigation fee calculator (《诉讼费用交纳办法》
 * arts. 13-14) and the law search over laws.json.
 */
class FindApi {
	private static final String INDEX = "/lawyer/app/index/";
	private static final int PAGE = 10;
	/** The case types in the order of art. 13 items, as LegalCostActivity names them. */
	private static final String[] TYPES = { "财产案件", "普通非财产案件", "离婚案件", "人格权案件", "知识产权案件",
			"劳动争议案件", "行政案件", "商标、专利、海事行政案件", "管辖权异议不成立案件" };
	// Each scale: a flat fee up to the first bound, then the part between two bounds at its rate.
	private static final long[] ACCP = { 10000, 100000, 200000, 500000, 1000000, 2000000, 5000000, 10000000, 20000000 };
	private static final String[] ACCP_RATE = { "0.025", "0.02", "0.015", "0.01", "0.009", "0.008", "0.007", "0.006", "0.005" };
	private static final long[] EXEC = { 10000, 500000, 5000000, 10000000 };
	private static final String[] EXEC_RATE = { "0.015", "0.01", "0.005", "0.001" };
	private static final long[] SAVE = { 1000, 100000 };
	private static final String[] SAVE_RATE = { "0.01", "0.005" };
	private static final long[] DIVORCE = { 200000 };
	private static final String[] DIVORCE_RATE = { "0.005" };
	private static final long[] PERSON = { 50000, 100000 };
	private static final String[] PERSON_RATE = { "0.01", "0.005" };

	static void register(LegalServer s) throws IOException {
		s.on("/lawyer/common/countMoney2.api", FindApi::countMoney);
		String text;
		// The relative name resolves within this class's package, so laws.json must sit beside it
		// on the classpath.
		try (InputStream in = FindApi.class.getResourceAsStream("laws.json"); Scanner sc = new Scanner(in, "UTF-8")) {
			text = sc.useDelimiter("\\A").next();
		}
		s.on(INDEX + "searchWenkus.api", q -> {
			// Each request parses its own copy, so the law objects put into one response are never
			// shared with another.
			JSONArray laws = new JSONArray(text);
			String keyword = q.get("keyword"), type = q.get("law_type_id");
			JSONArray list = new JSONArray();
			int skip = (Math.max(q.getInt("page"), 1) - 1) * PAGE;
			for (int i = 0; i < laws.length() && list.length() < PAGE; i++) {
				JSONObject law = laws.getJSONObject(i);
				// A t of "2" limits the match to titles; any other value also searches the
				// content.
				boolean hit = law.getString("title").contains(keyword)
						|| !q.get("t").equals("2") && law.getString("content").contains(keyword);
				// skip is counted down only for laws that pass both filters, so page 2 starts at
				// the eleventh matching law.
				if (hit && (type.isEmpty() || law.getString("type").equals(type)) && skip-- <= 0)
					list.put(law);
			}
			return new JSONObject().put("list", list);
		});
		s.on(INDEX + "searchWenkusDetail.api", q -> {
			JSONArray laws = new JSONArray(text);
			for (int i = 0; i < laws.length(); i++) {
				JSONObject law = laws.getJSONObject(i);
				if (law.getString("links").equals(q.get("url")))
					return new JSONObject().put("html", "<html><body><h3>" + law.getString("title") + "</h3><p>"
							+ law.getString("type") + " " + law.getString("time") + "</p><p>"
							+ law.getString("content") + "</p></body></html>");
			}
			return new JSONObject().put("html", "<p>该法规不存在</p>");
		});
	}

	private static JSONObject countMoney(LegalServer.Req q) throws Exception {
		int type = Arrays.asList(TYPES).indexOf(q.get("caseType"));
		if (type < 0)
			return fees("请选择案件类型", "", "");
		// && binds tighter than ||, so property cases always need an amount, and types 2 to 4 need
		// one only when isMoney is "1".
		boolean withAmount = type == 0 || type >= 2 && type <= 4 && q.get("isMoney").equals("1");
		BigDecimal amount = null;
		if (withAmount) {
			try {
				// An empty or non-numeric sumMoney throws NumberFormatException and gets the same
				// prompt as a negative one.
				amount = new BigDecimal(q.get("sumMoney").trim());
			} catch (NumberFormatException e) {
				return fees("请输入标的额", "", "");
			}
			if (amount.signum() < 0)
				return fees("请输入标的额", "", "");
		}
		String accp;
		switch (type) {
		case 2:
			accp = range(50, 300, withAmount ? graded(amount, 0, DIVORCE, DIVORCE_RATE) : BigDecimal.ZERO);
			break;
		case 3:
			accp = range(100, 500, withAmount ? graded(amount, 0, PERSON, PERSON_RATE) : BigDecimal.ZERO);
			break;
		case 4:
			accp = withAmount ? yuan(graded(amount, 50, ACCP, ACCP_RATE)) : "500～1000元";
			break;
		case 1:
		case 8:
			accp = "50～100元";
			break;
		default:
			// Reached for types 0, 5, 6 and 7; index type - 5 maps 5, 6 and 7 to the three fixed
			// fees.
			accp = type == 0 ? yuan(graded(amount, 50, ACCP, ACCP_RATE)) : new String[] { "10元", "50元", "100元" }[type - 5];
		}
		if (!withAmount)
			return fees(accp, "50～500元", "30元");
		// The preservation fee is capped at 5000 however large the amount.
		return fees(accp, yuan(graded(amount, 50, EXEC, EXEC_RATE)),
				yuan(graded(amount, 30, SAVE, SAVE_RATE).min(BigDecimal.valueOf(5000))));
	}

	/** base up to bounds[0], then each part above bounds[i] (up to bounds[i + 1]) at rates[i]. */
	private static BigDecimal graded(BigDecimal amount, int base, long[] bounds, String[] rates) {
		BigDecimal fee = BigDecimal.valueOf(base);
		// Rate i covers the part between bounds i and i + 1, and the last rate covers everything
		// above the last bound. For example, 150000 on the ACCP scale gives 50 + 90000 × 0.025 +
		// 50000 × 0.02 = 3300.
		for (int i = 0; i < bounds.length && amount.compareTo(BigDecimal.valueOf(bounds[i])) > 0; i++) {
			BigDecimal top = i + 1 < bounds.length ? amount.min(BigDecimal.valueOf(bounds[i + 1])) : amount;
			fee = fee.add(top.subtract(BigDecimal.valueOf(bounds[i])).multiply(new BigDecimal(rates[i])));
		}
		return fee;
	}

	private static String plain(BigDecimal v) {
		// Rounds to cents and drops zeros, and toPlainString avoids exponent form: 3300.000
		// becomes "3300", and 12.50 becomes "12.5".
		return v.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	private static String yuan(BigDecimal v) {
		return plain(v) + "元";
	}

	private static String range(int low, int high, BigDecimal extra) {
		// The graded extra is added to both ends; a divorce amount of 300000 adds 500 and gives
		// "550～800元".
		return plain(extra.add(BigDecimal.valueOf(low))) + "～" + plain(extra.add(BigDecimal.valueOf(high))) + "元";
	}

	private static JSONObject fees(String accp, String exec, String save) throws Exception {
		return new JSONObject().put("accp", accp).put("exec", exec).put("save", save);
	}
}
