package com.health.doctor_6p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.health.doctor_6p.activity.healthwenjuan.Cl_WenjuanSelectDialog;
import com.health.doctor_6p.activity.healthwenjuan.Jq_Health_Medicine_QuestionnaireActivity;
import com.health.doctor_6p.activity.healthwenjuan.Ly_Health_Slow_Question;
import com.health.doctor_6p.activity.healthwenjuan.Whn_Health_A_QuestionActivity;
import com.health.doctor_6p.activity.healthwenjuan.Whn_Health_Pstri_QuestionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import healthcloud.Store;

@RunWith(RobolectricTestRunner.class)
public class QuestionnaireTest {

	static class Q {
		Class<? extends Activity> screen;
		int pager, next, back, index, count;
		String type, draft, done, first, second;
		String[] options;
	}

	static final Q A = q(Whn_Health_A_QuestionActivity.class, R.id.vp_heart_question, R.id.ll_nextLayout, R.id.ll_upLayout, R.id.txt_a_total, 60,
			"5", "9102", "9101", "51_1", "52_2", "是", "否");
	static final Q PSTRI = q(Whn_Health_Pstri_QuestionActivity.class, R.id.vp_heart_pstri_question, R.id.ll_pstri_nextLayout,
			R.id.ll_pstri_upLayout, R.id.txt_total, 50, "6", "9104", "9103", "1_1", "2_2", "从未", "很少");
	static final Q TCM = q(Jq_Health_Medicine_QuestionnaireActivity.class, R.id.vp_question, R.id.iv_right, R.id.iv_left, R.id.tv_index, 66,
			"3", "9106", "9105", "1_1_1", "1_2_2", "没有", "很少");

	static Q q(Class<? extends Activity> screen, int pager, int next, int back, int index, int count, String... s) {
		Q q = new Q();
		q.screen = screen;
		q.pager = pager;
		q.next = next;
		q.back = back;
		q.index = index;
		q.count = count;
		q.type = s[0];
		q.draft = s[1];
		q.done = s[2];
		q.first = s[3];
		q.second = s[4];
		q.options = new String[] { s[5], s[6] };
		return q;
	}

	@Before
	public void setUp() throws Exception {
		TestServer.reset();
		TestServer.login("doctor01");
		File db = new File(RuntimeEnvironment.getApplication().getFilesDir(), "healthquestionnaire.db");
		InputStream in = RuntimeEnvironment.getApplication().getAssets().open("healthquestionnaire.db");
		FileOutputStream out = new FileOutputStream(db);
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
		out.close();
		in.close();
	}

	static Activity start(Class<? extends Activity> c, String... extras) {
		Intent i = new Intent();
		for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
		Activity a = Robolectric.buildActivity(c, i).setup().get();
		TestServer.waitFor(() -> a.getFragmentManager().findFragmentByTag("dialog") == null, 10000);
		return a;
	}

	static <T extends View> T find(View root, Class<T> type, String text) {
		if (type.isInstance(root) && (text == null || ((TextView) root).getText().toString().equals(text))) return type.cast(root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type, text);
				if (found != null) return found;
			}
		return null;
	}

	static View page(ViewPager pager, int item) {
		if (pager.getAdapter() instanceof FragmentPagerAdapter) return ((Fragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(item)).getView();
		for (int i = 0; i < pager.getChildCount(); i++) {
			TextView title = find(pager.getChildAt(i), TextView.class, null);
			if (title.getText().toString().startsWith((item + 1) + ".")) return pager.getChildAt(i);
		}
		return null;
	}

	static boolean checked(View v) {
		if (v instanceof CompoundButton) return ((CompoundButton) v).isChecked();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (checked(((ViewGroup) v).getChildAt(i))) return true;
		return false;
	}

	static void choose(Activity a, int pager, String option) {
		ViewPager p = (ViewPager) a.findViewById(pager);
		TestServer.waitFor(() -> page(p, p.getCurrentItem()) != null, 5000);
		find(page(p, p.getCurrentItem()), CompoundButton.class, option).performClick();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static GridView menu(Activity a) {
		click(a, R.id.suspendBtn);
		return (GridView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gridView);
	}

	static void dialogButton(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	static JsonObject row(String id) {
		return TestServer.store().find("questionnaires", "id", id);
	}

	static void waitFinished(Activity a) {
		TestServer.waitFor(a::isFinishing, 10000);
	}

	void newQuestionnaire(Q q) {
		int rows = TestServer.store().rows("questionnaires", "type", q.type).size();
		Activity a = start(q.screen, "userid", "1101", "eaId", "3101", "userCode", "C1101");
		JsonObject created = TestServer.store().rows("questionnaires", "type", q.type).get(rows);
		click(a, q.next);
		assertEquals("请先完成当前题 !", ShadowToast.getTextOfLatestToast());
		choose(a, q.pager, q.options[0]);
		click(a, q.next);
		assertEquals("2", text(a, q.index));
		choose(a, q.pager, q.options[1]);
		click(a, q.back);
		assertEquals("1", text(a, q.index));
		GridView grid = menu(a);
		assertEquals(q.count, grid.getAdapter().getCount());
		assertEquals(1, grid.getAdapter().getItem(1));
		assertEquals(0, grid.getAdapter().getItem(2));
		grid.performItemClick(null, 5, 5);
		assertEquals("1", text(a, q.index));
		grid.performItemClick(null, 2, 2);
		assertEquals("3", text(a, q.index));
		click(a, R.id.title_btn_right);
		dialogButton(android.R.id.button2);
		waitFinished(a);
		assertEquals("暂存成功", ShadowToast.getTextOfLatestToast());
		String values = Store.str(created, "values");
		assertTrue(values, values.contains(q.first + ";") && values.contains(q.second + ";"));
		assertEquals("0", Store.str(created, "flag"));
		assertEquals("1101", Store.str(created, "userId"));
	}

	void resumeAndSubmit(Q q) {
		Activity a = start(q.screen, "id", q.draft, "flag", "0", "userid", "1101", "eaId", "3101", "userCode", "C1101");
		ViewPager p = (ViewPager) a.findViewById(q.pager);
		assertTrue(checked(page(p, 0)));
		menu(a).performItemClick(null, q.count - 1, q.count - 1);
		assertEquals("" + q.count, text(a, q.index));
		click(a, R.id.title_btn_right);
		assertEquals("您还有题目没有答，需要提交暂存吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.title)).getText());
		dialogButton(android.R.id.button1);
		choose(a, q.pager, q.options[1]);
		click(a, q.next);
		assertEquals("提交", ((Button) ShadowDialog.getLatestDialog().findViewById(android.R.id.button2)).getText());
		dialogButton(android.R.id.button2);
		waitFinished(a);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", Store.str(row(q.draft), "flag"));
		assertEquals(q.count, Store.str(row(q.draft), "values").split(";").length);
	}

	void view(Q q) {
		Activity a = start(q.screen, "id", q.done, "flag", "1", "userid", "1101", "eaId", "3101", "userCode", "C1101");
		ViewPager p = (ViewPager) a.findViewById(q.pager);
		assertTrue(checked(page(p, 0)));
		assertFalse(find(page(p, 0), CompoundButton.class, q.options[1]).isEnabled());
		assertFalse(a.findViewById(R.id.title_btn_right).isClickable());
		Dialog before = ShadowDialog.getLatestDialog();
		click(a, R.id.title_btn_right);
		assertTrue(before == ShadowDialog.getLatestDialog());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(a.isFinishing());
		dialogButton(android.R.id.button1);
		assertTrue(a.isFinishing());
		assertEquals("1", Store.str(row(q.done), "flag"));
	}

	@Test
	public void typeANew() {
		newQuestionnaire(A);
	}

	@Test
	public void typeAResumeSubmit() {
		resumeAndSubmit(A);
	}

	@Test
	public void typeAView() {
		view(A);
	}

	@Test
	public void pstriNew() {
		newQuestionnaire(PSTRI);
	}

	@Test
	public void pstriResumeSubmit() {
		resumeAndSubmit(PSTRI);
	}

	@Test
	public void pstriView() {
		view(PSTRI);
	}

	@Test
	public void tcmNew() {
		newQuestionnaire(TCM);
	}

	@Test
	public void tcmResumeSubmit() {
		resumeAndSubmit(TCM);
	}

	@Test
	public void tcmView() {
		view(TCM);
	}
}
