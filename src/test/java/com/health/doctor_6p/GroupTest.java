/*
 * Covers finding groups and working inside a group page. Finding groups includes the paged
 * discover list, search by name, and search through the province, city and area dialog. Inside a
 * group page the tests cover following, joining, the consultation lists, replies, new
 * consultations and evaluations. The static helpers chain: search runs a query, open expects a
 * single hit and starts JiTuanDecActivity from the row's consult area, all waits for the
 * all-consultations list, and thread opens one consultation's chat. list waits for an exact row
 * count, and that wait is how most asynchronous loads are awaited. follow reads the follows table
 * directly to check what a click stored.
 */
package com.health.doctor_6p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.health.doctor_6p.activity.JiTuanDecActivity;
import com.health.doctor_6p.activity.SearchActivity;
import com.health.doctor_6p.fragment.FindFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import healthcloud.Store;

@RunWith(RobolectricTestRunner.class)
public class GroupTest {

	@Before
	public void setUp() {
		TestServer.reset();
		TestServer.login("doctor01");
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Polls for up to 10 s for an adapter with exactly count rows. A list that overshoots or stays
	 * short never meets the condition.
	 */
	static ListView list(View root, int id, int count) {
		ListView l = (ListView) root.findViewById(id);
		TestServer.waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() == count, 10000);
		return l;
	}

	static View row(ListView l, int pos) {
		return l.getAdapter().getView(pos, null, l);
	}

	static void toast(String s) {
		TestServer.waitFor(() -> s.equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	/**
	 * Sends DOWN at y=300, two MOVEs and UP at y=300+dy, each 50 ms after the previous, all at
	 * x=100. For example, dy=-300 ends at y=0, an upward drag for loading more, while a positive
	 * dy drags downward to refresh. Each event is recycled after dispatch.
	 */
	static void pull(View v, float dy) {
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < actions.length; i++) {
			MotionEvent e = MotionEvent.obtain(t, t + i * 50, actions[i], 100, i == 0 ? 300 : 300 + dy, 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	/**
	 * A negative count skips the wait for result rows, for searches expected to produce no list.
	 */
	static SearchActivity search(String name, int count) {
		SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
		((EditText) s.findViewById(R.id.et_search)).setText(name);
		s.findViewById(R.id.iv_search).performClick();
		if (count >= 0) list(s.findViewById(android.R.id.content), R.id.lv_find, count);
		return s;
	}

	/**
	 * Requires exactly one search hit. The activity is settled before it is returned, so its first
	 * loads have been processed.
	 */
	static JiTuanDecActivity open(String name) {
		SearchActivity s = search(name, 1);
		ListView l = (ListView) s.findViewById(R.id.lv_find);
		row(l, 0).findViewById(R.id.ll_doc_zixun).performClick();
		Intent i = shadowOf(s).getNextStartedActivity();
		assertEquals(JiTuanDecActivity.class.getName(), i.getComponent().getClassName());
		JiTuanDecActivity a = Robolectric.buildActivity(JiTuanDecActivity.class, i).setup().get();
		TestServer.settle(a);
		return a;
	}

	/**
	 * The all-consultations adapter has one entry more than there are consultation rows, and
	 * consultation rows are read from position 1 onward. For example, all(a, 2) waits for a count
	 * of 3.
	 */
	static ListView all(Activity a, int rows) {
		return list(a.findViewById(R.id.fl_jituan_content), R.id.lv_all_jilu, rows + 1);
	}

	/**
	 * First waits for the all list to hold two consultations, so it fits only groups with two. It
	 * then clicks row pos and waits for that chat to show entries items.
	 */
	static ListView thread(JiTuanDecActivity a, int pos, int entries) {
		ListView l = all(a, 2);
		l.performItemClick(row(l, pos), pos, 0);
		return list(a.findViewById(R.id.ll_jituan_zixun_message), R.id.lv_chat_list, entries);
	}

	/**
	 * Counts how many of the five star images use the ys_star_yes drawable.
	 */
	static int stars(View row) {
		int n = 0;
		for (int id : new int[] { R.id.iv_star_01, R.id.iv_star_02, R.id.iv_star_03, R.id.iv_star_04, R.id.iv_star_05 })
			if (shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId() == R.drawable.ys_star_yes) n++;
		return n;
	}

	@Test
	public void discoverGroupsRefreshAndLoadMore() {
		MainActivity m = HomeTest.home();
		m.findViewById(R.id.ll_faxian).performClick();
		// Runs pending main-looper work so the fragment transaction from the tab click has
		// completed before the fragments are searched.
		shadowOf(Looper.getMainLooper()).idle();
		FindFragment f = null;
		for (Fragment x : m.getFragmentManager().getFragments()) if (x instanceof FindFragment) f = (FindFragment) x;
		View v = f.getView();
		ListView l = list(v, R.id.lv_find, 10);
		assertEquals("老年病管理团", text(row(l, 0), R.id.tv_chuangjian_doc));
		assertEquals("创建时间:2015-04-20 09:00:00", text(row(l, 0), R.id.tv_chaungjian_time));
		assertEquals("集团成员:1", text(row(l, 0), R.id.tv_jituan_chengyuan));
		// Scrolls to the last row before the upward pull so that loading more is triggered. The
		// 11th group then appears. Scrolling back to the top before the downward pull lets the
		// refresh reset the list to 10 rows.
		l.setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		pull(v.findViewById(R.id.mPullRefreshView), -300);
		list(v, R.id.lv_find, 11);
		assertEquals("心血管专家团", text(row(l, 10), R.id.tv_chuangjian_doc));
		assertEquals("90.0", text(row(l, 10), R.id.tv_zonghe_pingfen));
		l.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		pull(v.findViewById(R.id.mPullRefreshView), 300);
		list(v, R.id.lv_find, 10);
		row(l, 1).findViewById(R.id.ll_doc_zixun).performClick();
		Intent i = shadowOf(m).getNextStartedActivity();
		assertEquals(JiTuanDecActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("7810", i.getStringExtra("docRelationId"));
		assertEquals("眼科诊疗团队", i.getStringExtra("circleName"));
		v.findViewById(R.id.ll_serch).performClick();
		assertEquals(SearchActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void searchByNameAndEmptyText() {
		// An empty query raises the alert dialog containing tv_alter, and no list is awaited.
		SearchActivity s = search("", -1);
		assertEquals("请输入您要查询的内容", text(HomeTest.dialog(s, R.id.tv_alter), R.id.tv_alter));
		s = search("健康", 2);
		ListView l = (ListView) s.findViewById(R.id.lv_find);
		assertEquals("心理健康工作室", text(row(l, 0), R.id.tv_chuangjian_doc));
		assertEquals("儿童健康联盟", text(row(l, 1), R.id.tv_chuangjian_doc));
		((EditText) s.findViewById(R.id.et_search)).setText("牙科");
		s.findViewById(R.id.iv_search).performClick();
		toast("未搜索到结果");
		assertEquals(0, l.getAdapter().getCount());
	}

	@Test
	public void searchByArea() {
		SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
		// The area dialog containing btn_start_search is obtained right after setup. Searching
		// before picking a province gives a toast.
		View d = HomeTest.dialog(s, R.id.btn_start_search);
		d.findViewById(R.id.btn_start_search).performClick();
		toast("请选择搜索区域");
		// Each step holds a label view id, a list id, the expected item count, the clicked
		// position and the expected label text, all as strings that are parsed back. For example,
		// the first step clicks tv_province, waits for 3 provinces, picks position 0 and expects
		// the label to show that name.
		String[][] steps = { { "" + R.id.tv_province, "" + R.id.lv_province, "3", "0", "北京市" }, { "" + R.id.tv_city, "" + R.id.lv_city, "1", "0", "北京城区" },
				{ "" + R.id.tv_area, "" + R.id.lv_area, "2", "0", "东城区" } };
		for (String[] st : steps) {
			d.findViewById(Integer.parseInt(st[0])).performClick();
			ListView l = list(d, Integer.parseInt(st[1]), Integer.parseInt(st[2]));
			l.performItemClick(row(l, 0), Integer.parseInt(st[3]), 0);
			assertEquals(st[4], text(d, Integer.parseInt(st[0])));
		}
		d.findViewById(R.id.btn_start_search).performClick();
		ListView l = list(s.findViewById(android.R.id.content), R.id.lv_find, 3);
		assertEquals("老年病管理团", text(row(l, 0), R.id.tv_chuangjian_doc));
		assertEquals("心血管专家团", text(row(l, 2), R.id.tv_chuangjian_doc));
	}

	@Test
	public void areaDialogClosedWithBackStartsAfresh() {
		SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
		View d = HomeTest.dialog(s, R.id.btn_start_search);
		for (int[] st : new int[][] { { R.id.tv_province, R.id.lv_province, 3 }, { R.id.tv_city, R.id.lv_city, 1 }, { R.id.tv_area, R.id.lv_area, 2 } }) {
			d.findViewById(st[0]).performClick();
			ListView l = list(d, st[1], st[2]);
			l.performItemClick(row(l, 0), 0, 0);
		}
		// Back dismisses the dialog. Reopening it through title_btn_right with empty search text
		// must show no remembered selection: starting the search still toasts, and the province
		// list loads its three items again.
		s.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		AccountTest.type(s, R.id.et_search, "");
		AccountTest.click(s, R.id.title_btn_right);
		View again = HomeTest.dialog(s, R.id.btn_start_search);
		again.findViewById(R.id.btn_start_search).performClick();
		toast("请选择搜索区域");
		again.findViewById(R.id.tv_province).performClick();
		assertEquals("北京市", text(row(list(again, R.id.lv_province, 3), 0), R.id.tv_city_item));
	}

	@Test
	public void groupProfile() {
		View v = open("心血管").findViewById(android.R.id.content);
		assertEquals("心血管专家团", text(v, R.id.tv_jituan_name));
		assertEquals("集团成员:2", text(v, R.id.tv_jituan_chengyuan));
		assertEquals("咨询数量:2", text(v, R.id.tv_zixun_num));
		assertEquals("集团简介:心血管疾病会诊与随访", text(v, R.id.tv_jituan_dec));
		assertEquals("创建大夫:周平", text(v, R.id.tv_create_doc));
		assertEquals("2", text(v, R.id.tv_attentionCount));
		assertEquals("90.0", text(v, R.id.tv_zonghe_pingfen));
		TestServer.waitFor(() -> "已关注".equals(text(v, R.id.tv_is_guanzhu)), 10000);
	}

	@Test
	public void followGroup() {
		JiTuanDecActivity a = open("骨科");
		View v = a.findViewById(android.R.id.content);
		assertEquals("1", text(v, R.id.tv_attentionCount));
		// Before the click there is no follow row for user 1001 on group 7804 and the count reads
		// 1. Afterwards the count reads 2, and the store holds two follow rows for this group.
		assertNull(follow("1001", "7804"));
		v.findViewById(R.id.ll_add_guanzhu).performClick();
		toast("关注成功");
		assertEquals("2", text(v, R.id.tv_attentionCount));
		TestServer.waitFor(() -> "已关注".equals(text(v, R.id.tv_is_guanzhu)), 10000);
		assertNotNull(follow("1001", "7804"));
		assertEquals(2, TestServer.store().rows("follows", "docRelationId", "7804").size());
	}

	@Test
	public void joinGroupNotice() {
		JiTuanDecActivity a = open("骨科");
		a.findViewById(R.id.ll_jiaru_jituan).performClick();
		assertEquals("服务暂未开通,敬请期待", text(HomeTest.dialog(a, R.id.tv_alter), R.id.tv_alter));
	}

	@Test
	public void browseAllAndEvaluatedConsultations() {
		JiTuanDecActivity a = open("心血管");
		ListView l = all(a, 2);
		assertEquals("一位高血压合并糖尿病的患者，降压药如何选择比较合适？", text(row(l, 1), R.id.tv_zixun_content));
		assertEquals("未评价", text(row(l, 1), R.id.tv_pingjia_le_me));
		assertEquals("已评价", text(row(l, 2), R.id.tv_pingjia_le_me));
		// The evaluated list holds one consultation with its comment and three filled stars.
		ListView e = list(a.findViewById(R.id.fl_jituan_content), R.id.lv_pingjia_jilu, 1);
		assertEquals("心脏早搏需要长期吃药吗？", text(row(e, 0), R.id.tv_zixun_content));
		assertEquals("解答清楚，放心多了", text(row(e, 0), R.id.tv_pingjia_content));
		assertEquals(3, stars(row(e, 0)));
	}

	@Test
	public void readAndReplyInConsultation() {
		JiTuanDecActivity a = open("心血管");
		// Opens the consultation in row 1, which starts with two chat entries. A reply must show
		// as the third entry and be stored as a consultation with PQId 8801 and QUserId 1001.
		ListView chat = thread(a, 1, 2);
		assertEquals("建议优先选用ACEI或ARB类药物，并监测肾功能。", text(row(chat, 1), R.id.contentText));
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_edit_kuang).getVisibility());
		((EditText) a.findViewById(R.id.et_meggage_kuang)).setText("患者肾功能正常，可以用ARB吗？");
		a.findViewById(R.id.tv_send_message).performClick();
		list(a.findViewById(R.id.ll_jituan_zixun_message), R.id.lv_chat_list, 3);
		assertEquals("患者肾功能正常，可以用ARB吗？", text(row(chat, 2), R.id.contentText));
		JsonObject q = TestServer.store().find("consultations", "QContent", "患者肾功能正常，可以用ARB吗？");
		assertEquals("8801", Store.str(q, "PQId"));
		assertEquals("1001", Store.str(q, "QUserId"));
	}

	@Test
	public void replyAfterLeavingEarlyOrRefusal() {
		JiTuanDecActivity a = open("心血管");
		thread(a, 1, 2);
		// The reply is sent and the screen is left while the store's monitor is held, so any
		// handler that synchronizes on the store runs only after the back press. Reopening the
		// thread must show three entries, so that reply still got through.
		synchronized (TestServer.store()) {
			((EditText) a.findViewById(R.id.et_meggage_kuang)).setText("患者肾功能正常，可以用ARB吗？");
			a.findViewById(R.id.tv_send_message).performClick();
			a.onBackPressed();
		}
		TestServer.settle(a);
		thread(a, 1, 3);
		((EditText) a.findViewById(R.id.et_meggage_kuang)).setText("ACEI咳嗽明显时换ARB");
		a.findViewById(R.id.tv_send_message).performClick();
		list(a.findViewById(R.id.ll_jituan_zixun_message), R.id.lv_chat_list, 4);
		assertEquals("8801", Store.str(TestServer.store().find("consultations", "QContent", "ACEI咳嗽明显时换ARB"), "PQId"));
		// Once a comment row exists for question 8801, a further reply must fail with a toast.
		JsonObject c = new JsonObject();
		c.addProperty("commentId", "9599");
		c.addProperty("QId", "8801");
		TestServer.store().table("comments").add(c);
		((EditText) a.findViewById(R.id.et_meggage_kuang)).setText("还有别的办法吗？");
		a.findViewById(R.id.tv_send_message).performClick();
		toast("发送失败");
	}

	@Test
	public void emptyReplyIsRefused() {
		JiTuanDecActivity a = open("心血管");
		thread(a, 1, 2);
		// An empty reply must add no consultation row.
		int before = TestServer.store().table("consultations").size();
		a.findViewById(R.id.tv_send_message).performClick();
		toast("请输入咨询内容");
		assertEquals(before, TestServer.store().table("consultations").size());
	}

	/**
	 * Opens the new-consultation form, fills in the text and submits it.
	 */
	static void ask(JiTuanDecActivity a, String q) {
		a.findViewById(R.id.btn_go_zixun_01).performClick();
		((EditText) a.findViewById(R.id.et_zixun_content)).setText(q);
		a.findViewById(R.id.btn_tijiao).performClick();
	}

	@Test
	public void newConsultationDoneThenOpenOneExists() {
		// In this group an empty question is refused. A valid one is stored, appears at row 1 and
		// sets consultNum on order 7102 to "1". A further question is then refused and never
		// stored.
		JiTuanDecActivity a = open("糖尿病");
		all(a, 2);
		ask(a, "");
		toast("请输入内容，再发送");
		ask(a, "二甲双胍引起胃部不适怎么办？");
		toast("提交成功");
		ListView l = all(a, 3);
		assertEquals("二甲双胍引起胃部不适怎么办？", text(row(l, 1), R.id.tv_zixun_content));
		assertEquals("1", Store.str(TestServer.store().find("orders", "costId", "7102"), "consultNum"));
		ask(a, "还有一个问题");
		toast("有未完成的咨询");
		assertNull(TestServer.store().find("consultations", "QContent", "还有一个问题"));
	}

	@Test
	public void newConsultationServiceNotBought() {
		JiTuanDecActivity a = open("儿童");
		// This group's list has only its extra entry, with no consultations. Asking is refused
		// because no service was bought, and nothing is stored under QConditionValue 7803.
		list(a.findViewById(R.id.fl_jituan_content), R.id.lv_all_jilu, 1);
		ask(a, "孩子反复咳嗽怎么办？");
		toast("未购买服务");
		assertEquals(0, TestServer.store().rows("consultations", "QConditionValue", "7803").size());
	}

	@Test
	public void evaluateConsultation() {
		JiTuanDecActivity a = open("心血管");
		thread(a, 1, 2);
		// A rating of 4 with text must put the new comment first in a two-row evaluated list with
		// four filled stars. It must mark row 1 of the all list as evaluated and store
		// commentValue "95" for question 8801.
		a.findViewById(R.id.title_btn_right).performClick();
		((RatingBar) a.findViewById(R.id.ratingBar)).setRating(4);
		((EditText) a.findViewById(R.id.et_zixun_content)).setText("会诊意见很有帮助");
		a.findViewById(R.id.btn_tijiao).performClick();
		toast("评价成功");
		ListView e = list(a.findViewById(R.id.fl_jituan_content), R.id.lv_pingjia_jilu, 2);
		assertEquals("会诊意见很有帮助", text(row(e, 0), R.id.tv_pingjia_content));
		assertEquals(4, stars(row(e, 0)));
		assertEquals("已评价", text(row(all(a, 2), 1), R.id.tv_pingjia_le_me));
		assertEquals("95", Store.str(TestServer.store().find("comments", "QId", "8801"), "commentValue"));
	}

	/**
	 * Returns the first follow row of user that names group as its docRelationId, or null when
	 * there is none.
	 */
	static JsonObject follow(String user, String group) {
		for (JsonObject f : TestServer.store().rows("follows", "userId", user))
			if (group.equals(Store.str(f, "docRelationId"))) return f;
		return null;
	}
}
