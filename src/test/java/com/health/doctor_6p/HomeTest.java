/*
 * These Robolectric tests cover the doctor's home dashboard, and the class also holds helpers that
 * the other test classes reuse. start() builds an activity through setup, next() waits for and
 * consumes the next started Intent, click() asserts that a view handled the click, and dialog(),
 * alert() and toast() poll until a dialog fragment or toast appears. home() launches MainActivity
 * and waits for its fee and user-name labels to fill before settling it. pull() imitates a drag on
 * a pull-to-refresh view, and tests edit TestServer's store rows and then refresh or reopen
 * screens to see the change.
 */
package com.health.doctor_6p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.util.AbSharedUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.google.gson.JsonObject;
import com.health.doctor_6p.activity.ChangePhoneNumActivity;
import com.health.doctor_6p.activity.CustomMessageList;
import com.health.doctor_6p.activity.DoctorDataActivity;
import com.health.doctor_6p.activity.JiTuanDecActivity;
import com.health.doctor_6p.activity.OnlineZiXunActivity;
import com.health.doctor_6p.activity.PersonalDocActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import healthcloud.Store;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Before
	public void setUp() {
		TestServer.reset();
		TestServer.login("doctor01");
	}

	/**
	 * setup() takes the activity through its lifecycle up to resumed and visible, so its views
	 * exist on return; the bound type lets callers get the concrete activity class back.
	 */
	static <T extends Activity> T start(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	static MainActivity home() {
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Both labels must be non-empty before the wait ends, so a test that calls home() sees a
		// loaded dashboard.
		TestServer.waitFor(() -> text(m, R.id.tv_online_zixun_feiyong).length() > 0 && text(m, R.id.tv_user_name).length() > 0, 15000);
		TestServer.settle(m);
		return m;
	}

	static String text(Activity a, int id) {
		return text(a.findViewById(id));
	}

	/**
	 * A null view gives "", so polling predicates can read views that do not exist yet; any
	 * non-TextView fails the cast.
	 */
	static String text(View v) {
		return v == null ? "" : ((TextView) v).getText().toString();
	}

	/**
	 * performClick returns false when the view has no click listener, so the assertion fails for
	 * views that are not clickable.
	 */
	static void click(View root, int id) {
		assertTrue(root.findViewById(id).performClick());
	}

	/**
	 * The predicate assigns the intent it polls, so the intent that ends the wait is the one
	 * returned. Each call consumes exactly one queued launch.
	 */
	static Intent next(Activity a) {
		Intent[] i = new Intent[1];
		TestServer.waitFor(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null, 10000);
		return i[0];
	}

	/**
	 * Searches the platform fragment manager, not the support one, for a shown DialogFragment
	 * containing the id. It returns the dialog's root view so later lookups stay inside that
	 * dialog.
	 */
	static View dialog(Activity a, int id) {
		View[] found = new View[1];
		TestServer.waitFor(() -> {
			for (Fragment f : a.getFragmentManager().getFragments())
				if (f instanceof DialogFragment && f.getView() != null && f.getView().findViewById(id) != null) found[0] = f.getView();
			return found[0] != null;
		}, 10000);
		return found[0];
	}

	/**
	 * The text must match tv_alter exactly, including line breaks; if no dialog shows it, the wait
	 * times out.
	 */
	static void alert(Activity a, String msg) {
		TestServer.waitFor(() -> {
			for (Fragment f : a.getFragmentManager().getFragments())
				if (f instanceof DialogFragment && f.getView() != null && msg.equals(text(f.getView().findViewById(R.id.tv_alter)))) return true;
			return false;
		}, 10000);
	}

	/**
	 * Only the most recent toast is compared, so a matching toast that is followed by a different
	 * one will not satisfy the wait.
	 */
	static void toast(String s) {
		TestServer.waitFor(() -> s.equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	/**
	 * Child 1 of the pull view is taken as its content. For a list, it first jumps to the top when
	 * dy is positive or to the bottom when dy is negative, then waits until the list cannot scroll
	 * further that way, so the drag starts from that edge.
	 */
	static void pull(View v, float dy) {
		View c = ((ViewGroup) v).getChildAt(1);
		if (c instanceof ListView) {
			ListView lv = (ListView) c;
			lv.setSelection(dy > 0 ? 0 : lv.getCount() - 1);
			TestServer.waitFor(() -> !lv.canScrollVertically(dy > 0 ? -1 : 1), 5000);
		}
		// Sends four events 50 ms apart at x=100: a down at y 400, then two moves and an up at
		// 400+dy. For example, dy=600 ends at y 1000, a downward pull, and dy=-600 ends at -200,
		// an upward pull. Each event is recycled after dispatch.
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < actions.length; i++) {
			MotionEvent e = MotionEvent.obtain(t, t + i * 50, actions[i], 100, i == 0 ? 400 : 400 + dy, 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	/**
	 * Waits for footer child 1 to show the idle "pull up to load more" label again, which marks
	 * the end of a load.
	 */
	static void settled(View pull) {
		View footer = ((AbPullToRefreshView) pull).getFooterView();
		TestServer.waitFor(() -> "上拉加载更多".equals(text(((ViewGroup) footer).getChildAt(1))), 10000);
	}

	/**
	 * Returns the first services row of user 1001 whose serviceType matches, or null if none does.
	 */
	static JsonObject service(String type) {
		for (JsonObject r : TestServer.store().rows("services", "userId", "1001"))
			if (type.equals(Store.str(r, "serviceType"))) return r;
		return null;
	}

	@Test
	public void dashboardFillsAndRefreshes() {
		MainActivity m = home();
		assertEquals("doctor01,欢迎回来", text(m, R.id.tv_welcome));
		assertEquals("95.0", text(m, R.id.tv_pingfen));
		assertEquals("1", text(m, R.id.tv_pingjia));
		assertEquals("5人咨询", text(m, R.id.tv_online_zixun));
		assertEquals("2人授权", text(m, R.id.tv_personal_doc));
		assertEquals("内科/副主任医师", text(m, R.id.tv_doc_zhicheng));
		assertEquals("￥20.0/次", text(m, R.id.tv_online_zixun_feiyong));
		assertEquals("已开通", text(m, R.id.tv_online_zuxun_kaitong));
		assertEquals("未开通", text(m, R.id.tv_phone_zixun_feiyong));
		assertEquals("免费", text(m, R.id.tv_personal_doc_shoufei));
		View menu = m.getFragmentManager().findFragmentById(R.id.fl_left_menu).getView();
		TestServer.waitFor(() -> text(menu.findViewById(R.id.tv_helth_bean)).contains("15"), 10000);
		assertTrue(text(menu.findViewById(R.id.tv_user_name)).contains("doctor01"));
		ViewGroup cards = (ViewGroup) m.findViewById(R.id.ll_shouye_doc_jituan);
		TestServer.waitFor(() -> cards.getChildCount() == 5, 10000);
		View card = cards.getChildAt(0);
		assertEquals("老年病管理团", text(card.findViewById(R.id.tv_chuangjian_doc)));
		assertEquals("创建时间: 2015-04-20 09:00:00", text(card.findViewById(R.id.tv_chaungjian_time)));
		assertEquals("集团成员:1", text(card.findViewById(R.id.tv_jituan_chengyuan)));
		assertEquals("咨询次数:0", text(card.findViewById(R.id.tv_zixun_num)));

		// This seeds a consultation tied through QConditionValue to the first group card, plus an
		// 85-point comment on it. After a refresh, the score moves from 95.0 to (95+85)/2 = 90.0,
		// the review count goes from 1 to 2, and the card shows 1 consultation scored 85.0.
		JsonObject q = new JsonObject();
		q.addProperty("QId", "9598");
		q.addProperty("QType", "groupDocConsult");
		q.addProperty("QConditionValue", "7811");
		q.addProperty("QUserId", "1101");
		TestServer.store().table("consultations").add(q);
		JsonObject c = new JsonObject();
		c.addProperty("commentId", "9599");
		c.addProperty("docId", "1001");
		c.addProperty("QId", "9598");
		c.addProperty("commentValue", "85");
		TestServer.store().table("comments").add(c);
		pull(m.findViewById(R.id.mPullRefreshView), 600);
		TestServer.waitFor(() -> "90.0".equals(text(m, R.id.tv_pingfen)), 10000);
		assertEquals("2", text(m, R.id.tv_pingjia));
		TestServer.waitFor(() -> "咨询次数:1".equals(text(cards.getChildAt(0).findViewById(R.id.tv_zixun_num))), 10000);
		assertEquals("85.0", text(cards.getChildAt(0).findViewById(R.id.tv_zonghe_pingfen)));
	}

	@Test
	public void failedLoadsLeaveThePageUsable() {
		// The stored token is replaced before the activity starts, so its first loads run with a
		// token that the server rejects; the wait requires the page to be shown with loading
		// finished.
		AbSharedUtil.putString(RuntimeEnvironment.getApplication(), Constant.token, "expired");
		MainActivity old = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestServer.waitFor(() -> old.findViewById(R.id.mPullRefreshView).isShown() && !TestServer.loading(old), 10000);

		// Logging in again restores a valid token. With the network off, a pull must end with the
		// header hidden again, and once the network returns, a second pull fills the real score.
		TestServer.login("doctor01");
		TestServer.network(false);
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		View pull = m.findViewById(R.id.mPullRefreshView), header = ((AbPullToRefreshView) pull).getHeaderView();
		TestServer.waitFor(() -> pull.isShown() && !TestServer.loading(m), 10000);
		pull(pull, 600);
		TestServer.waitFor(() -> header.getVisibility() == View.GONE, 10000);
		TestServer.network(true);
		pull(pull, 600);
		TestServer.waitFor(() -> "95.0".equals(text(m, R.id.tv_pingfen)), 10000);
		TestServer.settle(m);
	}

	@Test
	public void incompleteAccountsAreSentOn() {
		// An empty identifyMobile sends the doctor to the phone-change screen, flagged with
		// fromIndex.
		TestServer.store().find("users", "userName", "doctor01").addProperty("identifyMobile", "");
		Intent i = next(home());
		assertEquals(ChangePhoneNumActivity.class.getName(), i.getComponent().getClassName());
		assertTrue(i.getBooleanExtra("fromIndex", false));
		TestServer.store().find("users", "userName", "user01").addProperty("birthDate", "");
		TestServer.login("user01");
		// Constant.mark is static and keeps its value across activities in one test, so it is
		// reset before the second home screen is built for user01, whose empty birthDate leads to
		// the data screen, a toast and a certification alert.
		Constant.mark = 0;
		MainActivity m = home();
		Intent j = next(m);
		assertEquals(DoctorDataActivity.class.getName(), j.getComponent().getClassName());
		assertEquals("请补全您的资料", ShadowToast.getTextOfLatestToast());
		alert(m, "您还没有进行医生资质认证，请到\nhttp://www.health-portal.example进行认证");
	}

	/**
	 * The first save turns on phone consulting but clears the fee; it shows the failure toast and
	 * leaves serviceState at "0". The second save sets the fee to 30 and toggles personal doctor,
	 * which gives phone state "2", money "30" and personal-doctor state "0", while the online fee
	 * stays unchanged.
	 */
	@Test
	public void serviceSettingsAreSaved() {
		MainActivity m = home();
		click(m.findViewById(android.R.id.content), R.id.ll_phone_zixun_setting);
		View d = dialog(m, R.id.btn_upload);
		assertEquals("免费", text(d.findViewById(R.id.tv_phone_zixun_shoufei)));
		click(d, R.id.btn_phone_zixun);
		click(d, R.id.ll_phone_zixun_shoufei);
		click(d, R.id.tv_phone_shoufei);
		((EditText) d.findViewById(R.id.et_phone_zixun_shoufei)).setText("");
		click(d, R.id.btn_upload);
		toast("修改失败");
		assertEquals("0", Store.str(service("2"), "serviceState"));

		click(m.findViewById(android.R.id.content), R.id.ll_phone_zixun_setting);
		View again = dialog(m, R.id.btn_upload);
		click(again, R.id.ll_phone_zixun_shoufei);
		click(again, R.id.tv_phone_shoufei);
		((EditText) again.findViewById(R.id.et_phone_zixun_shoufei)).setText("30");
		click(again, R.id.btn_personal_doc);
		click(again, R.id.btn_upload);
		toast("修改成功");
		TestServer.waitFor(() -> "￥30/分钟".equals(text(m, R.id.tv_phone_zixun_feiyong)), 10000);
		assertEquals("2", Store.str(service("2"), "serviceState"));
		assertEquals("30", Store.str(service("2"), "serviceMoney"));
		assertEquals("0", Store.str(service("3"), "serviceState"));
		assertEquals("未开通", text(m, R.id.tv_personal_doc_kaitong));
		assertEquals("￥20.0/次", text(m, R.id.tv_online_zixun_feiyong));
	}

	@Test
	public void phoneTileShowsNotice() {
		MainActivity m = home();
		click(m.findViewById(android.R.id.content), R.id.ll_phone_zixun);
		alert(m, "此业务暂未开通,敬请期待");
	}

	@Test
	public void nonDoctorCannotConfigure() {
		TestServer.login("user01");
		MainActivity m = home();
		assertEquals("未开通", text(m, R.id.tv_online_zixun_feiyong));
		click(m.findViewById(android.R.id.content), R.id.ll_phone_zixun_setting);
		alert(m, "您还没有通过医生资质认证，暂时不可以进行设置");
		// The alert blocks the settings, and no services rows are created for user 1101.
		assertTrue(TestServer.store().rows("services", "userId", "1101").isEmpty());
	}

	@Test
	public void onlineCustomersByMonth() {
		MainActivity m = home();
		click(m.findViewById(android.R.id.content), R.id.ll_online_zixun);
		Intent i = next(m);
		assertEquals(OnlineZiXunActivity.class.getName(), i.getComponent().getClassName());
		OnlineZiXunActivity a = start(OnlineZiXunActivity.class, i);
		ListView lv = (ListView) a.findViewById(R.id.lv_online_zixun);
		TestServer.waitFor(() -> lv.getAdapter() != null, 10000);
		assertEquals(8, lv.getAdapter().getCount());
		StringBuilder all = new StringBuilder();
		for (int p = 0; p < lv.getAdapter().getCount(); p++) {
			View row = lv.getAdapter().getView(p, null, lv);
			all.append(text(row.findViewById(R.id.tv_moon))).append(text(row.findViewById(R.id.tv_online_zixun_username)))
					.append(text(row.findViewById(R.id.tv_online_zixun_goumai))).append('|');
		}
		// The rows combine a month label, a name and a purchase count; the check covers three
		// months, one row's full purchase text and another customer's name.
		assertTrue(all.toString(), all.indexOf("06月") >= 0 && all.indexOf("05月") >= 0 && all.indexOf("04月") >= 0);
		assertTrue(all.toString(), all.indexOf("刘芳购买咨询: 10次") >= 0 && all.indexOf("张伟") >= 0);
		// Pulling up with no more data gives a toast, and settled() waits for the footer to go
		// idle before the next pull.
		pull(a.findViewById(R.id.mPullRefreshView), -600);
		toast("已没有更多数据");
		settled(a.findViewById(R.id.mPullRefreshView));
		// A new order for user 1105 is added, and after a downward refresh the adapter count rises
		// from 8 to 10.
		JsonObject o = new JsonObject();
		o.addProperty("costId", "7099");
		o.addProperty("userId", "1105");
		o.addProperty("docId", "1001");
		o.addProperty("serviceType", "1");
		o.addProperty("costNumber", "6");
		o.addProperty("consultNum", "0");
		o.addProperty("endTime", "2015-07-01T10:00:00");
		TestServer.store().table("orders").add(o);
		pull(a.findViewById(R.id.mPullRefreshView), 600);
		TestServer.waitFor(() -> lv.getAdapter().getCount() == 10, 10000);
		int p = 0;
		while (!"赵敏".equals(text(lv.getAdapter().getView(p, null, lv).findViewById(R.id.tv_online_zixun_username)))) p++;
		assertTrue(lv.getAdapter().getView(p, null, lv).findViewById(R.id.ll_user_dec).performClick());
		Intent msg = next(a);
		assertEquals(CustomMessageList.class.getName(), msg.getComponent().getClassName());
		assertEquals("1105", msg.getStringExtra("userId"));
	}

	@Test
	public void personalDoctorCustomersList() {
		MainActivity m = home();
		click(m.findViewById(android.R.id.content), R.id.ll_personal_doc);
		Intent i = next(m);
		assertEquals(PersonalDocActivity.class.getName(), i.getComponent().getClassName());
		PersonalDocActivity a = start(PersonalDocActivity.class, i);
		ListView lv = (ListView) a.findViewById(R.id.lv_custom);
		TestServer.waitFor(() -> lv.getAdapter() != null, 10000);
		StringBuilder names = new StringBuilder();
		for (int p = 0; p < lv.getAdapter().getCount(); p++)
			names.append(text(lv.getAdapter().getView(p, null, lv).findViewById(R.id.tv_user_name)));
		// The names are concatenated in adapter order, so this also asserts the list's ordering.
		assertEquals("李华赵敏陈强刘芳张伟", names.toString());
	}

	@Test
	public void groupCardOpensGroup() {
		MainActivity m = home();
		View list = m.findViewById(R.id.ll_shouye_doc_jituan);
		TestServer.waitFor(() -> ((ViewGroup) list).getChildCount() > 0, 10000);
		View card = ((ViewGroup) list).getChildAt(0);
		String name = text(card.findViewById(R.id.tv_chuangjian_doc));
		click(card, R.id.ll_doc_zixun);
		Intent i = next(m);
		assertEquals(JiTuanDecActivity.class.getName(), i.getComponent().getClassName());
		// The group is found in the store by the intent's docRelationId, which ties the tapped
		// card's name to that group row and its remark on the detail screen.
		JsonObject g = TestServer.store().find("groups", "docRelationId", i.getStringExtra("docRelationId"));
		assertEquals(Store.str(g, "circleName"), name);
		JiTuanDecActivity a = start(JiTuanDecActivity.class, i);
		assertEquals(name, text(a, R.id.tv_jituan_name));
		assertEquals("集团简介:" + Store.str(g, "circleRemark"), text(a, R.id.tv_jituan_dec));
	}
}
