// Health-cloud server (stands in for the app's backend): login, SMS codes, registration, passwords, phone and e-mail, profile and its edits, avatar, area/department/title/organisation lists, unfollow, qualification, health beans.
package healthcloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class OpsAccount {
	static void register(HealthCloudServer s) {
		s.op("login", new Op() {
			public String handle(Call c) {
				String name = c.form.containsKey("userName") ? c.form.get("userName").trim() : "";
				String pwd = c.form.containsKey("password") ? c.form.get("password") : "";
				if (name.isEmpty() || pwd.isEmpty()) return Call.state("用户名或密码不能为空");
				JsonObject u = userByLogin(c.store, name);
				if (u == null || !pwd.equals(Store.str(u, "password"))) return Call.state("用户名或密码错误");
				u.addProperty("loginTime", c.store.now());
				JsonObject o = new JsonObject();
				o.addProperty("state", "suc");
				o.addProperty("token", c.store.issueToken(u));
				return o.toString();
			}
		});
		s.op("600039", new Op() {
			public String handle(Call c) {
				JsonObject u = c.user();
				return u == null ? Call.state("err_token") : Call.wrapped(profile(c.store, u));
			}
		});
		s.op("111117", new Op() {
			public String handle(Call c) {
				JsonObject u = c.user();
				if (u == null) return Call.state("err_token");
				String id = Store.str(u, "userId");
				List<JsonObject> rows = c.store.rows("beans", "userId", id);
				if (rows.isEmpty()) {
					JsonObject r = new JsonObject();
					r.addProperty("creditUserCreditId", c.store.nextId("beans"));
					r.addProperty("userId", id);
					r.addProperty("dictName", "开户");
					r.addProperty("creditParticipateValue", "0");
					r.addProperty("userBeans", "0");
					r.addProperty("userStars", "0");
					r.addProperty("creditGiveStatus", "1");
					r.addProperty("createTime", c.store.now());
					c.store.table("beans").add(r);
					rows.add(r);
				}
				Collections.sort(rows, new Comparator<JsonObject>() {
					public int compare(JsonObject a, JsonObject b) {
						int t = Store.str(b, "createTime").compareTo(Store.str(a, "createTime"));
						return t != 0 ? t : Long.compare(num(b, "creditUserCreditId"), num(a, "creditUserCreditId"));
					}
				});
				return c.page(rows).toString();
			}
		});
		s.op("222202", new Op() {
			public String handle(Call c) {
				String target = c.str("mobile");
				if (target.isEmpty()) {
					JsonObject u = userByLogin(c.store, c.str("userName").trim());
					target = u == null ? "" : Store.str(u, "identifyMobile");
				}
				return smsCode(c.store, target);
			}
		});
		s.op("222203", new Op() {
			public String handle(Call c) {
				return c.user() == null ? Call.state("err_token") : smsCode(c.store, c.str("mobile"));
			}
		});
		s.op("111104", new Op() {
			public String handle(Call c) {
				String mobile = c.str("mobile").trim(), pwd = c.str("userPwd");
				if (!mobile.matches("1\\d{10}") || pwd.length() < 6) return Call.state("err_param");
				if (!codeOk(c.store, mobile, c.str("code"))) return Call.state("err_code");
				if (userByLogin(c.store, mobile) != null) return Call.state("err_exists");
				String id = c.store.nextId("users");
				JsonObject u = new JsonObject();
				u.addProperty("userId", id);
				u.addProperty("userCode", "D" + id);
				u.addProperty("userinfoId", id);
				u.addProperty("userName", "");
				u.addProperty("password", pwd);
				u.addProperty("userType", "2");
				u.addProperty("gender", c.str("gender"));
				u.addProperty("birthDate", c.str("birthDate"));
				u.addProperty("mobile", mobile);
				u.addProperty("identifyMobile", c.str("identifyMobile"));
				u.addProperty("photomiddle", Store.str(c.store.settings(), "defaultPhoto"));
				u.addProperty("photosmall", Store.str(c.store.settings(), "defaultPhoto"));
				u.addProperty("regTime", c.store.now());
				c.store.table("users").add(u);
				JsonObject o = new JsonObject();
				o.addProperty("state", "suc");
				o.addProperty("userCode", "D" + id);
				return o.toString();
			}
		});
		s.op("111111", new Op() {
			public String handle(Call c) {
				JsonObject u = userByLogin(c.store, c.str("userName").trim());
				if (c.json.has("userPwd")) {
					if (u == null || Store.str(u, "identifyMobile").isEmpty() || c.str("userPwd").isEmpty()) return Call.state("0");
					if (!codeOk(c.store, Store.str(u, "identifyMobile"), c.str("code"))) return Call.state("err_code");
					u.addProperty("password", c.str("userPwd"));
					return Call.state("1");
				}
				if (u == null) return Call.state("2");
				return Call.state(Store.str(u, "identifyMobile").isEmpty() ? (Store.str(u, "mobile").isEmpty() ? "4" : "3") : Store.str(u, "identifyMobile"));
			}
		});
		s.op("400001", new Op() {
			public String handle(Call c) {
				JsonObject u = c.user();
				if (u == null) return Call.state("err_token");
				if (c.str("userPwd").isEmpty()) return Call.state("err_empty");
				if (!c.str("oldPwd").equals(Store.str(u, "password"))) return Call.state("err_password");
				u.addProperty("password", c.str("userPwd"));
				return Call.state("suc");
			}
		});
		s.op("111120", new Op() {
			public String handle(Call c) {
				JsonObject u = c.user();
				if (u == null) return Call.state("err_token");
				if (!codeOk(c.store, "mobile".equals(c.str("type")) ? c.str("mobile") : Store.str(u, "identifyMobile"), c.str("code"))) return Call.state("err_code");
				if ("mobile".equals(c.str("type"))) {
					JsonObject o = userByLogin(c.store, c.str("mobile"));
					if (!c.str("mobile").matches("1\\d{10}") || o != null && o != u) return Call.state("err_mobile");
					u.addProperty("mobile", c.str("mobile"));
					u.addProperty("identifyMobile", c.str("mobile"));
				} else if ("email".equals(c.str("type")) && c.str("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
					u.addProperty("email", c.str("email"));
					u.addProperty("identifyEmail", c.str("email"));
				} else return Call.state("err_type");
				return Call.state("suc");
			}
		});
		s.op("111119", new Op() {
			public String handle(Call c) {
				JsonObject u = c.user();
				if (u == null) return Call.state("err_token");
				String name = c.str("username").trim();
				JsonObject o = name.isEmpty() ? null : c.store.find("users", "userName", name);
				if (o != null && o != u) return Call.state("err_username");
				for (String k : new String[] { "name", "gender", "birthDate", "email", "provinceId", "cityId", "areaId", "ROrgName", "address", "postCode", "mobile" })
					if (c.json.has(k)) u.addProperty(k, c.str(k));
				if (c.json.has("username")) u.addProperty("userName", name);
				return Call.state("suc");
			}
		});
		s.op("111121", new Op() {
			public String handle(Call c) throws Exception {
				JsonObject u = c.user();
				if (u == null) return Call.state("err_photo_001");
				byte[] png;
				try {
					png = java.util.Base64.getDecoder().decode(c.str("userPhoto").replaceAll("\\s", ""));
				} catch (IllegalArgumentException e) {
					return Call.state("err_photo_001");
				}
				if (png.length < 8 || png[1] != 'P' || png[2] != 'N' || png[3] != 'G') return Call.state("err_photo_001");
				String path = "/files/avatar/" + Store.str(u, "userId") + "_" + c.store.nextId("photos") + ".png";
				c.store.putFile(path, png);
				u.addProperty("photomiddle", path);
				u.addProperty("photosmall", path);
				return Call.state("suc_photo");
			}
		});
		s.op("111114", new Op() {
			public String handle(Call c) {
				JsonArray a = new JsonArray();
				for (JsonObject r : c.store.rows("areas", "nodeParent", c.str("nodeParent").isEmpty() ? "0" : c.str("nodeParent")))
					a.add(r);
				JsonObject o = new JsonObject();
				o.add("dictAreaCacheList", a);
				return o.toString();
			}
		});
		s.op("111122", new Op() {
			public String handle(Call c) {
				JsonArray a = new JsonArray();
				for (JsonObject r : c.store.rows("departments", "parentCode", "")) a.add(r);
				return a.toString();
			}
		});
		s.op("111123", new Op() {
			public String handle(Call c) {
				JsonArray a = new JsonArray();
				if ("001".equals(c.str("typeCode")))
					for (JsonObject r : c.store.rows("titles", null, null)) a.add(r);
				else
					for (JsonObject r : c.store.rows("departments", null, null))
						if (!Store.str(r, "parentCode").isEmpty() && (c.str("typeCode").isEmpty() || c.str("typeCode").equals(Store.str(r, "parentCode")))) {
							JsonObject d = new JsonObject();
							d.addProperty("dictId", Store.str(r, "typeCode"));
							d.addProperty("dictName", Store.str(r, "typeName"));
							d.addProperty("dictOrderNo", Store.str(r, "typeCode"));
							a.add(d);
						}
				JsonObject o = new JsonObject();
				o.add("dictCacheList", a);
				return o.toString();
			}
		});
		s.op("111128", new Op() {
			public String handle(Call c) {
				JsonArray a = new JsonArray();
				for (JsonObject r : c.store.rows("orgs", null, null))
					if (c.str("areaId").isEmpty() || c.str("areaId").equals(Store.str(r, "areaId"))) a.add(r);
				return a.toString();
			}
		});
		s.op("111126", new Op() {
			public String handle(Call c) {
				JsonObject u = c.user();
				if (u == null) return Call.state("err_token");
				JsonObject f = c.store.find("follows", "id", c.str("id"));
				if (f == null || !Store.str(f, "userId").equals(Store.str(u, "userId"))) return Call.state("err_no_follow");
				c.store.table("follows").remove(f);
				return Call.state("suc");
			}
		});
		s.op("200014", new Op() {
			public String handle(Call c) {
				JsonObject u = c.user();
				if (u == null) return Call.state("err_token");
				JsonObject q = c.store.find("qualifications", "userId", Store.str(u, "userId"));
				JsonObject z = new JsonObject();
				for (String k : new String[] { "rfqId", "userId", "provinceId", "cityId", "userAreaId", "hospital", "departmentId", "department",
						"departmentInfoId", "departmentInfo", "proTitleId", "fileId2", "fileUrl2" })
					z.addProperty(k, Store.str(q, k));
				return Call.wrapped(z);
			}
		});
	}

	static JsonObject userByLogin(Store st, String name) {
		JsonObject u = st.find("users", "userName", name);
		return u != null ? u : st.find("users", "mobile", name);
	}

	static JsonObject profile(Store st, JsonObject u) {
		String id = Store.str(u, "userId");
		JsonObject q = st.find("qualifications", "userId", id);
		boolean doc = q != null && "1".equals(Store.str(q, "docType"));
		JsonObject p = new JsonObject();
		for (String k : new String[] { "userId", "userCode", "userinfoId", "userName", "name", "gender", "birthDate", "mobile",
				"identifyMobile", "email", "identifyEmail", "address", "postCode", "provinceId", "cityId", "areaId", "streetId",
				"ROrgName", "photomiddle" })
			p.addProperty(k, Store.str(u, k));
		p.addProperty("isDoc", doc);
		p.addProperty("userType", "2".equals(Store.str(u, "userType")) ? "医生" : "用户");
		for (String k : new String[] { "attentionAdvice", "phoneAdvice", "onlineAdvice" })
			p.addProperty(k, Store.str(q, k));
		String[] types = { "3", "2", "1" }, keys = { "attentionIsOpen", "phoneIsOpen", "onlineIsOpen" };
		for (int i = 0; i < 3; i++) {
			String state = "";
			for (JsonObject r : st.rows("services", "userId", id))
				if (types[i].equals(Store.str(r, "serviceType"))) state = Store.str(r, "serviceState");
			p.addProperty(keys[i], "1".equals(state) || "2".equals(state) ? "1" : "0");
		}
		int fans = 0;
		for (JsonObject g : st.rows("groups", "createUser", id))
			fans += st.rows("follows", "docRelationId", Store.str(g, "docRelationId")).size();
		p.addProperty("funsCount", String.valueOf(fans));
		p.addProperty("evaluationTimes", String.valueOf(st.rows("comments", "docId", id).size()));
		p.addProperty("docScore", score(st, id));
		p.addProperty("onlineServiceCount", String.valueOf(orders(st, id, "1")));
		p.addProperty("phoneServiceCount", String.valueOf(orders(st, id, "2")));
		p.addProperty("prvivateDoctor", String.valueOf(orders(st, id, "3")));
		int scoreRank = 1, activeRank = 1;
		for (JsonObject d : st.rows("users", "userType", "2")) {
			String o = Store.str(d, "userId");
			if (Double.parseDouble(score(st, o)) > Double.parseDouble(score(st, id))) scoreRank++;
			if (st.rows("orders", "docId", o).size() > st.rows("orders", "docId", id).size()) activeRank++;
		}
		p.addProperty("industryRanking", String.valueOf(scoreRank));
		p.addProperty("activeRanking", String.valueOf(activeRank));
		return p;
	}

	static String score(Store st, String docId) {
		List<JsonObject> l = st.rows("comments", "docId", docId);
		double sum = 0;
		for (JsonObject r : l) sum += Double.parseDouble(Store.str(r, "commentValue"));
		return l.isEmpty() ? "0" : String.format(Locale.ROOT, "%.1f", sum / l.size());
	}

	static int orders(Store st, String docId, String serviceType) {
		int n = 0;
		for (JsonObject r : st.rows("orders", "docId", docId))
			if (serviceType.equals(Store.str(r, "serviceType"))) n++;
		return n;
	}

	static String smsCode(Store st, String target) {
		if (!target.matches("1\\d{10}")) return Call.state("err_mobile");
		int today = 0;
		for (JsonObject r : st.rows("smsCodes", "target", target))
			if (Store.str(r, "createTime").startsWith(st.now().substring(0, 10))) today++;
		if (today >= 5) return Call.state("err_limit");
		JsonObject r = new JsonObject();
		r.addProperty("target", target);
		r.addProperty("code", String.format("%06d", new java.security.SecureRandom().nextInt(1000000)));
		r.addProperty("createTime", st.now());
		st.table("smsCodes").add(r);
		return Call.state("suc");
	}

	static boolean codeOk(Store st, String target, String code) {
		List<JsonObject> l = st.rows("smsCodes", "target", target);
		return !code.isEmpty() && !l.isEmpty() && code.equals(Store.str(l.get(l.size() - 1), "code"));
	}

	static long num(JsonObject o, String key) {
		String s = Store.str(o, key);
		return s.matches("\\d{1,18}") ? Long.parseLong(s) : 0;
	}
}
