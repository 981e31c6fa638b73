// Health-cloud server (stands in for the app's backend): doctor groups, follows, group consultations (660002, 111131, 111132, 660004 with "QContent", 200010).
package healthcloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OpsGroups {
	static void register(HealthCloudServer s) {
		s.op("660002", new Op() {
			public String handle(Call c) {
				String me = Store.str(c.user(), "userId"), id = c.str("docRelationId"), name = c.str("circleName").trim(), area = c.str("areaId");
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject g : OpsHome.newest(c.store.rows("groups", null, null), "createTime")) {
					if (!id.isEmpty() && !id.equals(Store.str(g, "docRelationId"))) continue;
					if (!name.isEmpty() && !Store.str(g, "circleName").contains(name)) continue;
					if (c.json.has("areaId") && !area.equals(Store.str(g, "areaId"))) continue;
					JsonObject o = group(c.store, g);
					for (String k : new String[] { "areaId", "circleRemark", "circleThemeFile", "createTime", "createUser", "userImp", "checkTime", "serviceId", "serviceDictCode" })
						o.addProperty(k, Store.str(g, k));
					o.addProperty("userId", Store.str(g, "createUser"));
					o.addProperty("attentionState", follow(c.store, me, Store.str(g, "docRelationId")) == null ? "0" : "1");
					rows.add(o);
				}
				return c.page(rows).toString();
			}
		});
		s.op("111131", new Op() {
			public String handle(Call c) {
				JsonObject u = c.user();
				if (u == null) return Call.state("err_token");
				JsonArray rows = new JsonArray();
				for (JsonObject f : OpsHome.newest(c.store.rows("follows", "userId", Store.str(u, "userId")), "createTime")) {
					JsonObject g = c.store.find("groups", "docRelationId", Store.str(f, "docRelationId"));
					if (g == null) continue;
					JsonObject o = group(c.store, g), q = c.store.find("qualifications", "userId", Store.str(g, "createUser"));
					o.addProperty("id", Store.str(f, "id"));
					o.addProperty("docId", Store.str(g, "createUser"));
					o.addProperty("photosmall", Store.str(g, "circleThemeFile"));
					for (String k : new String[] { "circleRemark", "createTime" }) o.addProperty(k, Store.str(g, k));
					for (String k : new String[] { "docType", "docSpecialty", "dictName" }) o.addProperty(k, Store.str(q, k));
					rows.add(o);
				}
				JsonObject o = new JsonObject();
				o.addProperty("total", String.valueOf(rows.size()));
				o.add("rows", rows);
				return o.toString();
			}
		});
		s.op("111132", new Op() {
			public String handle(Call c) {
				JsonObject u = c.user();
				if (u == null) return Call.state("err_token");
				String me = Store.str(u, "userId"), id = c.str("attentionId");
				if (c.store.find("groups", "docRelationId", id) == null) return Call.state("err_no_group");
				if (follow(c.store, me, id) != null) return Call.state("err_followed");
				JsonObject f = new JsonObject();
				f.addProperty("id", c.store.nextId("follows"));
				f.addProperty("userId", me);
				f.addProperty("docRelationId", id);
				f.addProperty("createTime", c.store.now());
				c.store.table("follows").add(f);
				return Call.state("suc");
			}
		});
		s.op("200010", new Op() {
			public String handle(Call c) {
				JsonObject u = c.user();
				if (u == null) return Call.state("err_token");
				String me = Store.str(u, "userId"), text = c.str("QContent").trim();
				JsonObject q = c.store.find("consultations", "QId", c.str("QId"));
				JsonObject root = q == null || OpsConsult.root(q) ? q : c.store.find("consultations", "QId", Store.str(q, "PQId"));
				if (root == null || text.isEmpty()) return Call.state("err_param");
				if (!me.equals(Store.str(root, "QUserId"))) return Call.state("err_not_yours");
				if (c.store.find("comments", "QId", Store.str(root, "QId")) != null) return Call.state("err_evaluated");
				if ("2".equals(c.str("conOrEva"))) {
					int star = c.num("starNum", 0);
					if (star < 80 || star > 100) return Call.state("err_star");
					JsonObject r = new JsonObject();
					r.addProperty("commentId", c.store.nextId("comments"));
					r.addProperty("QId", Store.str(root, "QId"));
					r.addProperty("userId", me);
					r.addProperty("docRelationId", Store.str(root, "QConditionValue"));
					r.addProperty("commentContent", text);
					r.addProperty("commentValue", String.valueOf(star));
					r.addProperty("createTime", c.store.now());
					c.store.table("comments").add(r);
				} else {
					JsonObject n = new JsonObject();
					n.addProperty("QId", c.store.nextId("consultations"));
					n.addProperty("PQId", Store.str(root, "QId"));
					n.addProperty("QUserId", me);
					n.addProperty("QContent", text);
					for (String k : new String[] { "QType", "QConditionValue", "answerUserId", "costId", "serviceId", "serviceDictCode" })
						n.addProperty(k, Store.str(root, k));
					n.addProperty("createTime", c.store.now());
					n.add("pic", new JsonArray());
					c.store.table("consultations").add(n);
				}
				return Call.state("suc");
			}
		});
	}

	static String ask(Call c) {
		JsonObject u = c.user();
		if (u == null) return Call.state("err_token");
		String me = Store.str(u, "userId"), id = c.str("QConditionValue"), text = c.str("QContent").trim();
		JsonObject g = c.store.find("groups", "docRelationId", id);
		if (g == null || text.isEmpty()) return Call.state("001");
		if (c.str("picArr").length() > 512 * 1024) return Call.state("004");
		for (JsonObject q : c.store.rows("consultations", "QConditionValue", id))
			if (OpsConsult.root(q) && me.equals(Store.str(q, "QUserId")) && c.store.find("comments", "QId", Store.str(q, "QId")) == null)
				return Call.state("002");
		JsonObject cost = null;
		for (JsonObject o : c.store.rows("orders", "userId", me))
			if (id.equals(Store.str(o, "docRelationId")) && OpsAccount.num(o, "consultNum") < OpsAccount.num(o, "costNumber")) cost = o;
		if (cost == null) return Call.state("003");
		cost.addProperty("consultNum", String.valueOf(OpsAccount.num(cost, "consultNum") + 1));
		JsonObject q = new JsonObject();
		String qid = c.store.nextId("consultations");
		q.addProperty("QId", qid);
		q.addProperty("PQId", qid);
		q.addProperty("QUserId", me);
		q.addProperty("QType", "groupDocConsult");
		q.addProperty("QConditionValue", id);
		q.addProperty("answerUserId", id);
		q.addProperty("costId", Store.str(cost, "costId"));
		q.addProperty("serviceId", Store.str(g, "serviceId"));
		q.addProperty("serviceDictCode", Store.str(g, "serviceDictCode"));
		q.addProperty("QContent", text);
		q.addProperty("createTime", c.store.now());
		q.add("pic", new JsonArray());
		c.store.table("consultations").add(q);
		return Call.state("suc");
	}

	static JsonObject follow(Store st, String userId, String group) {
		for (JsonObject f : st.rows("follows", "userId", userId))
			if (group.equals(Store.str(f, "docRelationId"))) return f;
		return null;
	}

	static JsonObject group(Store st, JsonObject g) {
		String id = Store.str(g, "docRelationId"), creator = Store.str(g, "createUser");
		JsonObject o = new JsonObject(), d = st.find("users", "userId", creator), q = st.find("qualifications", "userId", creator);
		o.addProperty("docRelationId", id);
		o.addProperty("circleName", Store.str(g, "circleName"));
		o.addProperty("docCount", String.valueOf(st.rows("groupMembers", "docRelationId", id).size()));
		int asked = 0, n = 0;
		double sum = 0;
		for (JsonObject r : st.rows("consultations", "QConditionValue", id)) {
			if (!OpsConsult.root(r) || !"groupDocConsult".equals(Store.str(r, "QType"))) continue;
			asked++;
			for (JsonObject m : st.rows("comments", "QId", Store.str(r, "QId"))) {
				sum += OpsAccount.num(m, "commentValue");
				n++;
			}
		}
		o.addProperty("adviceCount", String.valueOf(asked));
		o.addProperty("attentionCount", String.valueOf(st.rows("follows", "docRelationId", id).size()));
		o.addProperty("circleScore", n == 0 ? "0" : String.format(Locale.ROOT, "%.1f", sum / n));
		o.addProperty("name", Store.str(d, "name"));
		o.addProperty("gender", Store.str(d, "gender"));
		o.addProperty("department", Store.str(q, "department"));
		o.addProperty("departmentInfo", Store.str(q, "departmentInfo"));
		o.addProperty("proTitle", Store.str(st.find("titles", "dictId", Store.str(q, "proTitleId")), "dictName"));
		o.addProperty("orgName", Store.str(st.find("orgs", "orgCode", Store.str(q, "hospital")), "orgName"));
		return o;
	}
}
