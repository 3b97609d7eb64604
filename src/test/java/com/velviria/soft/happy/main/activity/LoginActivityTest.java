/*
 * Exercises LoginActivity against the test server. Empty fields are refused by toast. A wrong
 * password shows the server's message, while the right one signs in and closes the screen. A reply
 * whose decrypted body is not JSON is reported as a parse failure. Registration through
 * RegisterInfoActivity hands its result back, so login completes with the new account. Server
 * replies arrive asynchronously, so each outcome is awaited with waitFor on a toast or on
 * isFinishing.
 */
package com.velviria.soft.happy.main.activity;

import static com.velviria.soft.happy.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;
import com.velviria.soft.happy.TestSupport;
import com.velviria.soft.happy.main.R;
import com.velviria.soft.happy.util.cache.UserInfoProxy;
import com.velviria.soft.happy.util.web.AesDescUtil;

import java.net.InetSocketAddress;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends TestSupport {
	/**
	 * Only sets the field's text; no button is pressed.
	 */
	private static void type(LoginActivity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void emptyFieldsAreRefused() {
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		android.view.View field = activity.findViewById(R.id.et_login_username);
		int[] at = new int[2];
		field.getLocationInWindow(at);
		assertTrue("form below the title bar", field.getHeight() > 0
				&& at[1] + field.getHeight() <= activity.getWindow().getDecorView().getHeight());
		activity.findViewById(R.id.btn_login_login).performClick();
		// The username is checked before the password, so with both fields empty only the username
		// toast appears.
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		type(activity, R.id.et_login_username, "13800000000");
		activity.findViewById(R.id.btn_login_login).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rightPasswordSignsInAndWrongOneShowsTheServersMessage() throws Exception {
		// The URLs recorded from here on are passed to assertAllHttps at the end.
		List<String> urls = requestUrls();
		final LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		type(activity, R.id.et_login_username, "13800000000");
		type(activity, R.id.et_login_password, "wrong");
		activity.findViewById(R.id.btn_login_login).performClick();
		// The login reply arrives later, so the test waits for any toast before checking its text.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(UserInfoProxy.getInstance().isLoginSuccess());

		type(activity, R.id.et_login_password, "123456");
		activity.findViewById(R.id.btn_login_login).performClick();
		// A successful login finishes the activity, and that is the signal awaited here.
		waitFor(activity::isFinishing);
		assertTrue(UserInfoProxy.getInstance().isLoginSuccess());
		assertAllHttps(urls);
	}

	@Test
	public void aReplyThatIsNotJsonIsShownAsAFailure() throws Exception {
		// The reply is JSON whose Response field holds AesDescUtil-encrypted text that is not JSON
		// itself, so decryption succeeds and only the parse step fails.
		final byte[] reply = ("{\"Response\":\"" + new AesDescUtil().encrypt("不是JSON") + "\"}").getBytes("UTF-8");
		// Port 0 lets the system pick a free port; the handler answers every path with status 200
		// and the same body.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			ex.sendResponseHeaders(200, reply.length);
			ex.getResponseBody().write(reply);
			ex.close();
		});
		server.start();
		// Pointing the velviria.api.server property at this server sends the app's requests to it.
		System.setProperty("velviria.api.server", "http://127.0.0.1:" + server.getAddress().getPort());
		try {
			LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
			type(activity, R.id.et_login_username, "13800000000");
			type(activity, R.id.et_login_password, "123456");
			activity.findViewById(R.id.btn_login_login).performClick();
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("解析出错", ShadowToast.getTextOfLatestToast());
		} finally {
			server.stop(0);
			System.setProperty("velviria.api.server", sServer.url());
		}
	}

	@Test
	public void registrationSignsInWithTheNewAccount() throws Exception {
		final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.btn_login_register).performClick();
		// peek leaves the request queued; the next line takes it, and that same intent is later
		// passed to receiveResult.
		waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
		Intent intent = shadowOf(login).getNextStartedActivityForResult().intent;
		assertEquals(RegisterInfoActivity.class.getName(), intent.getComponent().getClassName());

		final RegisterInfoActivity register = Robolectric.buildActivity(RegisterInfoActivity.class, intent)
				.setup().get();
		register.findViewById(R.id.btn_register_user).performClick();
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		((EditText) register.findViewById(R.id.et_register_phonenumber)).setText("13900000001");
		register.findViewById(R.id.btn_register_user).performClick();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

		final android.widget.Button getCode = (android.widget.Button) register.findViewById(R.id.btn_register_getcode);
		// The code button starts with its plain label; after a click it shows a countdown text
		// ending with a retry suffix.
		assertEquals("获取验证码", getCode.getText().toString());
		getCode.performClick();
		waitFor(() -> getCode.getText().toString().endsWith(")重新获取"));
		// The code sent to this number is read back from the test server.
		String code = sServer.smsCode("13900000001");

		((EditText) register.findViewById(R.id.et_register_phonecode)).setText(code);
		register.findViewById(R.id.btn_register_user).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		((EditText) register.findViewById(R.id.et_register_password)).setText("secret");
		register.findViewById(R.id.btn_register_user).performClick();
		assertEquals("请输入用户昵称", ShadowToast.getTextOfLatestToast());
		((EditText) register.findViewById(R.id.et_register_nickname)).setText("新用户");
		// The agreement starts accepted, so this first click withdraws it and saving is refused;
		// the second click accepts it again.
		register.findViewById(R.id.tv_register_agreen).performClick();
		register.findViewById(R.id.btn_register_user).performClick();
		assertEquals("请同意 “服务条款”", ShadowToast.getTextOfLatestToast());
		register.findViewById(R.id.tv_register_agreen).performClick();
		register.findViewById(R.id.btn_register_user).performClick();
		waitFor(register::isFinishing);

		// The register screen's result code and data are handed to login here by hand, and login
		// should then finish with the new nickname.
		shadowOf(login).receiveResult(intent, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
		waitFor(login::isFinishing);
		assertEquals("新用户", UserInfoProxy.getInstance().getLoginInfo().nickName);
	}
}
