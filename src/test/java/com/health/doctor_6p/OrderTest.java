/*
 * Exercises the doctor's service order lists and the service settings screen against the test
 * server. count finds the order list fragment for one of four tab indices by class name and reads
 * its adapter size, and lists polls until the leading tabs show the expected sizes. The settings
 * tests fill spinners and fields, add service dates, press the title-bar save button, then check
 * the dialog or toast and the rows written to the doctorServices and reservations tables.
 */
package com.health.doctor_6p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.health.doctor_6p.activity.ServerOrderActivity;
import com.health.doctor_6p.activity.SeverOrderSettingActivity;
import com.health.doctor_6p.bean.SeverListBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;
import healthcloud.Store;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {

	@Before
	public void setUp() {
		TestServer.reset();
		TestServer.login("doctor01");
	}

	static int count(Activity a, int page) {
		// Only fragments that already have a view are considered, and page indexes the four class
		// names, so pages 2 and 3 exist only after their tab buttons are clicked.
		ListView lv = (ListView) ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().getFragments().stream()
				.filter(f -> f.getView() != null && f.getClass().getSimpleName().equals(new String[] { "NationalOrderFragment", "RegionOrderFragment",
						"MyOrderFragment", "MySalesFragment" }[page]))
				.findFirst().map(f -> f.getView().findViewById(R.id.lv_order)).orElse(null);
		// -1 means the fragment or its adapter is not there yet; it never equals an expected
		// count, so lists keeps polling.
		return lv == null || lv.getAdapter() == null ? -1 : lv.getAdapter().getCount();
	}

	static void lists(Activity a, int... n) {
		TestServer.waitFor(() -> {
			// Only the first n.length tabs are compared, so early checks can ignore tabs that are
			// not created yet.
			for (int i = 0; i < n.length; i++) if (count(a, i) != n[i]) return false;
			return true;
		}, 15000);
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	static void pick(Activity a, int id, int pos) {
		((Spinner) a.findViewById(id)).setSelection(pos);
	}

	static void click(Activity a, int id) {
		// performClick returns false when no click listener is set, so the assertion catches a
		// missing handler; idling the main looper runs whatever the click posted.
		assertTrue(a.findViewById(id).performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	static SeverOrderSettingActivity setting(Intent i) {
		SeverOrderSettingActivity a = Robolectric.buildActivity(SeverOrderSettingActivity.class, i).setup().get();
		// Five entries in the service-kind spinner show that the option lists have loaded.
		TestServer.waitFor(() -> a.findViewById(R.id.sp_service_kind) != null && ((Spinner) a.findViewById(R.id.sp_service_kind)).getCount() == 5, 15000);
		return a;
	}

	static void addDate(Activity a, String date, String time, String limit) {
		type(a, R.id.et_service_date, date);
		type(a, R.id.et_service_time, time);
		type(a, R.id.et_service_limit, limit);
		click(a, R.id.btn_service_date_add);
	}

	static void saved(Activity a) {
		TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing(), 15000);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("保存成功", ((TextView) d.findViewById(R.id.title_text)).getText().toString());
		d.findViewById(R.id.confirm_button).performClick();
		// Confirming the success dialog must finish the settings screen.
		assertTrue(a.isFinishing());
	}

	@Test
	public void orderListsByTabAndFilter() {
		ActivityController<ServerOrderActivity> c = Robolectric.buildActivity(ServerOrderActivity.class).setup();
		ServerOrderActivity a = c.get();
		// Before any tab button is clicked only the first two lists exist, holding 4 and 2 orders.
		lists(a, 4, 2);
		click(a, R.id.btn_sever_order_04);
		click(a, R.id.btn_sever_order_05);
		lists(a, 4, 2, 1, 2);
		a.statusText = "已付款";
		a.startDate = "2015-06-03";
		// The filters are plain public fields; the pause and resume cycle is what makes the four
		// lists reload with them, e.g. status plus start date leaves 1, 1, 1 and 0.
		c.pause().resume();
		lists(a, 1, 1, 1, 0);
		a.statusText = "";
		a.startDate = "";
		a.keyword = "张伟";
		c.pause().resume();
		lists(a, 1, 0, 0, 1);
		a.keyword = "";
		a.endDate = "2015-06-02";
		c.pause().resume();
		lists(a, 2, 1, 0, 2);
	}

	@Test
	public void createServiceWithDates() {
		int before = TestServer.store().table("doctorServices").size();
		SeverOrderSettingActivity a = setting(new Intent().putExtra("type", 2));
		pick(a, R.id.sp_service_kind, 4);
		pick(a, R.id.sp_service_way, 4);
		pick(a, R.id.sp_service_rule, 1);
		type(a, R.id.et_service_money, "120");
		type(a, R.id.et_service_duration, "60");
		type(a, R.id.et_service_count, "2");
		type(a, R.id.et_service_address, "海淀区学院路5号");
		click(a, R.id.ll_sever_order_setting_02);
		// Opening the date section hides the money field.
		assertFalse(a.findViewById(R.id.et_service_money).isShown());
		addDate(a, "2015-08-01", "09:00-11:00", "5");
		// The empty people limit is saved as -1, as the last assertion checks.
		addDate(a, "2015-08-02", "14:00-16:00", "");
		assertEquals(2, ((ListView) a.findViewById(R.id.lv_service_date)).getAdapter().getCount());
		click(a, R.id.title_btn_right);
		saved(a);
		assertEquals(before + 1, TestServer.store().table("doctorServices").size());
		// Kind position 4 is saved as serviceDictCode homeVisit and way position 4 as serviceWay
		// 4, on a row owned by the logged-in user 1001.
		JsonObject sv = TestServer.store().rows("doctorServices", "serviceDictCode", "homeVisit").stream()
				.filter(r -> "1001".equals(Store.str(r, "userId"))).findFirst().get();
		assertEquals("120", Store.str(sv, "serviceMoney"));
		assertEquals("海淀区学院路5号", Store.str(sv, "serviceScopeStr"));
		assertEquals("4", Store.str(sv, "serviceWay"));
		List<JsonObject> rs = TestServer.store().rows("reservations", "serviceId", Store.str(sv, "serviceId"));
		assertEquals(2, rs.size());
		assertEquals("09:00-11:00", Store.str(rs.get(0), "timeScope"));
		assertEquals("5", Store.str(rs.get(0), "peopleLimit"));
		assertEquals("-1", Store.str(rs.get(1), "peopleLimit"));
	}

	@Test
	public void editStoredService() {
		SeverListBean.Rows row = new SeverListBean.Rows();
		row.serviceId = "9901";
		row.serviceImgId = "6103";
		SeverOrderSettingActivity a = setting(new Intent().putExtra("setSever", row));
		// Money 50 showing means stored service 9901 has been loaded into the form.
		TestServer.waitFor(() -> "50".equals(((EditText) a.findViewById(R.id.et_service_money)).getText().toString()), 5000);
		assertEquals("门诊预约", ((Spinner) a.findViewById(R.id.sp_service_kind)).getSelectedItem());
		type(a, R.id.et_service_money, "65");
		click(a, R.id.ll_sever_order_setting_02);
		ListView lv = (ListView) a.findViewById(R.id.lv_service_date);
		assertEquals(2, lv.getAdapter().getCount());
		// Long-clicking the first of the two stored dates removes it, so after one date is added
		// the save leaves two reservations: the kept 9952 first, then the new date.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		addDate(a, "2015-07-05", "08:00-10:00", "8");
		click(a, R.id.title_btn_right);
		saved(a);
		assertEquals("65", Store.str(TestServer.store().find("doctorServices", "serviceId", "9901"), "serviceMoney"));
		List<JsonObject> rs = TestServer.store().rows("reservations", "serviceId", "9901");
		assertEquals(2, rs.size());
		assertEquals("9952", Store.str(rs.get(0), "reservationId"));
		assertEquals("2015-07-05", Store.str(rs.get(1), "dateScope"));
	}

	@Test
	public void missingFieldsAreRefused() {
		int before = TestServer.store().table("doctorServices").size();
		SeverOrderSettingActivity a = setting(new Intent().putExtra("type", 2));
		// With nothing chosen, saving shows a dialog asking to complete the service; after the
		// spinners are set a missing amount gives a toast, and with all fields filled the missing
		// dates give another. No service row is written and the screen stays open.
		click(a, R.id.title_btn_right);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("请完善服务信息后再保存", ((TextView) d.findViewById(R.id.title_text)).getText().toString());
		d.findViewById(R.id.confirm_button).performClick();
		pick(a, R.id.sp_service_kind, 3);
		pick(a, R.id.sp_service_way, 3);
		pick(a, R.id.sp_service_rule, 1);
		click(a, R.id.title_btn_right);
		TestServer.waitFor(() -> "请输入金额".equals(ShadowToast.getTextOfLatestToast()), 10000);
		type(a, R.id.et_service_money, "30");
		type(a, R.id.et_service_duration, "30");
		type(a, R.id.et_service_count, "1");
		type(a, R.id.et_service_scope, "东城区");
		click(a, R.id.title_btn_right);
		TestServer.waitFor(() -> "请设置时间或人员限制".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertEquals(before, TestServer.store().table("doctorServices").size());
		assertTrue(!a.isFinishing());
	}
}
