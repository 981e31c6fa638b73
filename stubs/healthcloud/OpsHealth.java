// Health-cloud server (stands in for the app's backend): customer health area: monitor values, history and meals (700101-700103), plans (700201, 700202), record lists (700301).
package healthcloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class OpsHealth {
	static final String[][] TITLES = { { "0", "健康风险评估" }, { "3", "中医体质辨识" }, { "5", "A型性格测评" }, { "6", "压力测评" } };

	static void register(HealthCloudServer s) {
		s.op("700101", new Op() {
			public String handle(Call c) {
				if (c.user() == null) return Call.state("err_token");
				List<JsonObject> rows = measures(c);
				JsonArray page = c.page(rows).getAsJsonArray("rows"), asc = new JsonArray();
				for (int i = page.size() - 1; i >= 0; i--) asc.add(page.get(i));
				JsonObject o = new JsonObject();
				o.addProperty("total", String.valueOf(rows.size()));
				o.add("wtMonitorMap", asc);
				return o.toString();
			}
		});
		s.op("700102", new Op() {
			public String handle(Call c) {
				if (c.user() == null) return Call.state("err_token");
				return c.page(measures(c)).toString();
			}
		});
		s.op("700103", new Op() {
			public String handle(Call c) {
				if (c.user() == null) return Call.state("err_token");
				JsonArray rows = new JsonArray();
				double total = 0;
				for (JsonObject m : c.store.rows("meals", "infoId", c.str("infoId")))
					if (c.str("mealType").equals(Store.str(m, "mealType"))) {
						JsonObject o = new JsonObject();
						o.addProperty("foodName", Store.str(m, "foodName"));
						o.addProperty("value", Store.str(m, "value"));
						rows.add(o);
						total += Double.parseDouble(Store.str(m, "value"));
					}
				JsonObject o = new JsonObject();
				o.addProperty("mealType", c.str("mealType"));
				o.addProperty("total", String.valueOf(total));
				o.add("rows", rows);
				return o.toString();
			}
		});
		s.op("700201", new Op() {
			public String handle(Call c) {
				if (c.user() == null) return Call.state("err_token");
				List<JsonObject> plans = c.store.rows("plans", "userId", c.str("userId"));
				Collections.sort(plans, (a, b) -> a.get("sort").getAsInt() - b.get("sort").getAsInt());
				return c.page(plans).toString();
			}
		});
		s.op("700202", new Op() {
			public String handle(Call c) {
				if (c.user() == null) return Call.state("err_token");
				JsonArray a = new JsonArray();
				for (JsonObject item : c.store.rows("planItems", "taskId", c.str("taskId"))) a.add(item);
				return a.toString();
			}
		});
		s.op("700301", new Op() {
			public String handle(Call c) {
				if (c.user() == null) return Call.state("err_token");
				String type = c.str("type"), userId = c.str("userId");
				if (type.equals("4")) return c.page(OpsHome.newest(c.store.rows("prescriptions", "userId", userId), "createTime")).toString();
				List<JsonObject> rows = new ArrayList<JsonObject>();
				if (type.equals("1")) {
					for (JsonObject d : OpsHome.newest(c.store.rows("healthData", "userId", userId), "createTime")) {
						JsonObject o = record(d, "健康档案", "1");
						o.addProperty("userdataId", Store.str(d, "userdataId"));
						o.addProperty("typeData", 1);
						double h = Double.parseDouble(Store.str(d, "bodyHeight")) / 100;
						result(o, 0, "BMI", String.format(Locale.US, "%.1f", Double.parseDouble(Store.str(d, "bodyWeight")) / h / h));
						result(o, 1, "血压", Store.str(d, "sbp") + "/" + Store.str(d, "dbp") + "mmHg");
						result(o, 2, "空腹血糖", Store.str(d, "fastingBg") + "mmol/L");
						rows.add(o);
					}
				} else
					for (String[] t : TITLES)
						if (t[0].equals(type))
							for (JsonObject q : OpsHome.newest(c.store.rows("questionnaires", "userId", userId), "createTime")) {
								if (!type.equals(Store.str(q, "type"))) continue;
								JsonObject o = record(q, t[1], Store.str(q, "flag"));
								o.addProperty(type.equals("0") ? "healthId" : type.equals("3") ? "tcmId" : "pressureId", Store.str(q, "id"));
								o.addProperty("upTime", Store.str(q, "upTime"));
								o.addProperty("createName", Store.str(c.store.find("users", "userId", Store.str(q, "createUser")), "name"));
								int n = 0;
								for (String v : Store.str(q, "values").split(";")) if (!v.trim().isEmpty()) n++;
								result(o, 0, "已答", n + "题");
								rows.add(o);
							}
				return c.page(rows).toString();
			}
		});
	}

	static JsonObject record(JsonObject row, String name, String flag) {
		JsonObject o = new JsonObject();
		o.addProperty("userId", Store.str(row, "userId"));
		o.addProperty("eaName", name);
		o.addProperty("flag", flag);
		o.addProperty("createTime", Store.str(row, "createTime"));
		return o;
	}

	static void result(JsonObject o, int i, String name, String value) {
		o.addProperty("name" + i, name);
		o.addProperty("value" + i, value);
	}

	static String measureTime(JsonObject r) {
		if (r.has("measureTime")) return Store.str(r, "measureTime");
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, -r.get("daysAgo").getAsInt());
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(cal.getTime()) + "T" + Store.str(r, "time") + ":00";
	}

	static List<JsonObject> measures(Call c) {
		List<String> codes = Arrays.asList(c.str("code").split(","));
		String start = c.str("startDate"), end = c.str("endDate");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject r : c.store.rows("monitor", "userId", c.str("userId"))) {
			String time = measureTime(r);
			if (!codes.get(0).equals(Store.str(r, "code")) || (!start.isEmpty() && time.compareTo(start) < 0)
					|| (!end.isEmpty() && time.substring(0, 10).compareTo(end) > 0)) continue;
			JsonObject o = new JsonObject();
			o.addProperty("measureTime", time);
			o.addProperty("valueNumber", Store.str(r, "valueNumber"));
			for (int i = 1; i < codes.size(); i++)
				for (JsonObject p : c.store.rows("monitor", "userId", c.str("userId")))
					if (codes.get(i).equals(Store.str(p, "code")) && time.equals(measureTime(p))) o.addProperty("valueNumber" + i, Store.str(p, "valueNumber"));
			rows.add(o);
		}
		return OpsHome.newest(rows, "measureTime");
	}
}
