/*
 * Checks SettingActivity for a signed-in user. Each profile field is edited in its own screen,
 * saved on the server and shown. The avatar is taken by camera and uploaded. Empty names are
 * refused, a missing picture file is reported, and logout asks for confirmation before signing
 * out. Sub-screens opened with startActivityForResult are built by hand from the recorded intent,
 * and their results are handed back through receiveResult.
 */
package com.velviria.soft.happy.main.activity;

import static com.velviria.soft.happy.TestSupport.signIn;
import static com.velviria.soft.happy.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velviria.soft.happy.TestSupport;
import com.velviria.soft.happy.bean.UserInfo;
import com.velviria.soft.happy.main.MainActivity;
import com.velviria.soft.happy.main.R;
import com.velviria.soft.happy.util.cache.UserInfoProxy;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends TestSupport {
	/**
	 * Every test starts signed in as the same account.
	 */
	@Before
	public void signedIn() throws Exception {
		signIn(null, "13800000000");
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 刚显示的对话框的界面 */
	static View dialog(FragmentActivity a) {
		// Idling the main looper first commits a pending dialog-fragment transaction; the newest
		// fragment is then taken as the dialog, so an empty fragment list fails with an exception.
		shadowOf(Looper.getMainLooper()).idle();
		List<Fragment> list = a.getSupportFragmentManager().getFragments();
		return list.get(list.size() - 1).getView();
	}

	/** 在对话框里选第 province 个省，确定 */
	static void pickProvince(FragmentActivity a, int province) {
		View dlg = dialog(a);
		((ListView) dlg.findViewById(R.id.id_province)).performItemClick(null, province, province);
		dlg.findViewById(R.id.btn_confirm_dlg_ok).performClick();
	}

	/** 点击 id，建起它以 startActivityForResult 打开的页面 */
	private static Activity open(Activity from, int id) throws Exception {
		from.findViewById(id).performClick();
		// peek leaves the request queued, so save can later take the same intent and match the
		// result to it; the activity class is loaded from the intent's component name.
		Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
				intent).setup().get();
	}

	/** 点击保存，等页面关闭，把结果交回 */
	private static void save(Activity from, Activity screen, int id) throws Exception {
		screen.findViewById(id).performClick();
		// The test waits until the screen finishes, because its save may call the server first.
		waitFor(screen::isFinishing);
		shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent,
				shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	@Test
	public void profileIsShownChangedOnTheServerAndTheAvatarUploaded() throws Exception {
		List<String> urls = requestUrls();
		ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
		SettingActivity settings = controller.get();
		// The signed-in profile shows nickname, account id and sex, in that order.
		assertEquals("快乐小王 100001 男", text(settings, R.id.tv_setting_info_username) + " "
				+ text(settings, R.id.tv_setting_info_id) + " " + text(settings, R.id.tv_setting_info_sex));

		Activity screen = open(settings, R.id.area_setting_info_item1);
		((EditText) screen.findViewById(R.id.et_clear_nickname)).setText("新昵称");
		save(settings, screen, R.id.btn_my_nickname_save);
		assertEquals("新昵称", text(settings, R.id.tv_setting_info_username));
		// The real-name screen uses the same nickname layout and save button.
		screen = open(settings, R.id.area_setting_info_item3);
		((EditText) screen.findViewById(R.id.et_clear_nickname)).setText("李四");
		save(settings, screen, R.id.btn_my_nickname_save);
		screen = open(settings, R.id.area_setting_info_item4);
		screen.findViewById(R.id.tv_userinfo_sex_girl).performClick();
		save(settings, screen, R.id.btn_my_sex_save);
		assertEquals("女", text(settings, R.id.tv_setting_info_sex));
		screen = open(settings, R.id.area_setting_info_item5);
		screen.findViewById(R.id.tv_address_di).performClick();
		pickProvince((FragmentActivity) screen, 1);
		((EditText) screen.findViewById(R.id.et_address_detail)).setText("南京路2号");
		save(settings, screen, R.id.btn_my_address_save);
		assertAllHttps(urls);

		// 拍照：相机把照片存到 EXTRA_OUTPUT，然后上传
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		settings.findViewById(R.id.area_setting_modify_pic).performClick();
		dialog(settings).findViewById(R.id.btn_pic_by_take_camera).performClick();
		Intent camera = shadowOf(settings).peekNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Stands in for the camera: bytes are written to the file named by EXTRA_OUTPUT and the
		// result carries no data, so the app must read the photo from the path it chose.
		Files.write(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(),
				"photo bytes".getBytes("UTF-8"));
		shadowOf(settings).receiveResult(camera, Activity.RESULT_OK, null);
		// The upload is awaited until the stored head image path gets the server's upload prefix
		// for account 100001.
		waitFor(() -> UserInfoProxy.getInstance().getLoginInfo().headImage.startsWith("/Upload/User/100001_"));

		// 只留账号再回到设置：资料都从服务器取回
		UserInfo bare = new UserInfo();
		bare.userId = "U1";
		bare.accountID = "100001";
		UserInfoProxy.getInstance().setLoginUserInfo(bare);
		controller.pause().resume();
		waitFor(() -> "新昵称".equals(UserInfoProxy.getInstance().getLoginInfo().nickName));
		UserInfo u = UserInfoProxy.getInstance().getLoginInfo();
		// After the female option is chosen, sex is stored as 0, while the screen shows the female
		// label.
		assertEquals("李四 0 上海市 上海市 黄浦区 南京路2号", u.realName + " " + u.sex + " " + u.province + " " + u.city + " "
				+ u.district + " " + u.address);
		assertEquals("女", text(settings, R.id.tv_setting_info_sex));
		// The uploaded avatar is fetched back from the test server; the \A delimiter reads the
		// whole stream as one token.
		try (Scanner in = new Scanner(new URL(sServer.url() + u.headImage).openStream(), "UTF-8")) {
			assertEquals("photo bytes", in.useDelimiter("\\A").next());
		}
	}

	@Test
	public void emptyNickNameAndRealNameAreRefused() throws Exception {
		SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
		int[] items = { R.id.area_setting_info_item1, R.id.area_setting_info_item3 };
		String[] tips = { "请输入昵称", "请输入真实姓名" };
		for (int i = 0; i < 2; i++) {
			Activity screen = open(settings, items[i]);
			// open leaves the request queued and save is never called here, so the request is
			// removed to keep the queue empty for the next pass.
			shadowOf(settings).getNextStartedActivityForResult();
			// The clear button empties the prefilled field, so saving must be refused with that
			// field's own tip and the screen must stay open.
			screen.findViewById(R.id.iv_clear_nickname).performClick();
			screen.findViewById(R.id.btn_my_nickname_save).performClick();
			assertEquals(tips[i], ShadowToast.getTextOfLatestToast());
			assertFalse(screen.isFinishing());
		}
	}

	@Test
	public void aMissingAvatarFileIsNotUploaded() throws Exception {
		SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
		settings.findViewById(R.id.iv_setting_user_image).performClick();
		dialog(settings).findViewById(R.id.btn_pic_by_sd_card).performClick();
		Intent album = shadowOf(settings).getNextStartedActivityForResult().intent;
		// The album result points at a file that does not exist, and the refusal toast is expected
		// at once, with no wait.
		shadowOf(settings).receiveResult(album, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File("/no/such/picture.jpg"))));
		assertEquals("本地文件不存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logoutAsksFirstThenSignsOut() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.tv_login_nickname).performClick();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
				shadowOf(main.get()).getNextStartedActivity()).setup().get();
		assertEquals("退出登录", text(settings, R.id.btn_loginout));
		settings.findViewById(R.id.btn_loginout).performClick();
		assertEquals("你确定退出登录吗？", ((TextView) dialog(settings).findViewById(R.id.tv_show_info_dlg_confirm)).getText().toString());
		// Cancelling must leave the user signed in; the looper is idled so the dismissal is
		// processed before the check.
		dialog(settings).findViewById(R.id.btn_confirm_dlg_cancel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(UserInfoProxy.getInstance().isLoginSuccess());
		settings.findViewById(R.id.btn_loginout).performClick();
		// Confirming signs out at once and starts LoginActivity.
		dialog(settings).findViewById(R.id.btn_confirm_dlg_ok).performClick();
		assertFalse(UserInfoProxy.getInstance().isLoginSuccess());
		assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		// MainActivity refreshes its nickname label on resume.
		main.pause().resume();
		assertEquals("未登录", text(main.get(), R.id.tv_login_nickname));

		// A settings screen opened while signed out shows the login label on its button and sends
		// profile items to LoginActivity.
		settings = Robolectric.setupActivity(SettingActivity.class);
		assertEquals("登   录", text(settings, R.id.btn_loginout));
		settings.findViewById(R.id.area_setting_info_item4).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}
}
