/*
 * Robolectric tests drive four questionnaire screens against the shared TestServer and read
 * results back from its "questionnaires" store. Three screens share one flow and are described by
 * Q records (A, PSTRI, TCM); each record goes through newQuestionnaire, resumeAndSubmit and view,
 * and answerAll runs for A and TCM. The risk screen has its own ids and its own tests. Each test
 * starts a screen with intent extras, then moves through it with the ViewPager, the suspendBtn
 * question grid and the latest dialog. It then checks toasts, page numbers, and the stored row's
 * values and flag.
 */
package com.health.doctor_6p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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
import com.health.doctor_6p.activity.NewCustomDec;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import healthcloud.Store;

@RunWith(RobolectricTestRunner.class)
public class QuestionnaireTest {

	/**
	 * Holds one screen's details: its activity and the view ids of its pager, next and back
	 * controls and page number. It also holds the question count, the store type the screen
	 * writes, the ids of a seeded draft and a finished record, the entries expected when question
	 * 1 gets the first option and question 2 the second, and the two option labels clicked.
	 */
	static class Q {
		Class<? extends Activity> screen;
		int pager, next, back, index, count;
		String type, draft, done, first, second;
		String[] options;
	}

	/**
	 * For A, choosing "是" on question 1 must store "51_1" and "否" on question 2 must store "52_2",
	 * and the question grid must hold 60 items.
	 */
	static final Q A = q(Whn_Health_A_QuestionActivity.class, R.id.vp_heart_question, R.id.ll_nextLayout, R.id.ll_upLayout, R.id.txt_a_total, 60,
			"5", "9102", "9101", "51_1", "52_2", "是", "否");
	static final Q PSTRI = q(Whn_Health_Pstri_QuestionActivity.class, R.id.vp_heart_pstri_question, R.id.ll_pstri_nextLayout,
			R.id.ll_pstri_upLayout, R.id.txt_total, 50, "6", "9104", "9103", "1_1", "2_2", "从未", "很少");
	static final Q TCM = q(Jq_Health_Medicine_QuestionnaireActivity.class, R.id.vp_question, R.id.iv_right, R.id.iv_left, R.id.tv_index, 66,
			"3", "9106", "9105", "1_1_1", "1_2_2", "没有", "很少");

	/**
	 * The varargs must hold seven strings in this order: type, draft, done, first, second and the
	 * two option labels. Fewer strings throw ArrayIndexOutOfBoundsException.
	 */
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
	public void setUp() {
		// Each test gets a reset server and a doctor01 session written to the app's preferences
		// before any screen starts.
		TestServer.reset();
		TestServer.login("doctor01");
	}

	static Activity risk(String... extras) {
		// The risk screen is started only after a NewCustomDec activity has been set up with
		// gender "2". The activity returned is Ly_Health_Slow_Question.
		Robolectric.buildActivity(NewCustomDec.class, new Intent().putExtra("gender", "2")).setup();
		return start(Ly_Health_Slow_Question.class, extras);
	}

	static Activity start(Class<? extends Activity> c, String... extras) {
		Intent i = new Intent();
		// Extras come as key, value pairs, so an odd count throws ArrayIndexOutOfBoundsException,
		// and every value is put as a String.
		for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
		Activity a = Robolectric.buildActivity(c, i).setup().get();
		// AbDialogUtil adds its panels under the fragment tag "dialog", so this waits up to 10 s
		// until no such fragment is attached.
		TestServer.waitFor(() -> a.getFragmentManager().findFragmentByTag("dialog") == null, 10000);
		return a;
	}

	/**
	 * Searches depth-first, pre-order, for the first view of the type. A null text matches any
	 * view; otherwise the text must be equal exactly. The text check casts to TextView, so type
	 * must be a TextView subtype whenever text is given.
	 */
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
		// A fragment adapter gives the view of the fragment getItem returns. For other pagers the
		// page is the child whose first TextView starts with the question number: item 16 looks
		// for "17.". Null means the page is not attached yet.
		if (pager.getAdapter() instanceof FragmentPagerAdapter) return ((FragmentPagerAdapter) pager.getAdapter()).getItem(item).getView();
		for (int i = 0; i < pager.getChildCount(); i++) {
			TextView title = find(pager.getChildAt(i), TextView.class, null);
			if (title.getText().toString().startsWith((item + 1) + ".")) return pager.getChildAt(i);
		}
		return null;
	}

	static boolean checked(View v) {
		// Returns true when v or any descendant is a checked CompoundButton; this shows that a
		// restored answer appears selected.
		if (v instanceof CompoundButton) return ((CompoundButton) v).isChecked();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (checked(((ViewGroup) v).getChildAt(i))) return true;
		return false;
	}

	static void choose(Activity a, int pager, String option) {
		ViewPager p = (ViewPager) a.findViewById(pager);
		// Waits up to 5 s for the current page to exist, then clicks the first CompoundButton
		// labelled exactly option. A missing label gives a NullPointerException.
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
		// The grid sits in a PopupWindow that suspendBtn opens, so each call opens it again and
		// reads the latest one. Position p holds the state of question p+1; the tests expect 1 for
		// an answered question and 0 for an unanswered one.
		click(a, R.id.suspendBtn);
		return (GridView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gridView);
	}

	static void dialogButton(int id) {
		// This acts on whichever dialog opened last; what cancel_button and confirm_button do
		// differs from dialog to dialog.
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	static JsonObject row(String id) {
		return TestServer.store().find("questionnaires", "id", id);
	}

	static void waitFinished(Activity a) {
		TestServer.waitFor(a::isFinishing, 10000);
	}

	void newQuestionnaire(Q q) {
		// Rows of this type are counted before the screen starts, and the row at that index
		// afterwards is taken as the one the new screen created.
		int rows = TestServer.store().rows("questionnaires", "type", q.type).size();
		Activity a = start(q.screen, "userid", "1101", "eaId", "3101", "userCode", "C1101");
		JsonObject created = TestServer.store().rows("questionnaires", "type", q.type).get(rows);
		click(a, q.next);
		assertEquals("请先完成当前题 !", ShadowToast.getTextOfLatestToast());
		choose(a, q.pager, q.options[0]);
		click(a, q.next);
		assertEquals("2", text(a, q.index));
		// Question 2 is answered but left with back rather than next, and the saved values still
		// include it.
		choose(a, q.pager, q.options[1]);
		click(a, q.back);
		assertEquals("1", text(a, q.index));
		GridView grid = menu(a);
		assertEquals(q.count, grid.getAdapter().getCount());
		assertEquals(1, grid.getAdapter().getItem(1));
		assertEquals(0, grid.getAdapter().getItem(2));
		// Position 5 (question 6) lies past question 3, the first unanswered one, so the jump is
		// expected to be refused; position 2 (question 3) is allowed.
		grid.performItemClick(null, 5, 5);
		assertEquals("1", text(a, q.index));
		grid.performItemClick(null, 2, 2);
		assertEquals("3", text(a, q.index));
		// The title's right button opens the save dialog, and its cancel_button stores the draft
		// and finishes the screen.
		click(a, R.id.title_btn_right);
		dialogButton(R.id.cancel_button);
		waitFinished(a);
		assertEquals("暂存成功", ShadowToast.getTextOfLatestToast());
		String values = Store.str(created, "values");
		// The trailing ";" keeps the check from matching a longer entry that starts the same way.
		assertTrue(values, values.contains(q.first + ";") && values.contains(q.second + ";"));
		// Flag "0" marks a draft; resumeAndSubmit and view expect "1" once a record is submitted.
		assertEquals("0", Store.str(created, "flag"));
		assertEquals("1101", Store.str(created, "userId"));
	}

	void resumeAndSubmit(Q q) {
		Activity a = start(q.screen, "id", q.draft, "flag", "0", "userid", "1101", "eaId", "3101", "userCode", "C1101");
		ViewPager p = (ViewPager) a.findViewById(q.pager);
		assertTrue(checked(page(p, 0)));
		// Position count-1 is the last question, so the page number becomes count, e.g. "60" for
		// A.
		menu(a).performItemClick(null, q.count - 1, q.count - 1);
		assertEquals("" + q.count, text(a, q.index));
		click(a, R.id.title_btn_right);
		// With questions still unanswered, the title button asks first; confirm_button closes that
		// prompt and editing goes on.
		assertEquals("您还有题目没有答，需要提交暂存吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_text)).getText());
		dialogButton(R.id.confirm_button);
		choose(a, q.pager, q.options[1]);
		// Next on the last page opens the submit dialog instead of moving on.
		click(a, q.next);
		assertEquals("提交", ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button)).getText());
		dialogButton(R.id.cancel_button);
		waitFinished(a);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", Store.str(row(q.draft), "flag"));
		// split drops the trailing empty string, so "a;b;" gives 2 entries; the result must have
		// exactly one entry per question.
		assertEquals(q.count, Store.str(row(q.draft), "values").split(";").length);
	}

	void view(Q q) {
		// The finished record opens with its answers shown but disabled.
		Activity a = start(q.screen, "id", q.done, "flag", "1", "userid", "1101", "eaId", "3101", "userCode", "C1101");
		ViewPager p = (ViewPager) a.findViewById(q.pager);
		assertTrue(checked(page(p, 0)));
		assertFalse(find(page(p, 0), CompoundButton.class, q.options[1]).isEnabled());
		assertFalse(a.findViewById(R.id.title_btn_right).isClickable());
		Dialog before = ShadowDialog.getLatestDialog();
		click(a, R.id.title_btn_right);
		// The latest dialog is compared by identity before and after, so any new dialog would fail
		// this check.
		assertTrue(before == ShadowDialog.getLatestDialog());
		// Here the back key opens a dialog instead of finishing, and only its confirm_button
		// finishes the screen.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(a.isFinishing());
		dialogButton(R.id.confirm_button);
		assertTrue(a.isFinishing());
		assertEquals("1", Store.str(row(q.done), "flag"));
	}

	/** A new questionnaire carries no flag; answering every question ends on the submit dialog. */
	void answerAll(Q q) {
		Activity a = start(q.screen, "userid", "1101", "eaId", "3101", "userCode", "C1101");
		// Each pass answers the current page with the first option and presses next; the count-th
		// press opens the submit dialog instead of a page.
		for (int i = 0; i < q.count; i++) {
			choose(a, q.pager, q.options[0]);
			click(a, q.next);
		}
		assertEquals("提交", ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button)).getText());
	}

	@Test
	public void typeAAnswerAll() {
		answerAll(A);
	}

	@Test
	public void tcmAnswerAll() {
		answerAll(TCM);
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

	/**
	 * The risk screen uses these ids in place of a Q record.
	 */
	static final int NEXT = R.id.health_fillout_questionnare_next, NOW = R.id.health_fillout_questionnare_now_number,
			PAGER = R.id.health_fillout_questionnare_viewpager;

	@Test
	public void riskNewAndDraft() {
		// With no id extra a new type "0" row is created, found by the count taken before start,
		// and it keeps userinfoId from the extras.
		int rows = TestServer.store().rows("questionnaires", "type", "0").size();
		Activity a = risk("userId", "1101", "userinfoId", "2101", "eaId", "3101", "gender", "2", "flag", "0");
		JsonObject created = TestServer.store().rows("questionnaires", "type", "0").get(rows);
		assertEquals("2101", Store.str(created, "userinfoId"));
		// tv_all shows the total after a slash: "/62" here and "/50" for record 9108 below.
		assertEquals("/62", text(a, R.id.tv_all));
		click(a, NEXT);
		assertEquals("请先完成当前题!", ShadowToast.getTextOfLatestToast());
		// A null answer skips choosing on question 4 and only presses next, so that question has
		// no stored entry. Seven presses of next end on page 8.
		String[] answers = { "已婚", "大专及以上", "脑力劳动为主", null, "是", "否", "癌症" };
		for (String answer : answers) {
			if (answer != null) choose(a, PAGER, answer);
			click(a, NEXT);
		}
		assertEquals("8", text(a, NOW));
		click(a, R.id.health_fillout_questionnare_back);
		assertEquals("7", text(a, NOW));
		// Position 6 is question 7, which was answered with "癌症".
		assertEquals(1, menu(a).getAdapter().getItem(6));
		click(a, R.id.title_btn_right);
		assertEquals("是,暂存评估", ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button)).getText());
		dialogButton(R.id.cancel_button);
		waitFinished(a);
		assertEquals("暂存成功", ShadowToast.getTextOfLatestToast());
		// Entries run in question order with question 4 missing. The whole string is compared, so
		// any change in encoding fails this test.
		assertEquals("1_2;2_4;3_1;5_1;6_2;7_0,0,0,0,0,0,1-0,0,0,0,0,0,0;", Store.str(created, "values"));
		assertEquals("0", Store.str(created, "flag"));
	}

	/**
	 * Waits up to 5 s for page 0, whose "已婚" answer both seeded records 9107 and 9108 have
	 * selected.
	 */
	static ViewPager loaded(Activity a, String total) {
		ViewPager p = (ViewPager) a.findViewById(PAGER);
		assertEquals(total, text(a, R.id.tv_all));
		TestServer.waitFor(() -> page(p, 0) != null, 5000);
		assertTrue(find(page(p, 0), CompoundButton.class, "已婚").isChecked());
		return p;
	}

	/** Opens the picker the screen asked for, confirms what it shows and hands its result back. */
	static void confirmPicker(Activity a) {
		// Takes the intent the screen passed to startActivityForResult, runs the picker on it and
		// presses ok. The picker's result intent is then delivered as RESULT_OK; receiveResult
		// matches it to the request through the same intent.
		ShadowActivity.IntentForResult picker = Shadows.shadowOf(a).getNextStartedActivityForResult();
		Activity dialog = Robolectric.buildActivity(Cl_WenjuanSelectDialog.class, picker.intent).setup().get();
		click(dialog, R.id.btn_ok);
		Shadows.shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, Shadows.shadowOf(dialog).getResultIntent());
	}

	@Test
	public void riskResumeValidateSubmit() {
		Activity a = risk("id", "9108", "userId", "1102", "userinfoId", "2102", "eaId", "3102", "gender", "1",
				"flag", "0");
		ViewPager p = loaded(a, "/50");
		GridView grid = menu(a);
		assertEquals(2, grid.getAdapter().getItem(7));
		assertEquals(0, grid.getAdapter().getItem(49));
		grid.performItemClick(null, 16, 16);
		find(page(p, 16), EditText.class, null).setText("40");
		menu(a).performItemClick(null, 20, 20);
		choose(a, PAGER, "每周");
		// Choosing "每周" asks for a picker, and accepting it writes "每周1次，每次1" into the page.
		confirmPicker(a);
		assertTrue(find(page(p, 20), TextView.class, "每周1次，每次1") != null);
		menu(a).performItemClick(null, 25, 25);
		find(page(p, 25), EditText.class, null).setText("");
		click(a, NEXT);
		// An empty field on question 26 makes next refuse and stay on page 26.
		assertEquals("当前题还有未完成部分,请完成!", ShadowToast.getTextOfLatestToast());
		assertEquals("26", text(a, NOW));
		find(page(p, 25), EditText.class, null).setText("5");
		menu(a).performItemClick(null, 26, 26);
		// Question 27's time text opens a picker; accepting it must store ";27_7,30;".
		find(page(p, 26), TextView.class, "7 小时 30 分钟").performClick();
		confirmPicker(a);
		menu(a).performItemClick(null, 48, 48);
		EditText height = find(page(p, 48), EditText.class, null);
		height.setText("");
		click(a, NEXT);
		// An empty height on question 49 is refused with a different toast.
		assertEquals("请完善体检信息!", ShadowToast.getTextOfLatestToast());
		assertEquals("49", text(a, NOW));
		height.setText("172");
		click(a, NEXT);
		assertEquals("50", text(a, NOW));
		choose(a, PAGER, "是");
		click(a, NEXT);
		assertEquals("提 交", ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button)).getText());
		dialogButton(R.id.cancel_button);
		waitFinished(a);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		String values = Store.str(row("9108"), "values");
		assertEquals("1", Store.str(row("9108"), "flag"));
		// The last entry is keyed 60 although the screen shows 50 pages, so keys are not page
		// positions.
		assertTrue(values, values.contains(";17_32;") && values.contains(";27_7,30;") && values.contains(";21_0,0,0,0,1,1,1-0,1,1,2,") && values.endsWith(";60_1;"));
	}

	@Test
	public void riskViewAndExit() {
		// Record 9107 opened with flag "1" is read-only.
		Activity a = risk("id", "9107", "userId", "1101", "userinfoId", "2101", "eaId", "3101", "gender", "2",
				"flag", "1");
		loaded(a, "/62");
		menu(a).performItemClick(null, 58, 58);
		click(a, R.id.health_fillout_questionnare_back);
		assertEquals("57", text(a, NOW));
		assertFalse(a.findViewById(R.id.title_btn_right).isClickable());
		// The back key opens a dialog, and its confirm_button finishes the screen.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialogButton(R.id.confirm_button);
		assertTrue(a.isFinishing());
	}

	@Test
	public void riskWithoutFlagOffersSubmitOnLastPage() {
		// The same record 9107 opened without a flag is editable: next on position 61, the last of
		// 62, asks whether to submit or save a draft.
		Activity a = risk("id", "9107", "userId", "1101", "userinfoId", "2101", "eaId", "3101", "gender", "2");
		loaded(a, "/62");
		menu(a).performItemClick(null, 61, 61);
		click(a, NEXT);
		assertEquals("您的题已答完,请选择提交或者暂存?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_text)).getText());
	}
}
