// Health-cloud server (stands in for the app's backend): in-memory tables loaded from stubs/seed.json.
package healthcloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class Store {
	private JsonObject data;
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final Map<String, Long> ids = new HashMap<String, Long>();

	public synchronized void load() throws Exception {
		String path = System.getProperty("healthcloud.seed");
		File f = path != null ? new File(path) : null;
		for (File d = new File("").getAbsoluteFile(); f == null && d != null; d = d.getParentFile())
			if (new File(d, "stubs/seed.json").isFile()) f = new File(d, "stubs/seed.json");
		if (f == null) throw new IllegalStateException("stubs/seed.json not found");
		data = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
		tokens.clear();
		files.clear();
		ids.clear();
		addImages(data);
	}

	private void addImages(JsonElement e) throws Exception {
		if (e.isJsonArray()) for (JsonElement c : e.getAsJsonArray()) addImages(c);
		else if (e.isJsonObject()) for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet()) addImages(c.getValue());
		else if (e.isJsonPrimitive()) {
			String s = e.getAsString();
			if (s.startsWith("/") && s.matches("(?i)/\\S+\\.(png|jpg|jpeg|gif)")) putFile(s, png(48, 48, s.hashCode() & 0x7f7f7f | 0x404040));
		}
	}

	public synchronized JsonArray table(String name) {
		JsonElement t = data.get(name);
		if (t == null || !t.isJsonArray()) {
			t = new JsonArray();
			data.add(name, t);
		}
		return t.getAsJsonArray();
	}

	public synchronized JsonObject settings() {
		JsonElement t = data.get("settings");
		if (t == null || !t.isJsonObject()) {
			t = new JsonObject();
			data.add("settings", t);
		}
		return t.getAsJsonObject();
	}

	public synchronized List<JsonObject> rows(String table, String key, String value) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : table(table))
			if (key == null || value.equals(str(e.getAsJsonObject(), key))) l.add(e.getAsJsonObject());
		return l;
	}

	public synchronized JsonObject find(String table, String key, String value) {
		List<JsonObject> l = rows(table, key, value);
		return l.isEmpty() ? null : l.get(0);
	}

	public synchronized String issueToken(JsonObject user) {
		String t = UUID.randomUUID().toString().replace("-", "");
		tokens.put(t, str(user, "userId"));
		return t;
	}

	public synchronized JsonObject userByToken(String token) {
		String id = token == null ? null : tokens.get(token);
		return id == null ? null : find("users", "userId", id);
	}

	public String now() {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
	}

	public synchronized String nextId(String table) {
		Long n = ids.get(table);
		if (n == null) {
			n = 0L;
			for (JsonElement e : table(table))
				for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet())
					if (c.getKey().toLowerCase().endsWith("id") && c.getValue().isJsonPrimitive() && c.getValue().getAsString().matches("\\d{1,15}"))
						n = Math.max(n, Long.parseLong(c.getValue().getAsString()));
		}
		ids.put(table, n + 1);
		return String.valueOf(n + 1);
	}

	public synchronized void putFile(String path, byte[] bytes) {
		files.put(path, bytes);
	}

	public synchronized byte[] file(String path) {
		return files.get(path);
	}

	public static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		if (e == null || e.isJsonNull()) return "";
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	public static byte[] png(int w, int h, int rgb) throws Exception {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		DeflaterOutputStream z = new DeflaterOutputStream(raw);
		for (int y = 0; y < h; y++) {
			z.write(0);
			for (int x = 0; x < w; x++) {
				z.write(rgb >> 16);
				z.write(rgb >> 8);
				z.write(rgb);
			}
		}
		z.close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 137, 80, 78, 71, 13, 10, 26, 10 });
		chunk(out, "IHDR", new byte[] { 0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0 });
		chunk(out, "IDAT", raw.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws Exception {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.write(int4(body.length));
		out.write(t);
		out.write(body);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(body);
		out.write(int4((int) crc.getValue()));
	}

	private static byte[] int4(int v) {
		return new byte[] { (byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v };
	}
}
