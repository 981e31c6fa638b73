// Health-cloud server (stands in for the app's backend): home dashboard, service settings, customers, consultations.
package healthcloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OpsHome {
	static final String[] RULES = { "", "次", "分钟", "月" };

	static void register(HealthCloudServer s) {
		s.op("660005", new Op() {
			public String handle(Call c) {
				JsonObject u = c.store.find("users", "userId", c.str("docId"));
				JsonObject q = c.store.find("qualifications", "userId", c.str("docId"));
				JsonObject o = new JsonObject();
				if (u == null) return o.toString();
				for (String k : new String[] { "userId", "name", "gender", "photosmall", "photomiddle", "cityId", "provinceId" })
					o.addProperty(k, Store.str(u, k));
				o.addProperty("userRegTime", Store.str(u, "regTime").replace('T', ' '));
				if (q != null) {
					for (String k : new String[] { "rfqId", "rfqState", "docType", "hospital", "departmentId", "department", "departmentInfoId",
							"departmentInfo", "proTitleId", "fileId2", "fileUrl2", "userAreaId", "attentionAdvice", "phoneAdvice", "onlineAdvice" })
						o.addProperty(k, Store.str(q, k));
					o.addProperty("proTitle", Store.str(c.store.find("titles", "dictId", Store.str(q, "proTitleId")), "dictName"));
					o.addProperty("orgName", Store.str(c.store.find("orgs", "orgCode", Store.str(q, "hospital")), "orgName"));
				}
				o.addProperty("docScore", OpsAccount.score(c.store, c.str("docId")));
				o.addProperty("adviceCount", String.valueOf(c.store.rows("consultations", "QConditionValue", c.str("docId")).size()));
				return o.toString();
			}
		});
		s.op("660006", new Op() {
			public String handle(Call c) {
				JsonArray a = new JsonArray();
				for (int t = 1; t <= 3; t++) a.add(service(c.store, c.str("docId"), String.valueOf(t), false));
				return a.toString();
			}
		});
		s.op("200013", new Op() {
			public String handle(Call c) {
				JsonObject u = c.user();
				if (u == null) return Call.state("err_token");
				JsonObject q = c.store.find("qualifications", "userId", Store.str(u, "userId"));
				if (q == null || !"1".equals(Store.str(q, "docType"))) return Call.state("err_not_doctor");
				String[] states = { c.str("onlineServiceState"), c.str("phoneServiceState"), c.str("attentionServiceState") };
				String[] money = { c.str("onlineCountMoney").trim(), c.str("phoneMinMoney").trim(), "0.0" };
				String[] advice = { "onlineAdvice", "phoneAdvice", "attentionAdvice" };
				for (int i = 0; i < 3; i++) {
					if (!states[i].matches(i == 2 ? "[01]" : "[012]")) return Call.state("err_state");
					if (!"0".equals(states[i]) && Store.str(q, advice[i]).isEmpty()) return Call.state("err_not_granted");
					if ("2".equals(states[i]) && !(money[i].matches("\\d+(\\.\\d+)?") && Double.parseDouble(money[i]) > 0))
						return Call.state("err_money");
				}
				for (int i = 0; i < 3; i++) {
					JsonObject r = service(c.store, Store.str(u, "userId"), String.valueOf(i + 1), true);
					r.addProperty("serviceState", states[i]);
					if (i < 2) r.addProperty("serviceMoney", "2".equals(states[i]) ? money[i] : "0.0");
				}
				return Call.state("suc");
			}
		});
		s.op("200008", new Op() {
			public String handle(Call c) {
				JsonObject u = c.user();
				if (u == null) return Call.state("err_token");
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject r : newest(c.store.rows("orders", "docId", Store.str(u, "userId")), "endTime")) {
					if (!"1".equals(Store.str(r, "serviceType"))) continue;
					JsonObject p = c.store.find("users", "userId", Store.str(r, "userId")), o = new JsonObject();
					o.addProperty("userId", Store.str(r, "userId"));
					o.addProperty("docId", Store.str(r, "docId"));
					o.addProperty("name", Store.str(p, "name"));
					o.addProperty("photoSmall", Store.str(p, "photosmall"));
					o.addProperty("costNumber", Store.str(r, "costNumber"));
					o.addProperty("consultNum", Store.str(r, "consultNum"));
					o.addProperty("endTime", Store.str(r, "endTime"));
					rows.add(o);
				}
				return c.page(rows).toString();
			}
		});
		s.op("200016", new Op() {
			public String handle(Call c) {
				JsonObject u = c.user();
				if (u == null) return Call.state("err_token");
				Map<String, JsonObject> m = new LinkedHashMap<String, JsonObject>();
				for (JsonObject r : newest(c.store.rows("orders", "docId", Store.str(u, "userId")), "endTime")) {
					String id = Store.str(r, "userId");
					JsonObject o = m.get(id);
					if (o == null) {
						JsonObject p = c.store.find("users", "userId", id);
						if (p == null) continue;
						m.put(id, o = new JsonObject());
						o.addProperty("userId", id);
						for (String k : new String[] { "name", "gender", "photosmall", "userLevel", "birthDate" }) o.addProperty(k, Store.str(p, k));
						o.addProperty("age", age(c.store, Store.str(p, "birthDate")));
						o.addProperty("userBeans", beans(c.store, id));
						o.addProperty("costNumber", "0");
						o.addProperty("consultNum", "0");
					}
					o.addProperty("costNumber", String.valueOf(OpsAccount.num(o, "costNumber") + OpsAccount.num(r, "costNumber")));
					o.addProperty("consultNum", String.valueOf(OpsAccount.num(o, "consultNum") + OpsAccount.num(r, "consultNum")));
				}
				return c.page(new ArrayList<JsonObject>(m.values())).toString();
			}
		});
		s.op("200007", new Op() {
			public String handle(Call c) {
				if (c.user() == null) return Call.state("err_token");
				JsonObject p = c.store.find("users", "userId", c.str("userId"));
				if (p == null) return Call.state("err_no_user");
				JsonObject o = new JsonObject();
				for (String k : new String[] { "userId", "userCode", "userName", "name", "gender", "birthDate", "userinfoId" })
					o.addProperty(k, Store.str(p, k));
				o.addProperty("userType", Store.str(p, "userLevel"));
				o.addProperty("loginTime", Store.str(p, "loginTime").replace('T', ' '));
				List<JsonObject> data = newest(c.store.rows("healthData", "userId", c.str("userId")), "createTime");
				o.addProperty("userdataId", data.isEmpty() ? "0" : Store.str(data.get(0), "userdataId"));
				for (String k : new String[] { "bodyHeight", "bodyWeight", "waistLine", "sbp", "dbp", "cholesterol", "triglycerin", "hdlc", "ldlc",
						"fastingBg", "healthAge", "mHis", "fHis" })
					o.addProperty(k, data.isEmpty() ? "" : Store.str(data.get(0), k));
				return Call.wrapped(o);
			}
		});
		s.op("660003", new Op() {
			public String handle(Call c) {
				String mark = c.str("pageMark");
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject q : newest(c.store.rows("consultations", "QConditionValue", c.str("QConditionValue")), "createTime")) {
					if (!Store.str(q, "PQId").isEmpty() && !Store.str(q, "PQId").equals(Store.str(q, "QId"))) continue;
					if (!c.str("QType").isEmpty() && !c.str("QType").equals(Store.str(q, "QType"))) continue;
					if ("4".equals(mark) && !c.str("userId").equals(Store.str(q, "QUserId"))) continue;
					JsonObject o = question(c.store, q);
					JsonArray cm = new JsonArray();
					for (JsonObject r : c.store.rows("comments", "QId", Store.str(q, "QId"))) {
						JsonObject x = new JsonObject();
						for (String k : new String[] { "commentId", "commentContent", "commentValue" }) x.addProperty(k, Store.str(r, k));
						cm.add(x);
					}
					if ("2".equals(mark) && cm.size() == 0) continue;
					o.addProperty("isComment", cm.size() > 0);
					o.add("comment", cm);
					rows.add(o);
				}
				JsonObject o = c.page(rows);
				o.addProperty("loginUserId", Store.str(c.user(), "userId"));
				return o.toString();
			}
		});
		s.op("200009", new Op() {
			public String handle(Call c) {
				JsonObject requested = c.store.find("consultations", "QId", c.str("QId"));
				List<JsonObject> rows = new ArrayList<JsonObject>();
				if (requested != null) {
					String id = Store.str(requested, "PQId").isEmpty() ? Store.str(requested, "QId") : Store.str(requested, "PQId");
					for (JsonObject q : newest(c.store.rows("consultations", null, null), "createTime")) {
						if (!id.equals(Store.str(q, "QId")) && !id.equals(Store.str(q, "PQId"))) continue;
						JsonObject o = question(c.store, q);
						JsonArray ans = new JsonArray();
						List<JsonObject> al = newest(c.store.rows("answers", "QId", Store.str(q, "QId")), "createTime");
						Collections.reverse(al);
						for (JsonObject a : al) {
							JsonObject d = c.store.find("users", "userId", Store.str(a, "userId")), x = new JsonObject();
							JsonObject dq = c.store.find("qualifications", "userId", Store.str(a, "userId"));
							for (String k : new String[] { "AId", "AContent", "createTime" }) x.addProperty(k, Store.str(a, k));
							for (String k : new String[] { "name", "userName", "photosmall" }) x.addProperty(k, Store.str(d, k));
							x.addProperty("departmentBig", Store.str(dq, "department"));
							x.addProperty("departmentSmall", Store.str(dq, "departmentInfo"));
							x.add("pic", pics(a));
							ans.add(x);
						}
						o.add("ans", ans);
						o.add("docFamily", new JsonArray());
						rows.add(o);
					}
				}
				JsonObject o = c.page(rows);
				o.addProperty("loginUserId", Store.str(c.user(), "userId"));
				return o.toString();
			}
		});
		s.op("200011", new Op() {
			public String handle(Call c) {
				JsonObject u = c.user();
				if (u == null) return Call.state("err_token");
				JsonObject q = c.store.find("consultations", "QId", c.str("QId"));
				if (q == null || c.str("QContent").trim().isEmpty()) return Call.state("err_param");
				JsonObject a = new JsonObject();
				a.addProperty("AId", c.store.nextId("answers"));
				a.addProperty("QId", c.str("QId"));
				a.addProperty("userId", Store.str(u, "userId"));
				a.addProperty("AContent", c.str("QContent").trim());
				a.addProperty("createTime", c.store.now());
				c.store.table("answers").add(a);
				return Call.state("suc");
			}
		});
	}

	static JsonObject service(Store st, String docId, String type, boolean add) {
		for (JsonObject r : st.rows("services", "userId", docId))
			if (type.equals(Store.str(r, "serviceType"))) return r;
		JsonObject r = new JsonObject();
		r.addProperty("userId", docId);
		r.addProperty("serviceType", type);
		r.addProperty("serviceState", "0");
		r.addProperty("serviceMoney", "0.0");
		r.addProperty("serviceRule", RULES[Integer.parseInt(type)]);
		if (add) st.table("services").add(r);
		return r;
	}

	static JsonObject question(Store st, JsonObject q) {
		JsonObject p = st.find("users", "userId", Store.str(q, "QUserId")), o = new JsonObject();
		for (String k : new String[] { "QId", "QUserId", "QContent", "QType", "QConditionValue", "QOrder", "rewardMoney", "createTime", "endTime" })
			o.addProperty(k, Store.str(q, k));
		for (String k : new String[] { "name", "userName", "photosmall", "userCode" }) o.addProperty(k, Store.str(p, k));
		o.add("pic", pics(q));
		return o;
	}

	static JsonArray pics(JsonObject o) {
		return o.has("pic") && o.get("pic").isJsonArray() ? o.getAsJsonArray("pic") : new JsonArray();
	}

	static List<JsonObject> newest(List<JsonObject> l, final String key) {
		Collections.sort(l, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return Store.str(b, key).compareTo(Store.str(a, key));
			}
		});
		return l;
	}

	static String age(Store st, String birth) {
		if (!birth.matches("\\d{4}-\\d\\d-\\d\\d.*")) return "";
		String now = st.now();
		int y = Integer.parseInt(now.substring(0, 4)) - Integer.parseInt(birth.substring(0, 4));
		return String.valueOf(now.substring(5, 10).compareTo(birth.substring(5, 10)) < 0 ? y - 1 : y);
	}

	static String beans(Store st, String userId) {
		List<JsonObject> l = newest(st.rows("beans", "userId", userId), "createTime");
		return l.isEmpty() ? "0" : Store.str(l.get(0), "userBeans");
	}
}
