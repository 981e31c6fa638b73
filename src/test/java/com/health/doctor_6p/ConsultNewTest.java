/*
 * Covers the doctor's consultation screens: the latest-message list with paging, answering a
 * customer with pictures, group questions and follow-ups, and evaluating a group. Every test
 * resets the server and logs in doctor01 first. Activities are reached in two ways: through
 * intents captured from the previous screen (messages, openRow), or started directly with string
 * extras (start). Outcomes are checked both in adapter rows and in server store rows. Because
 * requests finish asynchronously, TestServer.waitFor is used to poll for them.
 */
package com.health.doctor_6p;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.google.gson.JsonObject;
import com.health.doctor_6p.activity.EvaluateActivity;
import com.health.doctor_6p.activity.YiHuanMessageListActivity;
import com.health.doctor_6p.activity.YiHuanZiXunActivity;
import com.health.doctor_6p.activity.ZiXunActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import healthcloud.Store;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;

@RunWith(RobolectricTestRunner.class)
public class ConsultNewTest {

	@Before
	public void setUp() {
		TestServer.reset();
		TestServer.login("doctor01");
	}

	/**
	 * Extras are given as alternating key/value strings; for example ("costId", "7001") puts a
	 * single extra. An odd count makes the last extras[k + 1] read throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private static <T extends Activity> T start(Class<T> c, String... extras) {
		Intent i = new Intent(Intent.ACTION_MAIN);
		for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/**
	 * Polls for up to 10 s until the list has an adapter with at least one row. A list that stays
	 * empty never meets the condition.
	 */
	private static ListView list(Activity a, int id) {
		ListView l = (ListView) a.findViewById(id);
		TestServer.waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() > 0, 10000);
		return l;
	}

	/**
	 * Inflates a fresh row from the adapter instead of reading an on-screen child, so it works for
	 * positions that are not laid out.
	 */
	private static String text(ListView l, int pos, int id) {
		View row = l.getAdapter().getView(pos, null, l);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void send(Activity a, String text) {
		((EditText) a.findViewById(R.id.et_send_message)).setText(text);
		a.findViewById(R.id.tv_send_message).performClick();
	}

	private static int count(String table, String key, String value) {
		return TestServer.store().rows(table, key, value).size();
	}

	/**
	 * The right title button on the home screen opens the message list. The intent's target is
	 * verified, and then that same intent builds the activity.
	 */
	private static YiHuanMessageListActivity messages() {
		MainActivity m = HomeTest.home();
		HomeTest.click(m.getWindow().getDecorView(), R.id.title_btn_right);
		Intent i = HomeTest.next(m);
		assertEquals(YiHuanMessageListActivity.class.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(YiHuanMessageListActivity.class, i).setup().get();
	}

	/**
	 * Clicks position p with a null view and id p. The consultation activity must be the next one
	 * started.
	 */
	private static Intent openRow(Activity a, ListView l, int p) {
		l.performItemClick(null, p, p);
		Intent next = HomeTest.next(a);
		assertEquals(YiHuanZiXunActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void latestMessagesOpenConsultation() {
		YiHuanMessageListActivity a = messages();
		ListView l = list(a, R.id.lv_message);
		assertEquals(3, l.getAdapter().getCount());
		assertEquals("刘芳", text(l, 0, R.id.tv_user_zixun));
		assertEquals("最近血压偏高，早上量是145/92，需要调整用药吗？", text(l, 2, R.id.tv_zixun_content));
		assertEquals(View.GONE, a.findViewById(R.id.rl_no_data).getVisibility());
		// Row 2 carries the question, order and group ids as string extras.
		Intent next = openRow(a, l, 2);
		assertEquals("8001", next.getStringExtra("QId"));
		assertEquals("7001", next.getStringExtra("costId"));
		assertEquals("4001", next.getStringExtra("rfqId"));
		View pull = a.findViewById(R.id.mPullRefreshView);
		// A negative dy drags upward to load more. The first pull leaves the footer showing its
		// idle label, and the second pull gets the no-more-data toast. settled waits for the pull
		// view to come back to rest before the refresh below.
		HomeTest.pull(pull, -600);
		View footer = ((AbPullToRefreshView) pull).getFooterView();
		TestServer.waitFor(() -> "上拉加载更多".equals(HomeTest.text(((ViewGroup) footer).getChildAt(1))), 10000);
		HomeTest.pull(pull, -600);
		HomeTest.toast("已经没有更多数据了");
		HomeTest.settled(pull);
		// Clones consultation 8005 under new ids and the store's current time, then inserts it
		// straight into the store. The downward pull that follows has to reload so that this
		// question becomes row 0 and the count reaches 4.
		JsonObject q = TestServer.store().find("consultations", "QId", "8005").deepCopy();
		q.addProperty("QId", "8099");
		q.addProperty("PQId", "8099");
		q.addProperty("QContent", "孩子发烧38.5度，需要去医院吗？");
		q.addProperty("createTime", TestServer.store().now());
		TestServer.store().table("consultations").add(q);
		HomeTest.pull(pull, 600);
		TestServer.waitFor(() -> l.getAdapter().getCount() == 4, 10000);
		assertEquals("孩子发烧38.5度，需要去医院吗？", text(l, 0, R.id.tv_zixun_content));
	}

	@Test
	public void latestMessagesAfterFailedLoad() {
		MainActivity m = HomeTest.home();
		// The message list's first load runs offline and must show the network toast. The finally
		// block turns the network back on even if that wait fails, so the rest of the test runs
		// online.
		TestServer.network(false);
		YiHuanMessageListActivity a;
		try {
			HomeTest.click(m.getWindow().getDecorView(), R.id.title_btn_right);
			a = Robolectric.buildActivity(YiHuanMessageListActivity.class, HomeTest.next(m)).setup().get();
			HomeTest.toast("网络连接失败");
		} finally {
			TestServer.network(true);
		}
		// A downward pull after reconnecting retries the load that failed.
		HomeTest.pull(a.findViewById(R.id.mPullRefreshView), 600);
		assertEquals("刘芳", text(list(a, R.id.lv_message), 0, R.id.tv_user_zixun));
	}

	@Test
	public void answerWithoutQuestionIdAsksForLongerText() {
		// Without a QId extra, this message is rejected locally with a length toast, which is read
		// without waiting.
		YiHuanZiXunActivity a = start(YiHuanZiXunActivity.class, "costId", "7001");
		send(a, "血压药怎么吃？");
		assertEquals("咨询内容不得少于15个字", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void answerCustomerWithPictures() throws Exception {
		YiHuanMessageListActivity m = messages();
		YiHuanZiXunActivity a = Robolectric.buildActivity(YiHuanZiXunActivity.class, openRow(m, list(m, R.id.lv_message), 2)).setup().get();
		ListView l = list(a, R.id.lv_zi_xun);
		assertEquals(3, l.getAdapter().getCount());
		assertEquals("按您说的减少了盐的摄入，这周血压降到了135/85。", text(l, 2, R.id.contentText));
		// Writes three 8×8 PNGs into the public Pictures directory so the image picker has files
		// to list.
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		for (String n : new String[] { "a.png", "b.png", "c.png" }) {
			try (FileOutputStream out = new FileOutputStream(new File(dir, n))) {
				out.write(Store.png(8, 8, 0x336699));
			}
		}
		a.findViewById(R.id.sendimg).performClick();
		ShadowActivity sa = Shadows.shadowOf(a);
		// The picture button starts the picker for a result. The picker is then built from that
		// exact intent.
		Intent pick = sa.getNextStartedActivityForResult().intent;
		assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
		Activity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, pick).setup().get();
		// In the picker's layout, child 1 of the root is the image list and child 0 is the confirm
		// control. Selecting positions 0 and 2 leaves two thumbnails in picLayout.
		ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		ListView pl = (ListView) root.getChildAt(1);
		pl.performItemClick(null, 0, 0);
		pl.performItemClick(null, 2, 2);
		root.getChildAt(0).performClick();
		// Hands the picker's result intent back to the consultation activity, as if the picker had
		// returned RESULT_OK.
		sa.receiveResult(pick, Activity.RESULT_OK, Shadows.shadowOf(picker).getResultIntent());
		assertEquals(2, ((LinearLayout) a.findViewById(R.id.picLayout)).getChildCount());
		send(a, "注意休息，一周后复诊。");
		// Waits until exactly one answer row exists for QId 8002 and the chat shows a fourth
		// entry. The row must carry the doctor's userId 1001, and the picture strip must then be
		// empty.
		TestServer.waitFor(() -> count("answers", "QId", "8002") == 1 && l.getAdapter().getCount() == 4, 10000);
		assertEquals("注意休息，一周后复诊。", text(l, 3, R.id.contentText));
		JsonObject ans = TestServer.store().find("answers", "QId", "8002");
		assertEquals("1001", Store.str(ans, "userId"));
		assertEquals(0, ((LinearLayout) a.findViewById(R.id.picLayout)).getChildCount());
	}

	@Test
	public void consultGroupNewQuestionTooShortThenSent() {
		// groupConsult mode with rfqId 7801: new questions are stored with QConditionValue 7801,
		// so counting those rows shows whether a send reached the store.
		ZiXunActivity a = start(ZiXunActivity.class, "serviceId", "9801", "serviceDictCode", "groupConsult", "rfqId", "7801");
		int before = count("consultations", "QConditionValue", "7801");
		send(a, "血压药怎么吃？");
		assertEquals("咨询内容不得少于15个字", ShadowToast.getTextOfLatestToast());
		assertEquals(before, count("consultations", "QConditionValue", "7801"));
		String q = "一位老年患者同时服用三种降压药仍控制不佳，下一步怎么办？";
		send(a, q);
		// The accepted question must be chat row 0 and exactly one new row. The input box must
		// also be cleared.
		ListView l = list(a, R.id.lv_zi_xun);
		assertEquals(q, text(l, 0, R.id.contentText));
		assertEquals(before + 1, count("consultations", "QConditionValue", "7801"));
		assertEquals("", ((EditText) a.findViewById(R.id.et_send_message)).getText().toString());
	}

	@Test
	public void consultGroupFollowUpAndEvaluateHidesInput() {
		// A follow-up on question 8801 is stored as a consultation whose PQId is 8801. needPingJia
		// is passed as a boolean extra and the right title then reads as the evaluate action.
		Intent i = new Intent(Intent.ACTION_MAIN).putExtra("QId", "8801").putExtra("rfqId", "7801").putExtra("needPingJia", true);
		ZiXunActivity a = Robolectric.buildActivity(ZiXunActivity.class, i).setup().get();
		ListView l = list(a, R.id.lv_zi_xun);
		assertEquals(2, l.getAdapter().getCount());
		send(a, "谢谢，已调整用药。");
		TestServer.waitFor(() -> l.getAdapter().getCount() == 3, 10000);
		assertEquals("谢谢，已调整用药。", text(l, 2, R.id.contentText));
		assertEquals("8801", Store.str(TestServer.store().find("consultations", "QContent", "谢谢，已调整用药。"), "PQId"));
		TextView right = (TextView) a.findViewById(R.id.title_tv_right);
		assertEquals("去评价", right.getText().toString());
		right.performClick();
		ShadowActivity sa = Shadows.shadowOf(a);
		// Evaluation starts for a result with docRelationId 7801. Returning RESULT_OK with no data
		// must hide the bottom input layout.
		Intent eval = sa.getNextStartedActivityForResult().intent;
		assertEquals(EvaluateActivity.class.getName(), eval.getComponent().getClassName());
		assertEquals("7801", eval.getStringExtra("docRelationId"));
		sa.receiveResult(eval, Activity.RESULT_OK, null);
		assertEquals(View.GONE, a.findViewById(R.id.bottomLayout).getVisibility());
	}

	@Test
	public void evaluateGroup() {
		EvaluateActivity a = start(EvaluateActivity.class, "docRelationId", "7801");
		TextView name = (TextView) a.findViewById(R.id.doctorName);
		// Group details load asynchronously, so the name field is polled until it is non-empty.
		// The avatar is polled until its drawable no longer comes from the default avatar
		// resource.
		TestServer.waitFor(() -> name.getText().length() > 0, 10000);
		assertEquals("心血管专家团", name.getText().toString());
		assertEquals("创建人:周平", ((TextView) a.findViewById(R.id.orgName)).getText().toString());
		assertEquals("90.0", ((TextView) a.findViewById(R.id.guanzhuText)).getText().toString());
		ImageView head = (ImageView) a.findViewById(R.id.iv_info_doc_head);
		TestServer.waitFor(() -> Shadows.shadowOf(head.getDrawable()).getCreatedFromResId() != R.mipmap.the_doctor_the_default_avatar1, 10000);
		// Choosing radio4 with comment text must finish the activity with RESULT_OK. It must also
		// store commentValue "95" for question 8801, and exactly one comment for group 7801.
		RadioButton r4 = (RadioButton) a.findViewById(R.id.radio4);
		r4.performClick();
		((EditText) a.findViewById(R.id.contentEdit)).setText("分析细致，建议可行");
		a.findViewById(R.id.title_tv_right).performClick();
		TestServer.waitFor(a::isFinishing, 10000);
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(a).getResultCode());
		JsonObject c = TestServer.store().find("comments", "QId", "8801");
		assertEquals("95", Store.str(c, "commentValue"));
		assertEquals("分析细致，建议可行", Store.str(c, "commentContent"));
		assertEquals(1, count("comments", "docRelationId", "7801"));
	}
}
