/*
 * Drives the app from the splash screen through login, logout and exit under Robolectric, with
 * TestServer.reset run before every test so each starts from the same server data. launch waits
 * for the splash screen to start MainActivity and then builds MainActivity from that captured
 * intent. shown reports which fragment fills the content frame, so the tests identify screens by
 * fragment type. Tests that expect a logged-in start call TestServer.login before launching, and
 * results are checked against both the shared preferences and the server store.
 */
package com.health.doctor_6p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ab.util.AbSharedUtil;
import com.health.doctor_6p.activity.SplashActivity;
import com.health.doctor_6p.fragment.ContentFragment;
import com.health.doctor_6p.fragment.CustomFragment;
import com.health.doctor_6p.fragment.FindFragment;
import com.health.doctor_6p.fragment.LoginFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Before
	public void setUp() {
		TestServer.reset();
	}

	/**
	 * Builds the splash screen, requires its image to be visible at once, then polls for up to 15
	 * s for the next started activity. That activity must be MainActivity and the splash must be
	 * finishing. MainActivity is built from the same intent, so any extras the splash put on it
	 * reach the activity.
	 */
	static MainActivity launch() {
		final SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		assertTrue(splash.findViewById(R.id.iv_splsh).isShown());
		// A one-element array lets the polling lambda hand the intent back out, because a lambda
		// can only capture effectively final locals.
		final Intent[] next = new Intent[1];
		TestServer.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null, 15000);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		assertTrue(splash.isFinishing());
		return Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
	}

	/**
	 * Returns the first fragment in manager order that sits in fl_content and is visible, or null
	 * if none is. The visibility check skips fragments that are still registered but not on
	 * screen.
	 */
	static Fragment shown(MainActivity main) {
		for (Fragment f : main.getFragmentManager().getFragments()) {
			if (f.getId() == R.id.fl_content && f.isVisible()) return f;
		}
		return null;
	}

	/**
	 * Only fills the two fields and clicks. Any server reply arrives later, so callers wait on a
	 * toast or on the shown fragment.
	 */
	private static void login(MainActivity main, String name, String password) {
		((EditText) main.findViewById(R.id.et_username)).setText(name);
		((EditText) main.findViewById(R.id.et_password)).setText(password);
		main.findViewById(R.id.btn_login).performClick();
	}

	@Test
	public void launchWithoutLoginShowsLoginScreen() {
		MainActivity main = launch();
		assertTrue(shown(main) instanceof LoginFragment);
		assertEquals(View.GONE, main.findViewById(R.id.ll_bottom).getVisibility());
		assertNotNull(((ImageView) main.findViewById(R.id.title_btn_left)).getDrawable());
	}

	@Test
	public void loginOpensHomeScreen() {
		final MainActivity main = launch();
		// The empty-password toast is read straight away with no wait, so this check runs before
		// any request is sent. The wrong-password case below needs the server reply and therefore
		// polls.
		login(main, "doctor01", "");
		assertEquals("账号或密码不能为空", ShadowToast.getTextOfLatestToast());
		login(main, "doctor01", "wrong");
		TestServer.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertTrue(shown(main) instanceof LoginFragment);
		// A rejected login must leave isLogin false.
		assertFalse(AbSharedUtil.getBoolean(main, Constant.isLogin, false));

		login(main, "doctor01", "123456");
		TestServer.waitFor(() -> shown(main) instanceof ContentFragment, 10000);
		assertTrue(AbSharedUtil.getBoolean(main, Constant.isLogin, false));
		assertEquals("doctor01", AbSharedUtil.getString(main, Constant.userName));
		assertEquals("123456", AbSharedUtil.getString(main, Constant.password));
		// The saved token must resolve to a user in the server store, which ties it to a real
		// login rather than to a local value.
		assertNotNull(TestServer.store().userByToken(AbSharedUtil.getString(main, Constant.token)));
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_bottom).getVisibility());

		main.findViewById(R.id.ll_kehu).performClick();
		TestServer.waitFor(() -> shown(main) instanceof CustomFragment, 5000);
		main.findViewById(R.id.ll_faxian).performClick();
		TestServer.waitFor(() -> shown(main) instanceof FindFragment, 5000);
		assertNotNull(((ImageView) main.findViewById(R.id.title_btn_left)).getDrawable());
		// The left title button toggles the side menu: the first click opens it and the second
		// closes it.
		main.findViewById(R.id.title_btn_left).performClick();
		assertTrue(main.menu.isMenuShowing());
		main.findViewById(R.id.title_btn_left).performClick();
		assertFalse(main.menu.isMenuShowing());
	}

	@Test
	public void launchWhileLoggedInLogsInAgain() {
		// The server-side session exists, but the saved token is overwritten with "old". The
		// assertion below passes only if the token saved after launch resolves in the store.
		TestServer.login("doctor01");
		AbSharedUtil.putString(org.robolectric.RuntimeEnvironment.getApplication(), Constant.token, "old");
		MainActivity main = launch();
		assertNotNull(TestServer.store().userByToken(AbSharedUtil.getString(main, Constant.token)));
		assertTrue(shown(main) instanceof ContentFragment);
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_bottom).getVisibility());

		AbSharedUtil.putString(main, Constant.token, "old");
		// The op call returns the handler it replaces, which is kept in login[0]. The wrapper
		// sleeps 3100 ms and then delegates to that original handler, so relaunching the splash
		// meets a slow login. The finally block puts the original back even if the wait fails.
		final healthcloud.Op[] login = new healthcloud.Op[1];
		login[0] = TestServer.get().op("login", c -> {
			Thread.sleep(3100);
			return login[0].handle(c);
		});
		try {
			final SplashActivity slow = Robolectric.setupActivity(SplashActivity.class);
			TestServer.waitFor(() -> shadowOf(slow).getNextStartedActivity() != null, 15000);
		} finally {
			TestServer.get().op("login", login[0]);
		}
		// After the slow relaunch, the user must still be logged in with a token the store
		// recognises.
		assertTrue(AbSharedUtil.getBoolean(main, Constant.isLogin, false));
		assertNotNull(TestServer.store().userByToken(AbSharedUtil.getString(main, Constant.token)));
	}

	@Test
	public void logoutReturnsToLoginScreen() {
		TestServer.login("doctor01");
		MainActivity main = HomeTest.home();
		main.findViewById(R.id.btn_logout).performClick();
		final android.app.Dialog[] d = new android.app.Dialog[1];
		// Polls the shown dialogs for one that is showing and has btn_right. If several match, the
		// last one wins.
		TestServer.waitFor(() -> {
			for (android.app.Dialog x : ShadowDialog.getShownDialogs())
				if (x.isShowing() && x.findViewById(R.id.btn_right) != null) d[0] = x;
			return d[0] != null;
		}, 5000);
		d[0].findViewById(R.id.btn_right).performClick();
		TestServer.waitFor(() -> shown(main) instanceof LoginFragment, 5000);
		assertFalse(AbSharedUtil.getBoolean(main, Constant.isLogin, false));
		assertEquals(View.GONE, main.findViewById(R.id.ll_bottom).getVisibility());
	}

	@Test
	public void backTwiceExits() {
		// Built directly, without the splash screen. The first back press only shows the toast and
		// leaves the activity running. The second press finishes it.
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}
}
