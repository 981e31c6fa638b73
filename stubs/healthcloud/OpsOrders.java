// Health-cloud server (stands in for the app's backend): the doctor's priced services, their bookable dates, service orders.
package healthcloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OpsOrders {
	static final String[] SERVICE_KEYS = { "serviceRule", "serviceTime", "serviceWay", "serviceMoney", "serviceImgId", "serviceNum", "serviceScopeStr", "remark" };

	static void register(HealthCloudServer s) {
		s.op("660017", c -> {
			JsonObject u = c.user();
			if (u == null) return Call.state("err_token");
			String me = Store.str(u, "userId"), city = Store.str(u, "cityId"), mark = c.str("pageMark"), kw = c.str("keyword").trim();
			String status = c.str("statusText").trim(), from = c.str("startDate").trim(), to = c.str("endDate").trim();
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonElement e : c.store.table("serviceOrders")) {
				JsonObject r = e.getAsJsonObject(), buyer = c.store.find("users", "userId", Store.str(r, "userId"));
				String day = Store.str(r, "createTime").length() >= 10 ? Store.str(r, "createTime").substring(0, 10) : "";
				if ("2".equals(mark) && (city.isEmpty() || !city.equals(Store.str(buyer, "cityId")))) continue;
				if ("3".equals(mark) && !me.equals(Store.str(r, "userId"))) continue;
				if ("4".equals(mark) && !me.equals(Store.str(r, "docId"))) continue;
				if (!status.isEmpty() && !status.equals(Store.str(r, "statusText"))) continue;
				if (!from.isEmpty() && day.compareTo(from) < 0 || !to.isEmpty() && day.compareTo(to) > 0) continue;
				JsonObject o = new JsonObject();
				for (String k : new String[] { "orderId", "serviceId", "orderMoney", "orderNum", "statusText", "createTime" }) o.addProperty(k, Store.str(r, k));
				o.addProperty("serviceDictName", Store.str(c.store.find("doctorServices", "serviceId", Store.str(r, "serviceId")), "serviceDictName"));
				o.addProperty("name", Store.str(buyer, "name"));
				o.addProperty("docName", Store.str(c.store.find("users", "userId", Store.str(r, "docId")), "name"));
				if (!kw.isEmpty() && !(Store.str(o, "serviceDictName") + " " + Store.str(o, "name") + " " + Store.str(o, "docName")).contains(kw)) continue;
				rows.add(o);
			}
			rows.sort((a, b) -> Store.str(b, "createTime").compareTo(Store.str(a, "createTime")));
			return c.page(rows).toString();
		});
		s.op("660018", c -> {
			JsonObject o = new JsonObject();
			o.add("rows", c.store.table("serviceDicts"));
			return o.toString();
		});
		s.op("660009", c -> {
			JsonObject u = c.user(), sv = c.store.find("doctorServices", "serviceId", c.str("objectId"));
			if (u == null) return Call.state("err_token");
			if (sv == null || !Store.str(u, "userId").equals(Store.str(sv, "userId"))) return Call.state("err_no_service");
			JsonObject o = new JsonObject(), set = new JsonObject();
			for (String k : SERVICE_KEYS) set.addProperty(k, Store.str(sv, k));
			for (String k : new String[] { "serviceId", "rfqId", "serviceReservation" }) set.addProperty(k, Store.str(sv, k));
			set.addProperty("serviceDicCode", Store.str(sv, "serviceDictCode"));
			set.addProperty("serviceDicName", Store.str(sv, "serviceDictName"));
			List<JsonObject> rs = c.store.rows("reservations", "serviceId", Store.str(sv, "serviceId"));
			rs.sort((a, b) -> Integer.parseInt(Store.str(a, "slot")) - Integer.parseInt(Store.str(b, "slot")));
			JsonArray dates = new JsonArray();
			for (JsonObject r : rs) {
				JsonObject d = new JsonObject();
				d.addProperty("serviceDate", Store.str(r, "dateScope"));
				d.addProperty("timeScope", Store.str(r, "timeScope"));
				d.addProperty("limitStr", Store.str(r, "peopleScope"));
				d.addProperty("questTag", Store.str(r, "peopleLimit"));
				d.addProperty("reservationId", Store.str(r, "reservationId"));
				dates.add(d);
			}
			o.addProperty("state", "suc");
			o.add("service", set);
			o.add("dates", dates);
			return o.toString();
		});
		s.op("660015", c -> {
			JsonObject u = c.user();
			if (u == null) return Call.state("err_token");
			if (!rfqOk(c, u)) return Call.state("err_rfq");
			if (c.store.find("serviceDicts", "serviceDictCode", c.str("serviceDictCode")) == null) return Call.state("err_dict");
			String id = "";
			for (JsonObject sv : c.store.rows("doctorServices", "userId", Store.str(u, "userId")))
				if (c.str("serviceDictCode").equals(Store.str(sv, "serviceDictCode"))) id = Store.str(sv, "serviceId");
			JsonObject o = new JsonObject();
			o.addProperty("state", "suc");
			o.addProperty("serviceId", id);
			return o.toString();
		});
		s.op("660016", c -> {
			JsonObject u = c.user();
			if (u == null) return Call.state("err_token");
			if (!rfqOk(c, u)) return Call.state("err_rfq");
			String p = "wtDoctorService.", me = Store.str(u, "userId"), id = c.str(p + "serviceId").trim();
			JsonObject dict = c.store.find("serviceDicts", "serviceDictCode", c.str(p + "serviceDictCode"));
			if (dict == null) return Call.state("err_dict");
			for (String k : new String[] { "serviceWay", "serviceRule", "serviceMoney" })
				if (c.str(p + k).trim().isEmpty()) return Call.state("err_missing_" + k);
			if (!c.str(p + "serviceMoney").trim().matches("\\d+(\\.\\d+)?")) return Call.state("err_money");
			JsonObject sv = id.isEmpty() ? null : c.store.find("doctorServices", "serviceId", id);
			if (!id.isEmpty() && (sv == null || !me.equals(Store.str(sv, "userId")))) return Call.state("err_no_service");
			if (sv == null) {
				sv = new JsonObject();
				sv.addProperty("serviceId", id = c.store.nextId("doctorServices"));
				sv.addProperty("userId", me);
				c.store.table("doctorServices").add(sv);
			}
			JsonObject q = c.store.find("qualifications", "userId", me);
			sv.addProperty("rfqId", Store.str(q, "rfqId"));
			sv.addProperty("serviceDictCode", Store.str(dict, "serviceDictCode"));
			sv.addProperty("serviceDictName", Store.str(dict, "serviceDictName"));
			sv.addProperty("serviceReservation", Store.str(dict, "serviceReservation"));
			for (String k : SERVICE_KEYS) sv.addProperty(k, c.str(p + k).trim());
			String[] dates = c.str("dateScopeInfo").split(";", -1), times = c.str("timeScopeInfo").split(";", -1), ids = c.str("reservationIdInfo").split(";", -1);
			String[] scopes = c.str("peopleScopeInfo").split(";", -1), limits = c.str("peopleLimitInfo").split(";", -1);
			Set<String> kept = new HashSet<String>();
			for (int i = 0; i < 15; i++) {
				if (part(dates, i).isEmpty()) continue;
				JsonObject r = c.store.find("reservations", "reservationId", part(ids, i));
				if (part(ids, i).isEmpty() || r == null || !id.equals(Store.str(r, "serviceId"))) {
					r = new JsonObject();
					r.addProperty("reservationId", c.store.nextId("reservations"));
					r.addProperty("serviceId", id);
					c.store.table("reservations").add(r);
				}
				r.addProperty("slot", String.valueOf(i));
				r.addProperty("dateScope", part(dates, i));
				r.addProperty("timeScope", part(times, i));
				r.addProperty("peopleScope", part(scopes, i));
				r.addProperty("peopleLimit", part(limits, i).isEmpty() ? "-1" : part(limits, i));
				kept.add(Store.str(r, "reservationId"));
			}
			JsonArray all = c.store.table("reservations");
			for (int i = all.size() - 1; i >= 0; i--) {
				JsonObject r = all.get(i).getAsJsonObject();
				if (id.equals(Store.str(r, "serviceId")) && !kept.contains(Store.str(r, "reservationId"))) all.remove(i);
			}
			JsonObject o = new JsonObject();
			o.addProperty("state", "suc");
			o.addProperty("serviceId", id);
			return o.toString();
		});
	}

	static boolean rfqOk(Call c, JsonObject u) {
		String rfq = c.str("rfqId").trim();
		return rfq.isEmpty() || Store.str(u, "userId").equals(Store.str(c.store.find("qualifications", "rfqId", rfq), "userId"));
	}

	static String part(String[] a, int i) {
		return i < a.length ? a[i].trim() : "";
	}
}
