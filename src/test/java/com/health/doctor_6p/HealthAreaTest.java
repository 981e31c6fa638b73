/*
 * These Robolectric tests cover the customer health area: the customer detail screen, the record
 * list screen it opens for each kind, the report-kind chooser, the plan list and two picker
 * dialogs. Each test starts on a reset TestServer logged in as doctor01. It launches an activity
 * with a hand-built Intent, drives clicks, and checks either the class and extras of the next
 * started Intent or a dialog's result. The helpers chain: records() opens the detail screen,
 * clicks one row and starts the list activity from the captured intent; list() polls a fragment's
 * list until it reaches a row count; open() clicks a row and returns the launched intent. Tests
 * also change TestServer's store directly so that a later reload shows new rows.
 */
package com.health.doctor_6p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.google.gson.JsonObject;
import com.health.doctor_6p.activity.Cl_ArraySelectDialog;
import com.health.doctor_6p.activity.Ly_Health_Plan;
import com.health.doctor_6p.activity.NewCustomDec;
import com.health.doctor_6p.activity.WatchBaoGaoActivity;
import com.health.doctor_6p.activity.healthmonitor.Cl_HealthMonitorActivity;
import com.health.doctor_6p.activity.healthwenjuan.Cl_HealthReportDialog;
import com.health.doctor_6p.activity.healthwenjuan.Cl_WenjuanSelectDialog;
import com.health.doctor_6p.activity.healthwenjuan.HealthWenJuanlistActivity;
import com.health.doctor_6p.activity.healthwenjuan.Jq_Health_Medicine_QuestionnaireActivity;
import com.health.doctor_6p.activity.healthwenjuan.Ly_Health_Slow_Question;
import com.health.doctor_6p.activity.healthwenjuan.Whn_Health_A_QuestionActivity;
import com.health.doctor_6p.activity.healthwenjuan.Whn_Health_Pstri_QuestionActivity;
import com.health.doctor_6p.activity.healthwenjuan.fragment.ArchiveFragment;
import com.health.doctor_6p.activity.healthwenjuan.fragment.ConstitutionFragment;
import com.health.doctor_6p.activity.healthwenjuan.fragment.HealthAssessFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HealthAreaTest {

	/**
	 * Runs before every test, so store edits and sessions never carry over between tests; the
	 * login runs on the freshly reset server.
	 */
	@Before
	public void setUp() {
		TestServer.reset();
		TestServer.login("doctor01");
	}

	/**
	 * These extras are read by the detail screen and then forwarded in its intents. Later
	 * assertions match them: gender "2" selects the kehunv icon, userType and helthBean appear
	 * inside the member-level and bean labels, and userid, userCode and userinfoId come back as
	 * extras on launched screens.
	 */
	static Intent customer() {
		return new Intent().putExtra("userid", "1101").putExtra("userCode", "C1101").putExtra("eaId", "3101").putExtra("userinfoId", "2101")
				.putExtra("userLoginTime", "2015-06-02T19:10:00").putExtra("gender", "2").putExtra("helthBean", "15").putExtra("name", "李华")
				.putExtra("userType", "VIP1").putExtra("photosmall", Host.url + "/files/avatar/1101.png");
	}

	/**
	 * Scans the support fragment manager for a fragment whose class is exactly c (== rejects
	 * subclasses) and whose view exists, then takes its lv_wenjuan list. The wait succeeds only
	 * when the count equals rows exactly. The lookup repeats on each poll, so a fragment whose
	 * view appears later is still found, and the one-element array lets the lambda hand the list
	 * back.
	 */
	static ListView list(FragmentActivity a, Class<?> c, int rows) {
		ListView[] lv = new ListView[1];
		TestServer.waitFor(() -> {
			for (Fragment f : a.getSupportFragmentManager().getFragments())
				if (f.getClass() == c && f.getView() != null) lv[0] = (ListView) f.getView().findViewById(R.id.lv_wenjuan);
			return lv[0] != null && lv[0].getCount() == rows;
		}, 10000);
		return lv[0];
	}

	/**
	 * The row view is built from the adapter and passed with position and id both set to p, so the
	 * item-click listener receives a real row. HomeTest.next then waits for and consumes the
	 * intent that the click started.
	 */
	static Intent open(Activity a, ListView lv, int p) {
		lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, p);
		return HomeTest.next(a);
	}

	/**
	 * The type indexes the row array, so 0, 1, 2, 3 and 4 map to ll_01, ll_02, ll_03, ll_05 and
	 * ll_06; ll_04 is skipped because it opens the monitor screen, not a list.
	 */
	static HealthWenJuanlistActivity records(int type) {
		Activity from = HomeTest.start(NewCustomDec.class, customer());
		HomeTest.click(from.findViewById(android.R.id.content), new int[] { R.id.ll_01, R.id.ll_02, R.id.ll_03, R.id.ll_05, R.id.ll_06 }[type]);
		// The last row opens the report-kind dialog instead of the list. The dialog is started
		// from the captured intent, prescription is chosen and confirmed, and the list activity is
		// then started from the dialog's own intent.
		if (type == 4) {
			from = HomeTest.start(Cl_HealthReportDialog.class, HomeTest.next(from));
			from.findViewById(R.id.rb_prescription).performClick();
			HomeTest.click(from.getWindow().getDecorView(), R.id.btn_ok);
		}
		return HomeTest.start(HealthWenJuanlistActivity.class, HomeTest.next(from));
	}

	@Test
	public void overviewHeaderCopiesDatabaseAndOpensRows() {
		NewCustomDec a = HomeTest.start(NewCustomDec.class, customer());
		assertEquals("李华", HomeTest.text(a, R.id.tv_user_name));
		assertEquals("会员等级：VIP1", HomeTest.text(a, R.id.tv_user_type));
		assertEquals("健康豆：15", HomeTest.text(a, R.id.tv_helth_bean));
		assertEquals("最后登录: 2015-06-02 19:10:00", HomeTest.text(a, R.id.tv_last_login_time));
		// The shadow reports which resource the sex icon was created from, so gender "2" can be
		// tied to kehunv.
		assertEquals(R.drawable.kehunv, shadowOf(((ImageView) a.findViewById(R.id.iv_sex)).getDrawable()).getCreatedFromResId());
		// Equal lengths show that the bundled questionnaire database was copied from assets into
		// the app's files directory when the screen started.
		assertEquals(new File("src/main/assets/healthquestionnaire.db").length(), new File(a.getFilesDir(), "healthquestionnaire.db").length());
		int[] rows = { R.id.ll_01, R.id.ll_02, R.id.ll_03, R.id.ll_04, R.id.ll_05, R.id.ll_06 };
		String[] screens = { HealthWenJuanlistActivity.class.getName(), HealthWenJuanlistActivity.class.getName(),
				HealthWenJuanlistActivity.class.getName(), Cl_HealthMonitorActivity.class.getName(), HealthWenJuanlistActivity.class.getName(),
				Cl_HealthReportDialog.class.getName() };
		// These are the expected "type" extras per row. -1 is also the getIntExtra default, so the
		// monitor screen and the report dialog must not carry any other type value; for example,
		// ll_05 is the fourth list kind and carries type 3.
		int[] types = { 0, 1, 2, -1, 3, -1 };
		// All clicks use the same activity. next() removes each started intent from the queue, so
		// each iteration checks only its own launch.
		for (int i = 0; i < rows.length; i++) {
			HomeTest.click(a.findViewById(android.R.id.content), rows[i]);
			Intent next = HomeTest.next(a);
			assertEquals(screens[i], next.getComponent().getClassName());
			assertEquals("1101", next.getStringExtra("userid"));
			assertEquals(types[i], next.getIntExtra("type", -1));
		}
	}

	@Test
	public void callAndChatAreNotYetOpen() {
		NewCustomDec a = HomeTest.start(NewCustomDec.class, customer().putExtra("gender", "1"));
		assertEquals(R.drawable.kehunan, shadowOf(((ImageView) a.findViewById(R.id.iv_sex)).getDrawable()).getCreatedFromResId());
		HomeTest.click(a.findViewById(android.R.id.content), R.id.bohao);
		HomeTest.toast("此功能尚未开通。");
		HomeTest.click(a.findViewById(android.R.id.content), R.id.liaotian);
		HomeTest.toast("此功能尚未开通。");
		// After both taps nothing is queued, so the toasts are the only effect.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void questionnaireAndRecordListsOpenTheirScreens() {
		HealthWenJuanlistActivity risk = records(0);
		assertEquals("客户健康评估", HomeTest.text(risk, R.id.title_tv_mid));
		Intent i = open(risk, list(risk, ArchiveFragment.class, 1), 0);
		assertEquals(Ly_Health_Slow_Question.class.getName(), i.getComponent().getClassName());
		assertEquals("9107", i.getStringExtra("id"));
		assertEquals("1", i.getStringExtra("flag"));
		assertEquals("1101", i.getStringExtra("userId"));
		assertEquals("2", i.getStringExtra("gender"));
		assertEquals("2101", i.getStringExtra("userinfoId"));

		HealthWenJuanlistActivity psy = records(2);
		assertEquals("客户心里评估", HomeTest.text(psy, R.id.title_tv_mid));
		ListView pstri = list(psy, HealthAssessFragment.class, 2);
		assertTrue(MonitorTest.row(pstri, 0).startsWith("压力测评\n2015-05-14 09:00:00  未完成\n已答："));
		i = open(psy, pstri, 0);
		assertEquals(Whn_Health_Pstri_QuestionActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("9104", i.getStringExtra("id"));
		assertEquals("0", i.getStringExtra("flag"));
		assertEquals("C1101", i.getStringExtra("userCode"));
		// This copies an existing questionnaire under a new id and a later createTime, adds it to
		// the store, and then feeds RESULT_OK back for the launched intent. The list growing from
		// two rows to three shows that a finished question screen triggers a reload.
		JsonObject q = TestServer.store().find("questionnaires", "id", "9103").deepCopy();
		q.addProperty("id", "9199");
		q.addProperty("createTime", "2015-06-01T09:00:00");
		TestServer.store().table("questionnaires").add(q);
		shadowOf(psy).receiveResult(i, Activity.RESULT_OK, null);
		list(psy, HealthAssessFragment.class, 3);
		// btn_A switches to the constitution fragment, where the row at position 1 opens the A
		// question screen with id 9101.
		HomeTest.click(psy.findViewById(android.R.id.content), R.id.btn_A);
		i = open(psy, list(psy, ConstitutionFragment.class, 2), 1);
		assertEquals(Whn_Health_A_QuestionActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("9101", i.getStringExtra("id"));
		assertEquals("1101", i.getStringExtra("userid"));

		HealthWenJuanlistActivity tcm = records(3);
		i = open(tcm, list(tcm, ArchiveFragment.class, 2), 1);
		assertEquals(Jq_Health_Medicine_QuestionnaireActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("9105", i.getStringExtra("id"));

		HealthWenJuanlistActivity archive = records(1);
		ListView lv = list(archive, ArchiveFragment.class, 1);
		assertTrue(MonitorTest.row(lv, 0).contains("BMI：25.9\n血压：145/92mmHg"));
		i = open(archive, lv, 0);
		assertEquals(WatchBaoGaoActivity.class.getName(), i.getComponent().getClassName());
		// The report URL's query carries the customer id and the record's userdataId, with forward
		// left empty.
		assertTrue(i.getStringExtra("url").endsWith("?userId=1101&userdataId=3001&forward=&typeData=1&flagInfo=1"));

		HealthWenJuanlistActivity recipes = records(4);
		assertEquals("客户个性处方", HomeTest.text(recipes, R.id.title_tv_mid));
		assertTrue(MonitorTest.row(list(recipes, ArchiveFragment.class, 2), 0).startsWith("高血压饮食运动处方\n王明"));
	}

	/**
	 * Pressing btn_ok with no radio choice starts nothing and keeps the dialog open. Prescription
	 * then launches the list with type 4 and finishes the dialog, while the health plan choice
	 * launches Ly_Health_Plan with the same userid.
	 */
	@Test
	public void reportKindNeedsAChoiceThenOpensPlansOrPrescriptions() {
		Cl_HealthReportDialog d = HomeTest.start(Cl_HealthReportDialog.class, new Intent().putExtra("userid", "1101"));
		HomeTest.click(d.getWindow().getDecorView(), R.id.btn_ok);
		assertNull(shadowOf(d).getNextStartedActivity());
		assertFalse(d.isFinishing());
		d.findViewById(R.id.rb_prescription).performClick();
		HomeTest.click(d.getWindow().getDecorView(), R.id.btn_ok);
		Intent i = HomeTest.next(d);
		assertEquals(HealthWenJuanlistActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(4, i.getIntExtra("type", 0));
		assertTrue(d.isFinishing());
		d = HomeTest.start(Cl_HealthReportDialog.class, new Intent().putExtra("userid", "1101"));
		d.findViewById(R.id.rb_health_plan).performClick();
		HomeTest.click(d.getWindow().getDecorView(), R.id.btn_ok);
		i = HomeTest.next(d);
		assertEquals(Ly_Health_Plan.class.getName(), i.getComponent().getClassName());
		assertEquals("1101", i.getStringExtra("userid"));
	}

	@Test
	public void plansExpandIntoTheirItems() {
		Ly_Health_Plan p = HomeTest.start(Ly_Health_Plan.class, new Intent().putExtra("userid", "1101"));
		ExpandableListView lv = (ExpandableListView) p.findViewById(R.id.lv_list_health_risk_assessme_plan);
		TestServer.waitFor(() -> lv.getCount() == 2, 10000);
		assertTrue(MonitorTest.row(lv, 0).startsWith("控制体重计划\n正在执行"));
		lv.performItemClick(null, 0, 0);
		TestServer.waitFor(() -> lv.getCount() == 4, 10000);
		assertEquals("运动：快走30分钟\n游泳\n饮食：主食:200克\n蔬菜:500克\n", MonitorTest.row(lv, 1));
		assertEquals("目标体重：65\n", MonitorTest.row(lv, 2));
		lv.performItemClick(null, 3, 3);
		TestServer.waitFor(() -> lv.getCount() == 5, 10000);
		assertEquals("测量血压：\n测量时间：每天早晚各一次\n记录结果：\n", MonitorTest.row(lv, 4));
	}

	@Test
	public void countAndAmountPicker() {
		// The extras set the count range 0–10, the amount range 0–20, defaults of 3 and 5, and an
		// index of 5 that must be echoed back unchanged.
		Intent in = new Intent().putExtra("countMinMaxValue", new int[] { 0, 10 }).putExtra("numMinMaxValue", new int[] { 0, 20 })
				.putExtra("defaultCount", 3).putExtra("defaultNum", 5).putExtra("index", 5).putExtra("type", 1).putExtra("hasMeal", true)
				.putExtra("dialogType", 1);
		Cl_WenjuanSelectDialog d = HomeTest.start(Cl_WenjuanSelectDialog.class, in);
		ViewGroup box = (ViewGroup) d.findViewById(R.id.selectLayout);
		// The regex drops every line made only of digits, which leaves just the unit labels in
		// layout order.
		assertEquals("次\t\t\n杯\n", MonitorTest.texts(box).replaceAll("(?m)^\\d+\n", ""));
		((NumberPicker) box.getChildAt(0)).setValue(4);
		((NumberPicker) box.getChildAt(2)).setValue(6);
		// Children 0 and 2 are the two pickers with a label between them; the values set there, 4
		// and 6, come back as count and num.
		HomeTest.click(d.getWindow().getDecorView(), R.id.btn_ok);
		assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
		Intent r = shadowOf(d).getResultIntent();
		assertEquals(4, r.getIntExtra("count", -1));
		assertEquals(6, r.getIntExtra("num", -1));
		assertEquals(5, r.getIntExtra("index", -1));
		d = HomeTest.start(Cl_WenjuanSelectDialog.class, in);
		HomeTest.click(d.getWindow().getDecorView(), R.id.cancel_Btn);
		// Cancel still returns a result intent, with count 0 rather than the default of 3.
		assertEquals(0, shadowOf(d).getResultIntent().getIntExtra("count", -1));
		d = HomeTest.start(Cl_WenjuanSelectDialog.class, in);
		HomeTest.click(d.getWindow().getDecorView(), R.id.closeImg);
		// The close icon returns RESULT_CANCELED instead.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(d).getResultCode());
	}

	@Test
	public void valuePicker() {
		// "偶尔" is at index 1 of valueArr, so the picker opens at 1; choosing 2 returns index 2 and
		// echoes type 2.
		Intent in = new Intent().putExtra("valueArr", new String[] { "从不", "偶尔", "经常" }).putExtra("type", 2).putExtra("currentSelValue", "偶尔");
		Cl_ArraySelectDialog d = HomeTest.start(Cl_ArraySelectDialog.class, in);
		NumberPicker picker = (NumberPicker) ((ViewGroup) d.findViewById(R.id.selectLayout)).getChildAt(0);
		assertEquals(1, picker.getValue());
		picker.setValue(2);
		HomeTest.click(d.getWindow().getDecorView(), R.id.okBtn);
		assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
		assertEquals(2, shadowOf(d).getResultIntent().getIntExtra("index", -1));
		assertEquals(2, shadowOf(d).getResultIntent().getIntExtra("type", -1));
		d = HomeTest.start(Cl_ArraySelectDialog.class, in);
		HomeTest.click(d.getWindow().getDecorView(), R.id.closeImg);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(d).getResultCode());
	}
}
