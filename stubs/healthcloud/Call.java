// Health-cloud server (stands in for the app's backend): one parsed request.
package healthcloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;

public class Call {
	public final Map<String, String> form;
	public final String token;
	public final String infoType;
	public final JsonObject json;
	public final Store store;
	public final HealthCloudServer server;
	private JsonObject user;

	Call(HealthCloudServer server, Map<String, String> form) {
		this.server = server;
		this.store = server.store;
		this.form = form;
		this.token = form.containsKey("token") ? form.get("token") : "";
		this.infoType = form.containsKey("infoType") ? form.get("infoType") : "";
		String v = form.get("jsonValue");
		JsonElement e = v == null || v.trim().isEmpty() ? null : JsonParser.parseString(v);
		this.json = e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
	}

	public JsonObject user() {
		if (user == null) user = store.userByToken(token);
		return user;
	}

	public String str(String key) {
		return Store.str(json, key);
	}

	public int num(String key, int def) {
		try {
			return Integer.parseInt(str(key).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static String state(String state) {
		JsonObject o = new JsonObject();
		o.addProperty("state", state);
		return o.toString();
	}

	public static String wrapped(JsonObject row) {
		JsonArray a = new JsonArray();
		a.add(row);
		JsonObject o = new JsonObject();
		o.addProperty("state", a.toString());
		return o.toString();
	}

	public JsonObject page(List<JsonObject> rows) {
		int page = Math.max(1, num("page", 1)), size = Math.max(0, num("rows", 10));
		JsonArray a = new JsonArray();
		for (int i = (page - 1) * size; i < rows.size() && i < page * size; i++) a.add(rows.get(i));
		JsonObject o = new JsonObject();
		o.addProperty("total", String.valueOf(rows.size()));
		o.add("rows", a);
		return o;
	}
}
