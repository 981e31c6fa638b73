/*
 * Drives the health-monitor screens under Robolectric against the test server: the 15-row overview
 * for user 1101, the per-item details chart, the paged record history and the meal summary.
 * Helpers start a screen and then poll through TestServer.waitFor until the values loaded in the
 * background appear, reading private chart state by reflection. details builds on overview by
 * clicking a row and starting the intent that click produced, so every details or history test
 * loads the overview first.
 */
package com.health.doctor_6p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.health.doctor_6p.activity.healthmonitor.Cl_HealthMonitorActivity;
import com.health.doctor_6p.activity.healthmonitor.Cl_HealthMonitorDetailsActivity;
import com.health.doctor_6p.activity.healthmonitor.Cl_HealthMonitorHistoryActivity;
import com.health.doctor_6p.activity.healthmonitor.Cl_HealthMonitorMealActivity;
import com.health.doctor_6p.activity.healthmonitor.entity.MonitorEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MonitorTest {

	@Before
	public void setUp() {
		// Reset comes before login so each test sees the same seeded store and session, whatever
		// earlier tests added.
		TestServer.reset();
		TestServer.login("doctor01");
	}

	static String texts(View v) {
		// A TextView ends the recursion with its text plus a newline, so a row with a name view
		// and a value view yields "体重\n68.0kg\n"; the startsWith and endsWith checks below rely on
		// that layout.
		if (v instanceof TextView) return ((TextView) v).getText() + "\n";
		StringBuilder b = new StringBuilder();
		// Children are visited depth-first in layout order; a view that is neither a TextView nor
		// a ViewGroup adds nothing.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	static String row(ListView lv, int p) {
		// Passing null as convertView makes the adapter build a fresh row from its current data
		// instead of reusing a recycled one.
		return texts(lv.getAdapter().getView(p, null, lv));
	}

	static Cl_HealthMonitorActivity overview() {
		Cl_HealthMonitorActivity a = HomeTest.start(Cl_HealthMonitorActivity.class, new Intent().putExtra("userid", "1101"));
		ListView lv = (ListView) a.findViewById(R.id.health_monitoring_list);
		// Both the count and sample rows are checked because the list can reach 15 rows before
		// their values arrive; rows 0, 6 and 14 are the kg, mmHg and μmol/L items used by later
		// tests.
		TestServer.waitFor(() -> lv.getCount() == 15 && row(lv, 0).contains("68.0kg") && row(lv, 6).contains("132/85") && row(lv, 14).contains("320"), 10000);
		return a;
	}

	static Object field(Object o, String name) throws Exception {
		// getDeclaredField searches only the runtime class itself, not its superclasses, so the
		// field must be declared there or NoSuchFieldException is thrown.
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static Cl_HealthMonitorDetailsActivity details(int item) {
		Cl_HealthMonitorActivity a = overview();
		ListView lv = (ListView) a.findViewById(R.id.health_monitoring_list);
		// The click makes the overview start the details screen; the captured intent is then
		// launched explicitly and must still carry user 1101.
		lv.performItemClick(lv.getAdapter().getView(item, null, lv), item, item);
		Intent i = HomeTest.next(a);
		assertEquals("1101", i.getStringExtra("userid"));
		Cl_HealthMonitorDetailsActivity d = HomeTest.start(Cl_HealthMonitorDetailsActivity.class, i);
		TestServer.waitFor(() -> HomeTest.text(d, R.id.monitoring_details_data).length() > 0, 10000);
		return d;
	}

	@Test
	public void overviewShowsLatestValuesRefreshesAndCaches() throws Exception {
		Cl_HealthMonitorActivity a = overview();
		ListView lv = (ListView) a.findViewById(R.id.health_monitoring_list);
		assertTrue(row(lv, 0).startsWith("体重\n68.0kg"));
		assertTrue(row(lv, 6).startsWith("血压\n132/85mmHg"));
		assertTrue(row(lv, 14).startsWith("尿酸\n320μmol/L"));
		// A new record for code 10003 dated today is what the refresh must show in row 0, 67.5kg
		// replacing 68.0kg.
		JsonObject r = new JsonObject();
		r.addProperty("userId", "1101");
		r.addProperty("code", "10003");
		r.addProperty("daysAgo", 0);
		r.addProperty("time", "20:00");
		r.addProperty("valueNumber", "67.5");
		TestServer.store().table("monitor").add(r);
		HomeTest.pull(a.findViewById(R.id.pull_refresh_view), 600);
		TestServer.waitFor(() -> row(lv, 0).contains("67.5kg"), 10000);
		// each trend line's ceiling is its own peak (at least 50), not one carried over from another item
		@SuppressWarnings("unchecked")
		List<MonitorEntity> items = (List<MonitorEntity>) field(a, "items");
		// Worked example: y values 40 and 45 give max(50, 45) = 50, 132 and 85 give 132, and an
		// empty array gives max(50, 0) = 50; a null array keeps the wait polling.
		TestServer.waitFor(() -> items.stream().allMatch(e -> e.getYValues() != null && e.getMaxValue() == Math.max(50,
				Arrays.stream(e.getYValues()).mapToDouble(Double::parseDouble).max().orElse(0))), 10000);

		Context c = RuntimeEnvironment.getApplication();
		// With no active network the second overview can only show values kept from the refreshed
		// load, including the new 67.5kg.
		shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Cl_HealthMonitorActivity offline = HomeTest.start(Cl_HealthMonitorActivity.class, new Intent().putExtra("userid", "1101"));
		ListView cached = (ListView) offline.findViewById(R.id.health_monitoring_list);
		assertTrue(row(cached, 0).contains("67.5kg"));
		assertTrue(row(cached, 6).contains("132/85mmHg"));
	}

	@Test
	public void itemChartByYearMonthWeekAndRecords() throws Exception {
		// Row 6 is the blood-pressure item: its first chart has 8 points, the month view 4, and
		// the week view 2 entries in secondValues whose second is 132, the first number of 132/85.
		Cl_HealthMonitorDetailsActivity d = details(6);
		assertEquals("132/85mmHg", HomeTest.text(d, R.id.monitoring_details_data));
		assertEquals("血压", HomeTest.text(d, R.id.monitoring_details_name));
		assertEquals(8, ((String[]) field(d, "values")).length);
		d.findViewById(R.id.monthRadio).performClick();
		// The radio click reloads in the background, so the field is polled and any reflection
		// failure counts as not ready.
		TestServer.waitFor(() -> {
			try {
				return ((String[]) field(d, "values")).length == 4;
			} catch (Exception e) {
				return false;
			}
		}, 10000);
		d.findViewById(R.id.weekRadio).performClick();
		TestServer.waitFor(() -> {
			try {
				return ((String[]) field(d, "secondValues")).length == 2;
			} catch (Exception e) {
				return false;
			}
		}, 10000);
		assertEquals("132", ((String[]) field(d, "secondValues"))[1]);
		HomeTest.click(d.findViewById(android.R.id.content), R.id.monitoring_details_view_record);
		Intent i = HomeTest.next(d);
		assertEquals(Cl_HealthMonitorHistoryActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("1101", i.getStringExtra("userid"));
		// turning the screen reloads the period that the radio shows
		String[] week = (String[]) field(d, "secondValues");
		HomeTest.click(d.findViewById(android.R.id.content), R.id.monitoring_details_rotation);
		Configuration land = new Configuration(d.getResources().getConfiguration());
		land.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// onConfigurationChanged is called directly with a landscape copy of the current
		// configuration; the wait compares array identity, so it ends once a new secondValues
		// array is assigned, and its length of 2 shows the week period was kept.
		d.onConfigurationChanged(land);
		TestServer.waitFor(() -> {
			try {
				return field(d, "secondValues") != week;
			} catch (Exception e) {
				return false;
			}
		}, 10000);
		assertEquals(2, ((String[]) field(d, "secondValues")).length);
	}

	@Test
	public void emptyWindowShowsNoData() throws Exception {
		// Row 14 has no points in the chart window, so the screen shows the no-data text and an
		// empty values array.
		Cl_HealthMonitorDetailsActivity d = details(14);
		assertEquals("暂无数据", HomeTest.text(d, R.id.monitoring_details_data));
		assertEquals(0, ((String[]) field(d, "values")).length);
	}

	@Test
	public void historyPagesAndRefreshes() {
		// The first history page shows 20 rows; a pull of -600 loads 5 more, ending at 70.4kg, and
		// a pull of +600 reloads back to 20.
		Cl_HealthMonitorDetailsActivity d = details(0);
		HomeTest.click(d.findViewById(android.R.id.content), R.id.monitoring_details_view_record);
		Cl_HealthMonitorHistoryActivity h = HomeTest.start(Cl_HealthMonitorHistoryActivity.class, HomeTest.next(d));
		ListView list = (ListView) h.findViewById(R.id.historyListView);
		TestServer.waitFor(() -> list.getCount() == 20, 10000);
		assertEquals("体重", HomeTest.text(h, R.id.monitor_title));
		assertTrue(row(list, 0).endsWith("68.0kg\n"));
		HomeTest.pull(h.findViewById(R.id.pull_refresh_view), -600);
		TestServer.waitFor(() -> list.getCount() == 25, 10000);
		assertTrue(row(list, 24).endsWith("70.4kg\n"));
		HomeTest.pull(h.findViewById(R.id.pull_refresh_view), 600);
		TestServer.waitFor(() -> list.getCount() == 20, 10000);
	}

	@Test
	public void mealSummaryRecordAndChart() {
		// For infoId 1 the default tab lists single foods, radio1 shows the lunch total 530.0 with
		// the day total 1380.0, and radio3 the dinner total 470.0; the expected strings have two
		// spaces between name and weight.
		Cl_HealthMonitorMealActivity m = HomeTest.start(Cl_HealthMonitorMealActivity.class, new Intent().putExtra("infoId", 1));
		View box = m.findViewById(R.id.chatLayout);
		TestServer.waitFor(() -> texts(box).contains("牛奶  250.0克"), 10000);
		assertTrue(texts(box).contains("清蒸鱼  120.0克"));
		m.findViewById(R.id.radio1).performClick();
		TestServer.waitFor(() -> texts(box).contains("午餐合计：530.0克"), 5000);
		assertTrue(texts(box).contains("全天合计：1380.0克"));
		m.findViewById(R.id.radio3).performClick();
		TestServer.waitFor(() -> texts(box).contains("晚餐  470.0克"), 5000);
	}
}
