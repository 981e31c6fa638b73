// Health-cloud server (stands in for the app's backend): questionnaires per customer and type (0 risk, 3 TCM, 5 type A, 6 PSTRI).
package healthcloud;

import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

public class OpsQuestionnaire {
	static final String[][] COUNTS = { { "3", "66" }, { "5", "60" }, { "6", "50" } };

	static void register(HealthCloudServer s) {
		s.op("700401", new Op() {
			public String handle(Call c) {
				JsonObject u = c.user();
				if (u == null) return Call.state("err_token");
				JsonObject row;
				if ("add".equals(c.str("action"))) {
					row = new JsonObject();
					row.addProperty("id", c.store.nextId("questionnaires"));
					row.addProperty("type", c.str("type"));
					row.addProperty("flag", "0");
					for (String k : new String[] { "userId", "userinfoId" })
						row.addProperty(k, c.str(k));
					row.addProperty("values", "");
					row.addProperty("createUser", Store.str(u, "userId"));
					row.addProperty("createTime", c.store.now());
					row.addProperty("upTime", c.store.now());
					c.store.table("questionnaires").add(row);
				} else if ((row = find(c)) == null) return Call.state("err_not_found");
				JsonObject o = row.deepCopy();
				o.addProperty("state", "suc");
				return o.toString();
			}
		});
		s.op("700402", new Op() {
			public String handle(Call c) {
				if (c.user() == null) return Call.state("err_token");
				JsonObject row = find(c);
				if (row == null) return Call.state("err_not_found");
				if ("1".equals(Store.str(row, "flag"))) return Call.state("err_submitted");
				String flag = c.str("flag"), values = c.str("values");
				Set<String> keys = new HashSet<String>();
				for (String v : values.split(";"))
					if (v.indexOf('_') > 0) keys.add(v.substring(0, v.lastIndexOf('_')));
				for (String[] n : COUNTS)
					if ("1".equals(flag) && n[0].equals(c.str("type")) && keys.size() != Integer.parseInt(n[1])) return Call.state("err_incomplete");
				for (String k : new String[] { "userId", "userCode", "eaId" })
					if (!c.str(k).isEmpty()) row.addProperty(k, c.str(k));
				row.addProperty("values", values);
				row.addProperty("flag", "1".equals(flag) ? "1" : "0");
				row.addProperty("upTime", c.store.now());
				return Call.state("suc");
			}
		});
	}

	static JsonObject find(Call c) {
		JsonObject row = c.store.find("questionnaires", "id", c.str("id"));
		return row != null && Store.str(row, "type").equals(c.str("type")) ? row : null;
	}
}
