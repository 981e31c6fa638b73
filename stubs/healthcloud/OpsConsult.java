// Health-cloud server (stands in for the app's backend): customer consultations: latest messages, threads, answers, evaluation (660024, 660012, 660025, 660004 with "content", 111115).
package healthcloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OpsConsult {
	static void register(HealthCloudServer s) {
		s.op("660024", new Op() {
			public String handle(Call c) {
				JsonObject u = c.user();
				if (u == null) return Call.state("err_token");
				String me = Store.str(u, "userId");
				JsonObject rfq = c.store.find("qualifications", "userId", me);
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject q : OpsHome.newest(c.store.rows("consultations", "QConditionValue", me), "createTime")) {
					if (!root(q) || !"doctorConsult".equals(Store.str(q, "QType"))) continue;
					if ("1".equals(c.str("inProgress")) && c.store.find("comments", "QId", Store.str(q, "QId")) != null) continue;
					JsonObject p = c.store.find("users", "userId", Store.str(q, "QUserId"));
					JsonObject cost = c.store.find("orders", "costId", Store.str(q, "costId"));
					JsonObject o = new JsonObject();
					for (String k : new String[] { "QId", "QContent", "QType", "costId", "serviceId", "serviceDictCode", "createTime" })
						o.addProperty(k, Store.str(q, k));
					o.addProperty("serviceDictName", Store.str(cost, "serviceDictName"));
					o.addProperty("costMoney", Store.str(cost, "costMoney"));
					o.addProperty("rfqId", Store.str(rfq, "rfqId"));
					o.addProperty("doctorName", Store.str(u, "name"));
					o.addProperty("userName", Store.str(p, "name"));
					o.addProperty("userCode", Store.str(p, "userCode"));
					o.addProperty("userGender", Store.str(p, "gender"));
					o.addProperty("userPhotosmall", Store.str(p, "photosmall"));
					rows.add(o);
				}
				return c.page(rows).toString();
			}
		});
		s.op("660012", new Op() {
			public String handle(Call c) {
				JsonObject requested = c.store.find("consultations", "QId", c.str("QId"));
				JsonArray rows = new JsonArray();
				if (requested != null) {
					String id = root(requested) ? Store.str(requested, "QId") : Store.str(requested, "PQId");
					JsonObject cm = c.store.find("comments", "QId", id);
					List<JsonObject> thread = OpsHome.newest(c.store.rows("consultations", null, null), "createTime");
					Collections.reverse(thread);
					for (JsonObject q : thread) {
						if (!id.equals(Store.str(q, "QId")) && !id.equals(Store.str(q, "PQId"))) continue;
						JsonObject p = c.store.find("users", "userId", Store.str(q, "QUserId"));
						List<JsonObject> ans = OpsHome.newest(c.store.rows("answers", "QId", Store.str(q, "QId")), "createTime");
						Collections.reverse(ans);
						if (ans.isEmpty()) ans.add(null);
						for (JsonObject a : ans) {
							JsonObject o = new JsonObject();
							for (String k : new String[] { "QId", "QContent", "createTime" }) o.addProperty(k, Store.str(q, k));
							o.addProperty("userName", Store.str(p, "name"));
							o.addProperty("userGender", Store.str(p, "gender"));
							o.addProperty("userPhotosmall", Store.str(p, "photosmall"));
							files(o, "fileUrl", q);
							o.addProperty("commentConent", Store.str(cm, "commentContent"));
							o.addProperty("commentValue", Store.str(cm, "commentValue"));
							o.addProperty("commentCreateTime", Store.str(cm, "createTime"));
							if (a != null) {
								JsonObject d = c.store.find("users", "userId", Store.str(a, "userId"));
								JsonObject dq = c.store.find("qualifications", "userId", Store.str(a, "userId"));
								o.addProperty("AId", Store.str(a, "AId"));
								o.addProperty("AContent", Store.str(a, "AContent"));
								o.addProperty("AcreateTime", Store.str(a, "createTime"));
								o.addProperty("docName", Store.str(d, "name"));
								o.addProperty("doctorName", Store.str(d, "name"));
								o.addProperty("docGender", Store.str(d, "gender"));
								o.addProperty("docPhotosmall", Store.str(d, "photosmall"));
								o.addProperty("department", Store.str(dq, "department"));
								o.addProperty("departmentRemark", Store.str(dq, "departmentInfo"));
								o.addProperty("orgName", Store.str(c.store.find("orgs", "orgCode", Store.str(dq, "hospital")), "orgName"));
								files(o, "docFileUrl", a);
							}
							rows.add(o);
						}
					}
				}
				JsonObject o = new JsonObject();
				o.addProperty("total", String.valueOf(rows.size()));
				o.add("rows", rows);
				return o.toString();
			}
		});
		s.op("660025", new Op() {
			public String handle(Call c) {
				JsonObject u = c.user();
				if (u == null) return Call.state("err_token");
				JsonObject q = c.store.find("consultations", "QId", c.str("QId").isEmpty() ? c.str("PQId") : c.str("QId"));
				if (q == null || c.str("content").trim().isEmpty()) return Call.state("err_param");
				if (!Store.str(u, "userId").equals(Store.str(q, "QConditionValue"))) return Call.state("err_not_yours");
				JsonObject a = new JsonObject();
				a.addProperty("AId", c.store.nextId("answers"));
				a.addProperty("QId", Store.str(q, "QId"));
				a.addProperty("userId", Store.str(u, "userId"));
				a.addProperty("AContent", c.str("content"));
				a.addProperty("createTime", c.store.now());
				c.store.table("answers").add(a);
				return Call.state("suc");
			}
		});
		s.op("660004", new Op() {
			public String handle(Call c) {
				return c.json.has("content") ? ask(c) : OpsGroups.ask(c);
			}
		});
		s.op("111115", new Op() {
			public String handle(Call c) {
				JsonObject u = c.user();
				if (u == null) return Call.state("err_token");
				String me = Store.str(u, "userId"), group = c.str("docRelationId");
				if (c.store.find("groups", "docRelationId", group) == null || c.str("commentContent").trim().isEmpty()) return Call.state("err_param");
				JsonObject target = null;
				for (JsonObject q : OpsHome.newest(c.store.rows("consultations", "QConditionValue", group), "createTime"))
					if (target == null && root(q) && me.equals(Store.str(q, "QUserId")) && c.store.find("comments", "QId", Store.str(q, "QId")) == null
							&& (c.str("costId").isEmpty() || c.str("costId").equals(Store.str(q, "costId"))))
						target = q;
				if (target == null) return Call.state("err_nothing_to_evaluate");
				JsonObject r = new JsonObject();
				r.addProperty("commentId", c.store.nextId("comments"));
				r.addProperty("QId", Store.str(target, "QId"));
				r.addProperty("costId", c.str("costId"));
				r.addProperty("userId", me);
				r.addProperty("docRelationId", group);
				r.addProperty("commentContent", c.str("commentContent").trim());
				r.addProperty("commentValue", String.valueOf(c.num("commentScore", 100)));
				r.addProperty("createTime", c.store.now());
				c.store.table("comments").add(r);
				return Call.state("suc");
			}
		});
	}

	static String ask(Call c) {
		JsonObject u = c.user();
		if (u == null) return Call.state("err_token");
		String text = c.str("content").trim();
		JsonObject prev = c.str("QId").isEmpty() ? null : c.store.find("consultations", "QId", c.str("QId"));
		JsonObject group = prev != null ? null : c.store.find("groups", "serviceId", c.str("serviceId"));
		if (text.isEmpty() || (prev == null && (group == null || text.length() <= 15))) return Call.state("001");
		JsonObject q = new JsonObject();
		String id = c.store.nextId("consultations");
		q.addProperty("QId", id);
		q.addProperty("PQId", prev == null ? id : root(prev) ? Store.str(prev, "QId") : Store.str(prev, "PQId"));
		q.addProperty("QUserId", Store.str(u, "userId"));
		q.addProperty("QContent", text);
		q.addProperty("QType", prev == null ? "groupDocConsult" : Store.str(prev, "QType"));
		q.addProperty("QConditionValue", prev == null ? Store.str(group, "docRelationId") : Store.str(prev, "QConditionValue"));
		q.addProperty("answerUserId", prev == null ? Store.str(group, "docRelationId") : Store.str(prev, "answerUserId"));
		q.addProperty("serviceId", prev == null ? c.str("serviceId") : Store.str(prev, "serviceId"));
		q.addProperty("serviceDictCode", prev == null ? c.str("serviceDictCode") : Store.str(prev, "serviceDictCode"));
		q.addProperty("costId", prev == null ? "-1" : Store.str(prev, "costId"));
		q.addProperty("createTime", c.store.now());
		q.add("pic", new JsonArray());
		c.store.table("consultations").add(q);
		JsonObject o = new JsonObject();
		o.addProperty("state", "suc");
		o.addProperty("QId", id);
		return o.toString();
	}

	static boolean root(JsonObject q) {
		return Store.str(q, "PQId").isEmpty() || Store.str(q, "PQId").equals(Store.str(q, "QId"));
	}

	private static void files(JsonObject o, String prefix, JsonObject src) {
		JsonArray pic = OpsHome.pics(src);
		for (int i = 0; i < 3; i++) {
			JsonElement e = i < pic.size() ? pic.get(i) : null;
			o.addProperty(prefix + (i + 1), e != null && e.isJsonObject() ? Store.str(e.getAsJsonObject(), "fileUrl") : "");
		}
	}
}
