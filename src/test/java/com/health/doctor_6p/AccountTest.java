/*
 * Robolectric tests that drive the account screens through their views against the in-process
 * TestServer. They then check toasts, started intents, saved login preferences and rows in the
 * server's store. The tests cover sign-in, registration with an SMS code and the birthday wheels,
 * password reset and change, phone verification, email change and the update check. Helpers wrap
 * typing, clicking, waiting for toasts or intents, and reading the newest SMS code sent to a
 * number. setUp resets the server before each test.
 */
package com.health.doctor_6p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.util.AbSharedUtil;
import com.google.gson.JsonObject;
import com.health.doctor_6p.activity.ChangeEmailActivity;
import com.health.doctor_6p.activity.ChangePasswordActivity;
import com.health.doctor_6p.activity.ChangePhoneNumActivity;
import com.health.doctor_6p.activity.LoginActivity;
import com.health.doctor_6p.activity.RegisterActivity;
import com.health.doctor_6p.activity.WangJiPasswordActivity;
import com.health.doctor_6p.fragment.LoginFragment;
import com.health.doctor_6p.view.AbWheelView;
import com.health.doctor_6p.view.NumberProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import healthcloud.Store;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {

	@Before
	public void setUp() {
		TestServer.reset();
		// Sets Robolectric's SystemClock to the real current time, the same clock code() measures
		// with.
		android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
	}

	static <T extends Activity> T start(Class<T> c, Intent i) {
		// Without an intent, a plain explicit one for the class is used. setup() runs the activity
		// through its startup lifecycle until it is resumed.
		return Robolectric.buildActivity(c, i == null ? new Intent(RuntimeEnvironment.getApplication(), c) : i).setup().get();
	}

	static void type(Activity a, int id, String text) {
		EditText e = (EditText) a.findViewById(id);
		// Focus is set on the view and in the activity shadow, so focus-dependent code sees this
		// field as the current one.
		e.requestFocus();
		shadowOf(a).setCurrentFocus(e);
		e.setText(text);
	}

	static void click(Activity a, int id) {
		// Asserting the result of performClick fails the test when the view has no click listener.
		assertTrue(a.findViewById(id).performClick());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void toast(final String s) {
		// Server replies arrive asynchronously, so this polls for up to 10 seconds. Errors checked
		// locally are asserted directly instead.
		TestServer.waitFor(() -> s.equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	static View dialog(Activity a, int id) {
		View found = null;
		// If several dialog fragments contain the id, the last one found wins.
		for (Fragment f : a.getFragmentManager().getFragments())
			if (f instanceof DialogFragment && f.getView() != null && f.getView().findViewById(id) != null) found = f.getView();
		assertNotNull(found);
		return found;
	}

	static Intent next(final Activity a) {
		final Intent[] i = new Intent[1];
		// The intent is stored inside the wait condition, and each call consumes one started
		// activity.
		TestServer.waitFor(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null, 10000);
		return i[0];
	}

	static JsonObject user(String key, String value) {
		return TestServer.store().find("users", key, value);
	}

	static String code(String mobile) {
		return code(mobile, 1);
	}

	static String code(String mobile, int n) {
		// Waits until at least n codes were sent to this number, waits another half second, then
		// returns the newest code.
		TestServer.waitFor(() -> TestServer.store().rows("smsCodes", "target", mobile).size() >= n, 10000);
		long replied = System.currentTimeMillis() + 500;
		TestServer.waitFor(() -> System.currentTimeMillis() > replied, 5000);
		java.util.List<JsonObject> l = TestServer.store().rows("smsCodes", "target", mobile);
		return Store.str(l.get(l.size() - 1), "code");
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static View menu(MainActivity m) {
		return m.getFragmentManager().findFragmentById(R.id.fl_left_menu).getView();
	}

	static void signIn(LoginActivity a, String name, String pwd) {
		type(a, R.id.et_username, name);
		type(a, R.id.et_password, pwd);
		click(a, R.id.btn_login);
	}

	@Test
	public void loginActivitySignsIn() {
		TestServer.get();
		LoginActivity a = start(LoginActivity.class, null);
		click(a, R.id.btn_login);
		// Empty fields are rejected before any request, so the toast is already there.
		assertEquals("账号或密码不能为空", ShadowToast.getTextOfLatestToast());
		signIn(a, "doctor01", "wrong1");
		toast("用户名或密码错误");
		assertFalse(AbSharedUtil.getBoolean(app(), Constant.isLogin, false));
		signIn(a, "doctor01", "123456");
		assertEquals(MainActivity.class.getName(), next(a).getComponent().getClassName());
		assertTrue(AbSharedUtil.getBoolean(app(), Constant.isLogin, false));
		assertEquals("doctor01", AbSharedUtil.getString(app(), Constant.userName));
		// The saved token must map to the user id of doctor01 in the server store.
		assertEquals("1001", Store.str(TestServer.store().userByToken(AbSharedUtil.getString(app(), Constant.token)), "userId"));
		assertTrue(a.isFinishing());
	}

	private RegisterActivity register(String phone, int year, String pwd) {
		TestServer.get();
		RegisterActivity a = start(RegisterActivity.class, null);
		type(a, R.id.et_phone_number, phone);
		// Counting the existing codes lets code() wait for the one this click sends, not one from
		// an earlier registration with the same phone.
		int n = TestServer.store().rows("smsCodes", "target", phone).size() + 1;
		click(a, R.id.btn_get_yan_zheng_ma);
		type(a, R.id.et_yan_zheng_ma, code(phone, n));
		click(a, R.id.et_birthday_picker);
		TestServer.waitFor(() -> true, 100);
		View wheels = dialog(a, R.id.wheelView1);
		AbWheelView y = (AbWheelView) wheels.findViewById(R.id.wheelView1);
		// Moves back one year item for each year between now and the target year, counted from the
		// item the wheel opened on.
		y.setCurrentItem(y.getCurrentItem() - (Calendar.getInstance().get(Calendar.YEAR) - year));
		((AbWheelView) wheels.findViewById(R.id.wheelView2)).setCurrentItem(4);
		((AbWheelView) wheels.findViewById(R.id.wheelView3)).setCurrentItem(19);
		// Month item 4 and day item 19 are May and the 20th, so OK writes year-05-20.
		assertTrue(wheels.findViewById(R.id.okBtn).performClick());
		assertEquals(year + "-05-20", text(a, R.id.et_birthday_picker));
		// The caller expects this choice to be stored as gender 2.
		click(a, R.id.btn_sex_picker_woman);
		type(a, R.id.et_password, pwd);
		type(a, R.id.et_password_02, pwd);
		return a;
	}

	@Test
	public void registerCreatesUserAndLogsIn() {
		RegisterActivity a = register("13700000009", 1990, "12345");
		click(a, R.id.btn_upload_register);
		// The toast is asserted at once, so this five-digit password is refused without a server
		// round trip.
		assertEquals("密码格式不正确，请重新输入", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_password, "abc123");
		type(a, R.id.et_password_02, "abc123");
		String code = text(a, R.id.et_yan_zheng_ma);
		// Picks a wrong code that is sure to differ from the real one.
		type(a, R.id.et_yan_zheng_ma, code.equals("000000") ? "111111" : "000000");
		click(a, R.id.btn_upload_register);
		toast("验证码不正确");
		assertNull(user("mobile", "13700000009"));
		type(a, R.id.et_yan_zheng_ma, code);
		click(a, R.id.btn_upload_register);
		assertEquals(MainActivity.class.getName(), next(a).getComponent().getClassName());
		JsonObject u = user("mobile", "13700000009");
		assertEquals("abc123", Store.str(u, "password"));
		assertEquals("1990-05-20", Store.str(u, "birthDate"));
		assertEquals("2", Store.str(u, "gender"));
		assertTrue(AbSharedUtil.getBoolean(app(), Constant.isLogin, false));
		assertEquals("13700000009", AbSharedUtil.getString(app(), Constant.userName));

		// Registering the same phone again must fail and leave a single user row.
		RegisterActivity b = register("13700000009", 1990, "abc123");
		click(b, R.id.btn_upload_register);
		toast("注册失败");
		assertEquals(1, TestServer.store().rows("users", "mobile", "13700000009").size());
	}

	@Test
	public void registerRefusesMinors() {
		// A birth year ten years back fails the age check at once and creates no user.
		RegisterActivity a = register("13700000008", Calendar.getInstance().get(Calendar.YEAR) - 10, "abc123");
		click(a, R.id.btn_upload_register);
		assertEquals("请确保您已经年满十八岁", ShadowToast.getTextOfLatestToast());
		assertNull(user("mobile", "13700000008"));
	}

	@Test
	public void forgottenPasswordIsReset() {
		TestServer.get();
		LoginActivity login = start(LoginActivity.class, null);
		click(login, R.id.tv_wangji_password);
		WangJiPasswordActivity a = start(WangJiPasswordActivity.class, next(login));
		type(a, R.id.et_user_name, "nobody");
		click(a, R.id.btn_baocun_changed);
		toast("用户不存在");
		// Blanking user01's verified phone triggers the no-phone reply.
		user("userName", "user01").addProperty("identifyMobile", "");
		type(a, R.id.et_user_name, "user01");
		click(a, R.id.btn_baocun_changed);
		toast("无认证手机");
		type(a, R.id.et_user_name, "doctor01");
		click(a, R.id.btn_baocun_changed);
		TestServer.waitFor(() -> a.findViewById(R.id.ll_phone_renzheng).getVisibility() == View.VISIBLE, 10000);
		assertEquals("13800000001", text(a, R.id.et_phone_num));
		click(a, R.id.btn_get_yan_zheng_ma);
		String code = code("13800000001");
		// Checks that no alert still showing has the code in its message.
		assertFalse(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains(code));
		// Appending a digit guarantees a wrong code.
		type(a, R.id.et_yan_zheng_ma, code + "9");
		type(a, R.id.et_new_password, "newpw88");
		click(a, R.id.btn_baocun_changed);
		toast("验证码有误,请重新输入");
		type(a, R.id.et_yan_zheng_ma, code);
		click(a, R.id.btn_baocun_changed);
		toast("修改成功");
		assertEquals("newpw88", Store.str(user("userName", "doctor01"), "password"));

		// Afterwards the old password must fail and the new one must succeed.
		LoginActivity b = start(LoginActivity.class, null);
		signIn(b, "doctor01", "123456");
		toast("用户名或密码错误");
		signIn(b, "doctor01", "newpw88");
		assertEquals(MainActivity.class.getName(), next(b).getComponent().getClassName());
	}

	@Test
	public void changePasswordLogsOut() {
		TestServer.login("doctor01");
		MainActivity m = HomeTest.home();
		assertTrue(menu(m).findViewById(R.id.ll_change_password).performClick());
		Intent open = next(m);
		ChangePasswordActivity a = start(ChangePasswordActivity.class, open);
		// The toast is asserted at once, so a wrong old password is refused without waiting on the
		// server.
		type(a, R.id.et_old_password, "654321");
		type(a, R.id.et_new_password, "pw2016x");
		type(a, R.id.et_new_password_02, "pw2016x");
		click(a, R.id.btn_upload);
		assertEquals("您输入的原始密码不正确，请重新输入", ShadowToast.getTextOfLatestToast());
		// With the stored password changed, the request made with 123456 fails on the server while
		// the local check still passes. The stored password stays unchanged.
		user("userName", "doctor01").addProperty("password", "reset77");
		type(a, R.id.et_old_password, "123456");
		click(a, R.id.btn_upload);
		toast("修改失败，请重新尝试");
		assertEquals("reset77", Store.str(user("userName", "doctor01"), "password"));
		user("userName", "doctor01").addProperty("password", "123456");
		click(a, R.id.btn_upload);
		toast("更改成功,请重新登录");
		// The activity returns result code 1000. Feeding that result to MainActivity must bring up
		// LoginFragment.
		assertEquals(1000, shadowOf(a).getResultCode());
		assertEquals("pw2016x", Store.str(user("userName", "doctor01"), "password"));
		assertFalse(AbSharedUtil.getBoolean(app(), Constant.isLogin, false));
		shadowOf(m).receiveResult(open, 1000, null);
		TestServer.waitFor(() -> AppStartTest.shown(m) instanceof LoginFragment, 5000);
	}

	@Test
	public void verifyPhoneFromMenu() throws Exception {
		// With no verified phone, the menu label reads 手机认证. After a successful verification it
		// reads 更换手机.
		user("userName", "doctor01").addProperty("identifyMobile", "");
		TestServer.login("doctor01");
		MainActivity m = HomeTest.home();
		final TextView label = (TextView) menu(m).findViewById(R.id.tv_change_phone_num);
		TestServer.waitFor(() -> "手机认证".equals(label.getText().toString()), 10000);
		assertTrue(menu(m).findViewById(R.id.ll_change_phone_num).performClick());
		// Skips started activities until one opens ChangePhoneNumActivity without the fromIndex
		// extra.
		Intent open = next(m);
		while (!ChangePhoneNumActivity.class.getName().equals(open.getComponent().getClassName()) || open.hasExtra("fromIndex")) open = next(m);
		ChangePhoneNumActivity a = start(ChangePhoneNumActivity.class, open);
		assertEquals("13800000001", text(a, R.id.et_new_phone_num));
		type(a, R.id.et_new_phone_num, "13600000002");
		click(a, R.id.btn_baocun_changed);
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		click(a, R.id.btn_get_yan_zheng_ma);
		type(a, R.id.et_yan_zheng_ma, code("13600000002"));
		// Sends message 0 to the activity's private handler. The wait below then expects the phone
		// field to be enabled again.
		java.lang.reflect.Field countdown = ChangePhoneNumActivity.class.getDeclaredField("handler");
		countdown.setAccessible(true);
		((android.os.Handler) countdown.get(a)).sendEmptyMessage(0);
		TestServer.waitFor(() -> a.findViewById(R.id.et_new_phone_num).isEnabled(), 5000);
		// A number other than the one the code was sent to must be rejected, leaving the verified
		// phone empty.
		type(a, R.id.et_new_phone_num, "13600000003");
		click(a, R.id.btn_baocun_changed);
		toast("验证码不正确");
		assertEquals("", Store.str(user("userName", "doctor01"), "identifyMobile"));
		type(a, R.id.et_new_phone_num, "13600000002");
		click(a, R.id.btn_baocun_changed);
		toast("认证成功");
		JsonObject u = user("userName", "doctor01");
		assertEquals("13600000002", Store.str(u, "identifyMobile"));
		// Success sets both the verified mobile and the login mobile.
		assertEquals("13600000002", Store.str(u, "mobile"));
		// Feeding the result back lets the menu refresh its label.
		shadowOf(m).receiveResult(open, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		TestServer.waitFor(() -> "更换手机".equals(label.getText().toString()), 10000);
	}

	@Test
	public void changeEmailFromMenu() {
		TestServer.login("doctor01");
		MainActivity m = HomeTest.home();
		final TextView name = (TextView) menu(m).findViewById(R.id.tv_user_name);
		// Waits until the menu has loaded the user before opening the email screen.
		TestServer.waitFor(() -> "doctor01".equals(name.getText().toString()), 10000);
		assertTrue(menu(m).findViewById(R.id.ll_change_email).performClick());
		Intent open = next(m);
		while (!ChangeEmailActivity.class.getName().equals(open.getComponent().getClassName())) open = next(m);
		ChangeEmailActivity a = start(ChangeEmailActivity.class, open);
		assertEquals("13800000001", text(a, R.id.tv_phone_num));
		type(a, R.id.et_email, "not-an-email");
		// A malformed address is refused with an immediate toast.
		click(a, R.id.btn_get_yanzhengma);
		assertEquals("邮箱不能为空，或邮箱格式不正确", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_email, "wang.ming@health-cloud.example");
		click(a, R.id.btn_get_yanzhengma);
		// The code goes to the account's phone, the one shown on screen, not to the email address.
		type(a, R.id.et_yanzhengma, code("13800000001"));
		click(a, R.id.btn_queren_change);
		toast("更改成功");
		assertEquals("wang.ming@health-cloud.example", Store.str(user("userName", "doctor01"), "identifyEmail"));
		shadowOf(m).receiveResult(open, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		// Clicks again and again until the menu passes the new address as the identifyEmail extra,
		// which shows the menu has reloaded.
		TestServer.waitFor(() -> {
			assertTrue(menu(m).findViewById(R.id.ll_change_email).performClick());
			Intent i = shadowOf(m).getNextStartedActivity();
			return i != null && "wang.ming@health-cloud.example".equals(i.getStringExtra("identifyEmail"));
		}, 10000);
	}

	@Test
	public void checkForUpdate() throws Exception {
		TestServer.login("doctor01");
		MainActivity m = HomeTest.home();
		assertTrue(menu(m).findViewById(R.id.ll_check_version).performClick());
		toast("已经是最新版本");
		// Raising the server's version makes the next check offer an update dialog.
		TestServer.store().settings().addProperty("appVersion", "1.1");
		assertTrue(menu(m).findViewById(R.id.ll_check_version).performClick());
		TestServer.waitFor(() -> {
			for (Fragment f : m.getFragmentManager().getFragments())
				if (f.getView() != null && f.getView().findViewById(R.id.tv_alter) != null) return true;
			return false;
		}, 10000);
		View ask = dialog(m, R.id.tv_alter);
		assertEquals("有新的版本，是否进行更新", ((TextView) ask.findViewById(R.id.tv_alter)).getText().toString());
		// The right button accepts the update and starts a download, which this test expects to
		// fail with a toast.
		assertTrue(ask.findViewById(R.id.btn_right).performClick());
		toast("下载失败");
		NumberProgressBar bar = null;
		for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs())
			if (d.findViewById(R.id.progressBar) != null) bar = (NumberProgressBar) d.findViewById(R.id.progressBar);
		// progress is private, so it is read by reflection. The test expects 100 after the failed
		// download.
		java.lang.reflect.Field p = NumberProgressBar.class.getDeclaredField("progress");
		p.setAccessible(true);
		assertEquals(100, p.getInt(bar));
	}
}
