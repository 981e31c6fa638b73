/*
 * Launches SplashActivity, polls up to 20 s for the intent it starts next, then builds
 * MainActivity with that intent and lets the main looper run for 3 s. Every visible non-empty text
 * in the decor view tree is printed, and the tree is drawn into an ARGB_8888 bitmap that is
 * written as a PNG.
 */
package com.health.doctor_6p;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.health.doctor_6p.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The program's start (not a test): the server from stubs/ comes up, SplashActivity is launched in
 * Robolectric against it, and the screen it reaches is printed and saved as target/screen.png.
 * Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		// get() starts the server and sets the healthcloud.* properties before the splash activity
		// exists.
		System.out.println("health-cloud server at " + TestServer.get().url());
		final Activity splash = Robolectric.setupActivity(SplashActivity.class);
		// A one-slot array lets the lambda store the intent it found.
		final Intent[] next = new Intent[1];
		TestServer.waitFor(() -> (next[0] = Shadows.shadowOf(splash).getNextStartedActivity()) != null, 20000);
		// The activity is built as MainActivity whatever component next[0] names.
		Activity screen = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
		long end = System.currentTimeMillis() + 3000;
		// This is a 3 s pause that keeps idling the main looper; the 10 s limit is never reached.
		TestServer.waitFor(() -> System.currentTimeMillis() > end, 10000);
		View root = screen.getWindow().getDecorView();
		System.out.println("screen: " + screen.getClass().getSimpleName());
		print(root);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		new java.io.File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/screen.png");
	}

	/**
	 * Hidden views and their subtrees are skipped. Buttons and fields print too, being TextView
	 * subclasses.
	 */
	private static void print(View view) {
		if (!view.isShown()) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
