/*
 * Runs the app under Robolectric against a local backend. It starts at the launcher activity and
 * keeps building whichever activity the previous one started. It then prints the visible text of
 * the last activity and saves a 360x640 picture of it. Nothing is asserted; the console log and
 * the PNG are the output.
 */
package com.ixvario;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.BackendServer;

/**
 * The start command (see README): the replacement backend on 127.0.0.1, then the app from its
 * launcher, following its own navigation to the first screen a user meets.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppLauncher {
	@Test
	public void launch() throws Exception {
		BackendServer server = TestBackend.start();
		Application app = RuntimeEnvironment.getApplication();
		System.out.println("=== backend " + server.baseUrl() + ", application " + app.getClass().getName());
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
		// Uses the first activity that matches MAIN/LAUNCHER in the app's package; found.get(0)
		// throws if none is declared.
		Intent next = new Intent(main).setClassName(app, found.get(0).activityInfo.name);
		Activity shown = null;
		while (next != null) {
			shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			System.out.println("=== started " + shown.getClass().getName());
			// Up to 50 rounds of 100 ms of looper time (5 s simulated) let delayed starts such as
			// a splash timer fire, stopping early once the activity finishes. The 20 ms real sleep
			// lets background threads deliver their answers.
			for (int i = 0; i < 50 && !shown.isFinishing(); i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(20);
			}
			// Null when the activity started nothing, which ends the loop with shown left as the
			// screen the user lands on.
			next = shadowOf(app).getNextStartedActivity();
		}
		System.out.println("=== showing activity: " + shown.getClass().getName());
		View root = shown.getWindow().getDecorView();
		print(root);
		// 360x640 px matches the w360dp-h640dp-mdpi qualifiers, where 1dp is 1px.
		Bitmap bmp = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("=== picture: target/start-screen.png");
		server.stop();
	}

	/**
	 * Prints the non-empty text of visible TextViews depth first; an invisible or gone view hides
	 * its whole subtree.
	 */
	private static void print(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
