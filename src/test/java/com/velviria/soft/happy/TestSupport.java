package com.velviria.soft.happy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.velviria.soft.happy.jni.VelviriaApp;
import com.velviria.soft.happy.main.R;
import com.velviria.soft.happy.main.activity.LoginActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import localserver.LocalApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the tests that run the app against the local API server (started for each test class), with
 * waiting on the main looper for the server's answers and signing in.
 */
public abstract class TestSupport {
	protected static LocalApiServer sServer;

	@BeforeClass
	public static void startServer() {
		sServer = LocalApiServer.start();
	}

	@AfterClass
	public static void stopServer() {
		sServer.stop();
	}

	public static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Records the address of each request that the app queues from now on. */
	public static List<String> requestUrls() {
		final List<String> urls = Collections.synchronizedList(new ArrayList<String>());
		VelviriaApp.getInstance().getRequestQueue().addRequestEventListener((request, event) -> urls.add(request.getUrl()));
		return urls;
	}

	/** Requests were sent, all of them over HTTPS. */
	public static void assertAllHttps(List<String> urls) {
		assertTrue(urls.toString(), !urls.isEmpty() && urls.stream().allMatch(url -> url.startsWith("https://")));
	}

	/** Signs a seed user (password 123456) in on the login screen that `from` opened, or on a new one. */
	public static void signIn(Activity from, String userName) throws Exception {
		Intent intent = from == null ? new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
				: shadowOf(from).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((EditText) login.findViewById(R.id.et_login_username)).setText(userName);
		((EditText) login.findViewById(R.id.et_login_password)).setText("123456");
		login.findViewById(R.id.btn_login_login).performClick();
		waitFor(login::isFinishing);
	}
}
