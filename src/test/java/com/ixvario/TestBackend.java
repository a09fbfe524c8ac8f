package com.ixvario;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.ixvario.commonuse.Userhelper;

import java.io.File;
import java.util.function.BooleanSupplier;

import stubserver.BackendServer;

/** Starts the replacement backend on 127.0.0.1 and points the app's server setting at it. */
public final class TestBackend {
	private TestBackend() {
	}

	public static BackendServer start() throws Exception {
		BackendServer server = BackendServer.start(0, new File("stubs/server/data.json"));
		System.setProperty("ixvario.server", server.baseUrl());
		return server;
	}

	/** Runs the main looper until the condition holds (loopj answers from its own threads). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** The logged-in session the screens read. */
	public static void session(String token, String pass, String sign) {
		Userhelper.setUserToken(token);
		Userhelper.SetUserPass(pass);
		Userhelper.setUserSign(sign);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
