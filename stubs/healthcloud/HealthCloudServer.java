// Health-cloud server (stands in for the app's backend): HTTP front, login, files, update XML, report page.
package healthcloud;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class HealthCloudServer implements HttpHandler {
	public final Store store = new Store();
	public volatile long lastRequest;
	private final Map<String, Op> ops = new HashMap<String, Op>();
	private HttpServer http;

	public HealthCloudServer() throws Exception {
		store.load();
		OpsAccount.register(this);
		OpsHome.register(this);
		OpsConsult.register(this);
		OpsOrders.register(this);
		OpsGroups.register(this);
		OpsQuestionnaire.register(this);
		OpsHealth.register(this);
	}

	public static HealthCloudServer start(int port) throws Exception {
		HealthCloudServer s = new HealthCloudServer();
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.http.createContext("/", s);
		s.http.start();
		return s;
	}

	public static void main(String[] args) throws Exception {
		HealthCloudServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println(s.url());
		Thread.currentThread().join();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String url() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		http.stop(0);
	}

	public void reset() throws Exception {
		store.load();
	}

	public Op op(String infoType, Op op) {
		return ops.put(infoType, op);
	}

	@Override
	public void handle(HttpExchange x) {
		lastRequest = System.currentTimeMillis();
		try {
			String path = x.getRequestURI().getPath();
			Map<String, String> form = parse(x.getRequestURI().getRawQuery());
			byte[] reply;
			String type = "application/json; charset=UTF-8";
			int code = 200;
			if ("POST".equals(x.getRequestMethod())) {
				form.putAll(parse(new String(readAll(x.getRequestBody()), StandardCharsets.UTF_8)));
				if (path.endsWith("/GetAuthService")) form.put("infoType", "login");
				Op op = ops.get(form.get("infoType"));
				String body;
				if (!form.containsKey("infoType")) {
					code = 404;
					body = Call.state("err_no_infoType");
				} else if (op == null) body = Call.state("err_unknown");
				else synchronized (store) {
					body = op.handle(new Call(this, form));
				}
				reply = body.getBytes(StandardCharsets.UTF_8);
			} else if (path.equals("/app/UpdateList.xml")) {
				type = "text/xml; charset=UTF-8";
				reply = updateXml().getBytes(StandardCharsets.UTF_8);
			} else if (path.equals("/website/mobile/riskResultReport.action")) {
				type = "text/html; charset=UTF-8";
				reply = report(form.get("userId"), form.get("userdataId")).getBytes(StandardCharsets.UTF_8);
			} else if ((reply = store.file(path)) != null) {
				type = path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/png";
			} else {
				code = 404;
				type = "text/plain; charset=UTF-8";
				reply = "not found".getBytes(StandardCharsets.UTF_8);
			}
			x.getResponseHeaders().set("Content-Type", type);
			x.getResponseHeaders().set("Connection", "close");
			x.sendResponseHeaders(code, reply.length);
			OutputStream out = x.getResponseBody();
			out.write(reply);
			out.close();
		} catch (Throwable t) {
			t.printStackTrace();
			try {
				x.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			x.close();
		}
	}

	private String updateXml() throws Exception {
		JsonObject s = store.settings();
		String ver = Store.str(s, "appVersion"), name = Store.str(s, "apkName");
		if (store.file("/app/" + name) == null)
			store.putFile("/app/" + name, ("androidDoctor " + ver).getBytes(StandardCharsets.UTF_8));
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Update><UrlAndroid>" + url() + "/app/</UrlAndroid>"
				+ "<File version=\"" + esc(ver) + "\" name=\"" + esc(name) + "\" package=\"androidDoctor\"/></Update>\n";
	}

	private String report(String userId, String userdataId) {
		synchronized (store) {
			JsonObject u = store.find("users", "userId", userId == null ? "" : userId);
			JsonObject d = store.find("healthData", "userdataId", userdataId == null ? "" : userdataId);
			StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>健康风险评估报告</title></head><body>");
			if (u == null || d == null || !userId.equals(Store.str(d, "userId")))
				return b.append("<h3>未找到评估报告</h3></body></html>").toString();
			b.append("<h3>健康风险评估报告</h3><p>").append(esc(Store.str(u, "name"))).append(" ")
					.append("1".equals(Store.str(u, "gender")) ? "男" : "女").append(" ").append(esc(Store.str(u, "birthDate")))
					.append("</p><p>评估时间: ").append(esc(Store.str(d, "createTime").replace('T', ' '))).append("</p><table border=\"1\">");
			String[][] rows = { { "身高(cm)", "bodyHeight" }, { "体重(kg)", "bodyWeight" }, { "腰围(cm)", "waistLine" },
					{ "收缩压(mmHg)", "sbp" }, { "舒张压(mmHg)", "dbp" }, { "总胆固醇", "cholesterol" }, { "甘油三酯", "triglycerin" },
					{ "高密度脂蛋白", "hdlc" }, { "低密度脂蛋白", "ldlc" }, { "空腹血糖", "fastingBg" }, { "健康年龄", "healthAge" },
					{ "个人史", "mHis" }, { "家族史", "fHis" } };
			for (String[] r : rows)
				b.append("<tr><td>").append(r[0]).append("</td><td>").append(esc(Store.str(d, r[1]))).append("</td></tr>");
			b.append("</table>");
			try {
				double h = Double.parseDouble(Store.str(d, "bodyHeight")) / 100, bmi = Double.parseDouble(Store.str(d, "bodyWeight")) / h / h;
				b.append(String.format("<p>BMI: %.1f (%s)</p>", bmi, bmi < 18.5 ? "偏瘦" : bmi < 24 ? "正常" : bmi < 28 ? "超重" : "肥胖"));
				boolean high = Double.parseDouble(Store.str(d, "sbp")) >= 140 || Double.parseDouble(Store.str(d, "dbp")) >= 90;
				b.append("<p>血压: ").append(high ? "偏高" : "正常").append("</p>");
			} catch (NumberFormatException ignored) {
			}
			return b.append("</body></html>").toString();
		}
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static Map<String, String> parse(String s) throws Exception {
		Map<String, String> m = new HashMap<String, String>();
		if (s != null)
			for (String p : s.split("&")) {
				if (p.isEmpty()) continue;
				int i = p.indexOf('=');
				m.put(URLDecoder.decode(i < 0 ? p : p.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(p.substring(i + 1), "UTF-8"));
			}
		return m;
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) o.write(buf, 0, n);
		return o.toByteArray();
	}
}
