/*
 * Exercises the doctor's customer tab: the paged customer list, one customer's health profile, the
 * report and phone follow-up notices, and the customer's consultation history, including
 * answering. The helpers build on each other. customers opens the tab and waits for the
 * CustomFragment list. customer finds a row by name and starts the detail activity from the
 * captured intent. messages goes one step further into a fixed customer's consultation list. The
 * MainActivity opened along the way is kept in m so that next(m) can read its started intents.
 * Network failures come from TestServer.network(false) and are checked through toasts.
 */
package com.health.doctor_6p;

import static com.health.doctor_6p.HomeTest.click;
import static com.health.doctor_6p.HomeTest.alert;
import static com.health.doctor_6p.HomeTest.next;
import static com.health.doctor_6p.HomeTest.pull;
import static com.health.doctor_6p.HomeTest.settled;
import static com.health.doctor_6p.HomeTest.start;
import static com.health.doctor_6p.HomeTest.text;
import static com.health.doctor_6p.HomeTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.google.gson.JsonObject;
import com.health.doctor_6p.activity.CustomMessageList;
import com.health.doctor_6p.activity.CustommDecActivity;
import com.health.doctor_6p.activity.WatchBaoGaoActivity;
import com.health.doctor_6p.fragment.CustomFragment;
import com.health.doctor_6p.fragment.JiTuanZiXunFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;

import healthcloud.Store;

@RunWith(RobolectricTestRunner.class)
public class CustomerTest {
	/**
	 * Set by customers() or directly by a test; it stays null until one of them runs.
	 */
	MainActivity m;

	@Before
	public void setUp() {
		TestServer.reset();
		TestServer.login("doctor01");
	}

	/**
	 * After clicking the tab, polls the fragment manager for up to 15 s until a CustomFragment has
	 * a view whose customer list has an adapter. The last matching fragment wins.
	 */
	View customers() {
		m = HomeTest.home();
		click(m.findViewById(android.R.id.content), R.id.ll_kehu);
		View[] v = new View[1];
		TestServer.waitFor(() -> {
			for (Fragment f : m.getFragmentManager().getFragments())
				if (f instanceof CustomFragment && f.getView() != null) v[0] = f.getView();
			return v[0] != null && ((ListView) v[0].findViewById(R.id.lv_custom)).getAdapter() != null;
		}, 15000);
		return v[0];
	}

	/**
	 * Walks the rows from position 0, comparing each row's tv_user_name with name, and clicks the
	 * first match. The started intent must carry that name as an extra. The method returns only
	 * once ll_personal_dec is visible, that is, once the profile has loaded.
	 */
	CustommDecActivity customer(String name) {
		ListView lv = (ListView) customers().findViewById(R.id.lv_custom);
		int p = 0;
		while (!name.equals(text(lv.getAdapter().getView(p, null, lv).findViewById(R.id.tv_user_name)))) p++;
		lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, 0);
		Intent i = next(m);
		assertEquals(CustommDecActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(name, i.getStringExtra("name"));
		CustommDecActivity a = start(CustommDecActivity.class, i);
		TestServer.waitFor(() -> a.findViewById(R.id.ll_personal_dec).getVisibility() == View.VISIBLE, 10000);
		return a;
	}

	/**
	 * Clicks iv_online_hui_fang on the detail screen and builds CustomMessageList from the
	 * captured intent. It waits only for an adapter, not for a row count.
	 */
	CustomMessageList messages() {
		CustommDecActivity d = customer("李华");
		click(d.findViewById(android.R.id.content), R.id.iv_online_hui_fang);
		CustomMessageList a = start(CustomMessageList.class, next(d));
		ListView lv = (ListView) a.findViewById(R.id.lv_custom_message_list);
		TestServer.waitFor(() -> lv.getAdapter() != null, 10000);
		return a;
	}

	@Test
	public void myCustomersListRefreshAndLoadMore() {
		View f = customers();
		ListView lv = (ListView) f.findViewById(R.id.lv_custom);
		assertEquals(5, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		Calendar now = Calendar.getInstance();
		// Expected age for the 1965-09-20 birthday, taking a year off when today's date is before
		// it. Calendar.MONTH is zero-based, so 20 September encodes as 8*100+20 = 820. For
		// example, 15 March is 2*100+15 = 215, which is below 820, so one year is taken off. On 20
		// September itself the value is not below 820, so nothing is taken off.
		int age = now.get(Calendar.YEAR) - 1965 - (now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH) < 820 ? 1 : 0);
		assertEquals("李华", text(row.findViewById(R.id.tv_user_name)));
		assertEquals("VIP1", text(row.findViewById(R.id.tv_vip_dengji)));
		assertEquals("120", text(row.findViewById(R.id.tv_helth_dou)));
		assertEquals(String.valueOf(age), text(row.findViewById(R.id.tv_age)));
		assertEquals(R.drawable.wuman, shadowOf(((android.widget.ImageView) row.findViewById(R.id.iv_sex)).getDrawable()).getCreatedFromResId());
		// The upward-pull paging sequence matches the one in the message list: the footer label
		// first, then the no-more-data toast, then a wait for the view to settle.
		pull(f.findViewById(R.id.mPullRefreshView), -600);
		View footer = ((AbPullToRefreshView) f.findViewById(R.id.mPullRefreshView)).getFooterView();
		TestServer.waitFor(() -> "上拉加载更多".equals(text(((ViewGroup) footer).getChildAt(1))), 10000);
		pull(f.findViewById(R.id.mPullRefreshView), -600);
		toast("已经没有更多数据了");
		settled(f.findViewById(R.id.mPullRefreshView));
		// Inserts user 1106 and order 7098 linked to docId 1001 straight into the store. The
		// downward refresh must then list six customers, with the new one at position 1.
		JsonObject u = new JsonObject(), o = new JsonObject();
		u.addProperty("userId", "1106");
		u.addProperty("name", "周杰");
		u.addProperty("gender", "1");
		TestServer.store().table("users").add(u);
		o.addProperty("costId", "7098");
		o.addProperty("userId", "1106");
		o.addProperty("docId", "1001");
		o.addProperty("serviceType", "3");
		o.addProperty("costNumber", "1");
		o.addProperty("consultNum", "0");
		o.addProperty("endTime", "2015-11-01T10:00:00");
		TestServer.store().table("orders").add(o);
		pull(f.findViewById(R.id.mPullRefreshView), 600);
		TestServer.waitFor(() -> lv.getAdapter().getCount() == 6, 10000);
		assertEquals("周杰", text(lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_user_name)));
	}

	@Test
	public void customersLoadAfterFailedFirstLoad() {
		// The network is cut before the tab opens, so the first load fails with a toast. The
		// downward pull is sent to the list's parent view, which must load all five rows once the
		// network is back.
		m = HomeTest.home();
		TestServer.network(false);
		click(m.findViewById(android.R.id.content), R.id.ll_kehu);
		toast("网络连接失败");
		TestServer.network(true);
		ListView lv = (ListView) m.findViewById(R.id.lv_custom);
		pull((View) lv.getParent(), 600);
		TestServer.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 5, 10000);
	}

	@Test
	public void customerHealthProfile() {
		CustommDecActivity a = customer("李华");
		assertEquals("女", text(a, R.id.tv_person_sex));
		assertEquals("1965-09-20", text(a, R.id.tv_birthday));
		assertEquals("高血压", text(a, R.id.tv_geren_bingshi));
		assertEquals("糖尿病", text(a, R.id.tv_jiazu_bingshi));
		assertEquals("68KG", text(a, R.id.tv_tizhong));
		assertEquals("162CM", text(a, R.id.tv_shengao));
		assertEquals("1.1", text(a, R.id.tv_gaomi));
		assertEquals("VIP1", text(a, R.id.tv_vip_dengji));
		assertEquals("120", text(a, R.id.tv_helth_bean));
		assertEquals("最后登录: 2015-06-02 19:10:00", text(a, R.id.tv_last_login_time));
	}

	@Test
	public void assessmentReportOrNotice() throws Exception {
		CustommDecActivity a = customer("李华");
		click(a.findViewById(android.R.id.content), R.id.iv_watch_baogao);
		Intent i = next(a);
		WatchBaoGaoActivity w = start(WatchBaoGaoActivity.class, i);
		// The report WebView is the first child of ll_content. Its URL must be Host.WEB_URL with
		// userId 1101 and userdataId 3001 and empty forward and typeData. The page is fetched over
		// java.net.URL; Scanner with the \A delimiter reads the whole stream as one token, which
		// is then checked for the customer's data.
		WebView web = (WebView) ((ViewGroup) w.findViewById(R.id.ll_content)).getChildAt(0);
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals(Host.WEB_URL + "?userId=1101&userdataId=3001&forward=&typeData=&flagInfo=1", url);
		try (InputStream in = new URL(url).openStream()) {
			String html = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
			assertTrue(html, html.contains("李华") && html.contains("145") && html.contains("高血压"));
		}

		// Finishing m and calling customer again gives a fresh home screen, and m is reassigned.
		// This customer has no report, so the same icon only raises an alert.
		m.finish();
		CustommDecActivity b = customer("陈强");
		click(b.findViewById(android.R.id.content), R.id.iv_watch_baogao);
		alert(b, "用户暂未进行评估报告");
	}

	@Test
	public void phoneFollowUpNotice() {
		CustommDecActivity a = customer("张伟");
		click(a.findViewById(android.R.id.content), R.id.iv_phone_huifang);
		alert(a, "此服务暂未开通");
	}

	@Test
	public void consultationListMarksEvaluated() {
		CustomMessageList a = messages();
		ListView lv = (ListView) a.findViewById(R.id.lv_custom_message_list);
		// Row 0 is evaluated: star 4 uses ys_star_yes and star 5 uses ys_star. Row 1 is
		// unevaluated and its star row is gone.
		assertEquals(2, lv.getAdapter().getCount());
		View r0 = lv.getAdapter().getView(0, null, lv), r1 = lv.getAdapter().getView(1, null, lv);
		assertEquals("已评价", text(r0.findViewById(R.id.tv_pingjia_le_me)));
		assertEquals("回复及时，建议很实用", text(r0.findViewById(R.id.tv_pingjia_content)));
		assertEquals(R.drawable.ys_star_yes, shadowOf(((android.widget.ImageView) r0.findViewById(R.id.iv_star_04)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.ys_star, shadowOf(((android.widget.ImageView) r0.findViewById(R.id.iv_star_05)).getDrawable()).getCreatedFromResId());
		assertEquals("未评价", text(r1.findViewById(R.id.tv_pingjia_le_me)));
		assertEquals(View.GONE, r1.findViewById(R.id.ll_pingjia_star).getVisibility());
	}

	@Test
	public void readAndAnswerConsultation() {
		CustomMessageList l = messages();
		ListView lv = (ListView) l.findViewById(R.id.lv_custom_message_list);
		// Opening the evaluated consultation must hide the reply box.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		JiTuanZiXunFragment done = start(JiTuanZiXunFragment.class, next(l));
		assertEquals(View.GONE, done.findViewById(R.id.ll_edit_kuang).getVisibility());

		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 0);
		Intent open = next(l);
		JiTuanZiXunFragment a;
		// Holds the store's monitor while the activity starts and the first send is clicked. Any
		// server code that synchronizes on the store waits until both requests have been issued.
		synchronized (TestServer.store()) {
			a = start(JiTuanZiXunFragment.class, open);
			((EditText) a.findViewById(R.id.et_meggage_kuang)).setText("血压控制得不错，继续保持。");
			click(a.findViewById(android.R.id.content), R.id.tv_send_message);
		}
		ListView chat = (ListView) a.findViewById(R.id.lv_chat_list);
		TestServer.waitFor(() -> chat.getAdapter() != null, 10000);
		assertEquals(3, chat.getAdapter().getCount());
		View q = chat.getAdapter().getView(0, null, chat);
		assertTrue(text(q.findViewById(R.id.contentText)).startsWith("最近血压偏高"));
		assertEquals(View.VISIBLE, q.findViewById(R.id.ll_chart_image).getVisibility());
		assertTrue(text(chat.getAdapter().getView(1, null, chat).findViewById(R.id.contentText)).startsWith("建议继续服药"));
		((EditText) a.findViewById(R.id.et_meggage_kuang)).setText("");
		click(a.findViewById(android.R.id.content), R.id.tv_send_message);
		toast("请输入回复内容");
		((EditText) a.findViewById(R.id.et_meggage_kuang)).setText("血压控制得不错，继续保持。");
		TestServer.network(false);
		click(a.findViewById(android.R.id.content), R.id.tv_send_message);
		toast("网络连接失败");
		TestServer.network(true);
		click(a.findViewById(android.R.id.content), R.id.tv_send_message);
		TestServer.waitFor(() -> chat.getAdapter().getCount() == 4, 10000);
		assertEquals("血压控制得不错，继续保持。", text(chat.getAdapter().getView(3, null, chat).findViewById(R.id.contentText)));
		List<JsonObject> ans = TestServer.store().rows("answers", "QId", "8002");
		assertEquals(1, ans.size());
		assertEquals("1001", Store.str(ans.get(0), "userId"));
		// Clears earlier toasts so the wait below cannot match the identical network toast shown
		// before.
		ShadowToast.reset();
		((EditText) a.findViewById(R.id.et_meggage_kuang)).setText("下周复查血压。");
		// The network is cut right after this click, and the failure toast is expected. The next
		// message is then sent online, and the chat must reach six entries with three answer rows
		// stored for 8002.
		click(a.findViewById(android.R.id.content), R.id.tv_send_message);
		TestServer.network(false);
		toast("网络连接失败");
		TestServer.network(true);
		((EditText) a.findViewById(R.id.et_meggage_kuang)).setText("记得按时服药。");
		click(a.findViewById(android.R.id.content), R.id.tv_send_message);
		TestServer.waitFor(() -> chat.getAdapter().getCount() == 6, 10000);
		assertEquals(3, TestServer.store().rows("answers", "QId", "8002").size());
	}
}
