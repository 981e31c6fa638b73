/*
 * Holds one HealthCloudServer for the whole JVM, started on demand, plus helpers tests use around
 * it. The helpers cover reset, a switch that breaks the app's network, store access, a login that
 * writes session preferences, and waits. waitFor is the loop the other waits rely on: it advances
 * the main looper in 10 ms steps between real 10 ms sleeps until a condition holds.
 */
package com.health.doctor_6p;

import android.content.Context;
import android.os.Looper;

import com.ab.util.AbSharedUtil;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import healthcloud.HealthCloudServer;
import healthcloud.Store;

public class TestServer {
	private static HealthCloudServer server;
	private static String online;

	public static synchronized HealthCloudServer get() {
		try {
			if (server == null) {
				// Port 0 lets the system choose a free port; url() reports it and is published
				// under both properties.
				server = HealthCloudServer.start(0);
				System.setProperty("healthcloud.url", server.url());
				System.setProperty("healthcloud.app", server.url());
			}
			return server;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static HealthCloudServer reset() {
		try {
			get().reset();
			// The base URL is restored only if network was ever switched.
			if (online != null) network(true);
			return server;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Down points the app's requests at a closed local port, so they fail as on a lost network; reset brings it up. */
	public static void network(boolean up) {
		// The first call remembers the real base URL, so up always restores that one.
		if (online == null) online = Host.BaseUrl;
		Host.BaseUrl = up ? online : "http://127.0.0.1:1/";
	}

	public static Store store() {
		return get().store;
	}

	public static String login(String user) {
		JsonObject u = store().find("users", "userName", user);
		if (u == null) u = store().find("users", "mobile", user);
		String token = store().issueToken(u);
		Context c = RuntimeEnvironment.getApplication();
		AbSharedUtil.putBoolean(c, Constant.isLogin, true);
		AbSharedUtil.putString(c, Constant.userName, user);
		AbSharedUtil.putString(c, Constant.password, Store.str(u, "password"));
		AbSharedUtil.putString(c, Constant.token, token);
		AbSharedUtil.putString(c, Constant.userid, Store.str(u, "userId"));
		return token;
	}

	/** Whether the screen shows the loading panel. */
	public static boolean loading(android.app.Activity a) {
		for (android.app.Fragment f : a.getFragmentManager().getFragments())
			if (f instanceof android.app.DialogFragment && f.getView() != null && f.getView().findViewById(R.id.gvm_loading) != null) return true;
		return false;
	}

	public static void settle(final android.app.Activity a) {
		final long[] quiet = { System.currentTimeMillis() };
		waitFor(() -> {
			long now = System.currentTimeMillis();
			if (loading(a)) quiet[0] = now;
			// Done 300 ms after both the last sight of the panel and the server's last request: a
			// panel at 1000 and a request at 1200 finish at 1500. server is read directly, so
			// get() must have run first.
			return now - Math.max(quiet[0], server.lastRequest) > 300;
		}, 10000);
	}

	public static void waitFor(BooleanSupplier done, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			// Simulated looper time advances first, and the real sleep then lets background
			// threads run. A timeout raises an AssertionError naming the last toast.
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
			if (done.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out after " + ms + " ms; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
