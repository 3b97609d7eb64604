/*
 * Robolectric tests that drive MainActivity's shell. Each tab button swaps the fragment shown
 * inside the sliding pane's content fragment, each tab's head button opens the pane, and back
 * closes it. With the pane closed, two backs in a row finish the activity. A second test reads the
 * side menu: the notice text, the nickname, and which activity each entry starts, first logged out
 * and then after a user is set in UserInfoProxy and the activity is paused and resumed. A third
 * test checks that a location simulated after destroy leaves the latitude at its default.
 */
package com.velviria.soft.happy.main;

import static com.velviria.soft.happy.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.velviria.soft.happy.TestSupport;
import com.velviria.soft.happy.bean.UserInfo;
import com.velviria.soft.happy.main.activity.AppointmentLookHouseActivity;
import com.velviria.soft.happy.main.activity.LoginActivity;
import com.velviria.soft.happy.main.activity.ReceiveAddressActivity;
import com.velviria.soft.happy.main.activity.SettingActivity;
import com.velviria.soft.happy.main.activity.ShowMyCollectionActivity;
import com.velviria.soft.happy.main.activity.ShowWebViewInfoActivity;
import com.velviria.soft.happy.main.buy.ShowBuyOrderActivity;
import com.velviria.soft.happy.util.cache.UserInfoProxy;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends TestSupport {
	/**
	 * Takes the last fragment in the content fragment's child manager as the one on screen; an
	 * empty list makes get(-1) throw.
	 */
	private static Fragment shownTab(MainActivity activity) {
		List<Fragment> content = activity.getSupportFragmentManager().findFragmentById(R.id.slidingpane_content)
				.getChildFragmentManager().getFragments();
		return content.get(content.size() - 1);
	}

	/**
	 * Calls onKeyDown directly with only a key-down event, so the activity's own back handling
	 * runs without going through key dispatch or a key-up.
	 */
	private static void back(MainActivity activity) {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** Runs the pane's slide as its frames would (Robolectric draws no frames that scroll it). */
	private static void slide(MainActivity activity) {
		// Robolectric draws no frames, so this is 60 frames of 16 ms, about 960 ms in all. Each
		// computeScroll moves the pane one step, and idleFor advances the main looper clock so the
		// time-based scroll makes progress between calls.
		for (int frame = 0; frame < 60; frame++) {
			activity.getSlidingPaneLayout().computeScroll();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
	}

	@Test
	public void shellSwitchesTabsOpensTheMenuAndExitsOnTheSecondBack() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// Runs work posted during setup so the first tab fragment is committed before shownTab
		// reads it.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shownTab(activity) instanceof TabIndexFragment);

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(22.54);
		fix.setLongitude(114.06);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		// A second fix at latitude 30 must be ignored: after it the activity still reports 22.54,
		// so only the first fix is kept.
		fix.setLatitude(30.0);
		shadowOf(lm).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(22.54, activity.getmLatitude(), 1e-9);
		assertEquals(114.06, activity.getmLongitude(), 1e-9);

		// buttons and tabs are parallel arrays: buttons[i] is the head button inside tab i that
		// opens the menu.
		int[] buttons = { R.id.iv_headfrg_open_main_index, R.id.iv_headfrg_open_main_buy,
				R.id.iv_headfrg_open_main_goodfood, R.id.iv_headfrg_open_main_newhouse,
				R.id.iv_headfrg_open_main_renthouse };
		Class<?>[] tabs = { TabIndexFragment.class, TabBuyFragment.class, TabGoodFoodFragment.class,
				TabNewHouseFragment.class, TabRentHouseFragment.class };
		// Walks from the last tab back to the first, so the first click leaves the index tab and
		// the loop ends back on it.
		for (int i = 4; i >= 0; i--) {
			// Relies on the five tab button ids being consecutive integers starting at tv_btn1.
			activity.findViewById(R.id.tv_btn1 + i).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(tabs[i].isInstance(shownTab(activity)));
			activity.findViewById(buttons[i]).performClick();
			slide(activity);
			assertTrue(activity.getSlidingPaneLayout().isOpen());
			back(activity);
			slide(activity);
			assertFalse(activity.getSlidingPaneLayout().isOpen());
		}

		// Once the pane is closed, the first back only shows the exit tip and the second one
		// finishes.
		back(activity);
		assertEquals(activity.getString(R.string.app_exit_tip), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		back(activity);
		assertTrue(activity.isFinishing());
	}

	/**
	 * Clicks the view and describes the activity it started: the class name, plus " title url"
	 * when the intent has extras. If the click starts nothing, the intent is null and this throws.
	 */
	private static String opened(MainActivity activity, int id) {
		activity.findViewById(id).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent.getComponent().getClassName() + (intent.getExtras() == null ? ""
				: " " + intent.getStringExtra("Bundle_KEY_Title") + " " + intent.getStringExtra("Bundle_KEY_Url"));
	}

	@Test
	public void sideMenuShowsTheUserTheNoticesAndOpensItsEntries() throws Exception {
		// Keeps the controller so the same activity can be paused and resumed later.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		final TextView notice = (TextView) activity.findViewById(R.id.mtv_left_menu_show);
		waitFor(() -> notice.getText().toString().contains("新用户注册即送优惠券   五一活动火热进行中"));
		assertEquals("未登录", ((TextView) activity.findViewById(R.id.tv_login_nickname)).getText().toString());
		// While logged out, the four member entries and the nickname all lead to LoginActivity.
		for (int id : new int[] { R.id.btn_left_menu_item1, R.id.btn_left_menu_item2, R.id.btn_left_menu_item4,
				R.id.btn_left_menu_item6, R.id.tv_login_nickname }) {
			assertEquals(LoginActivity.class.getName(), opened(activity, id));
		}
		assertEquals(SettingActivity.class.getName(), opened(activity, R.id.btn_left_menu_item3));
		// The help entry opens the web view with the title 联系客服 and a URL starting "http"; items 7
		// to 9 are matched on their full title and URL.
		assertTrue(opened(activity, R.id.btn_left_menu_item5).startsWith(ShowWebViewInfoActivity.class.getName() + " 联系客服 http"));
		assertTrue(opened(activity, R.id.btn_left_menu_item7).endsWith(" 关于我们 https://api.user.app.example/InfoView/AboutUs?ProjectCode=XunHuiWang"));
		assertTrue(opened(activity, R.id.btn_left_menu_item8).endsWith(" 常见问题 https://api.user.app.example/InfoView/FAQ?ProjectCode=XunHuiWang"));
		assertTrue(opened(activity, R.id.btn_left_menu_item9).endsWith(" 反馈 https://api.user.app.example/InfoView/Feedback?ProjectCode=XunHuiWang"));

		UserInfo user = new UserInfo();
		user.userId = "U1";
		user.nickName = "快乐小王";
		// Logging in here and then pausing and resuming is what refreshes the nickname, so the
		// test depends on the menu re-reading the user on resume.
		UserInfoProxy.getInstance().setLoginUserInfo(user);
		controller.pause().resume();
		assertEquals("快乐小王", ((TextView) activity.findViewById(R.id.tv_login_nickname)).getText().toString());
		assertEquals(ShowBuyOrderActivity.class.getName(), opened(activity, R.id.btn_left_menu_item1));
		assertEquals(ShowMyCollectionActivity.class.getName(), opened(activity, R.id.btn_left_menu_item2));
		assertEquals(ReceiveAddressActivity.class.getName(), opened(activity, R.id.btn_left_menu_item4));
		assertEquals(AppointmentLookHouseActivity.class.getName(), opened(activity, R.id.btn_left_menu_item6));
		assertEquals(SettingActivity.class.getName(), opened(activity, R.id.tv_login_nickname));
	}

	@Test
	public void leavingBeforeAFixStopsTheLocationUpdates() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		// Destroyed before any fix arrives, so the fix below must not reach the activity and the
		// latitude stays 0.0.
		controller.pause().stop().destroy();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(22.54);
		fix.setLongitude(114.06);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0.0, activity.getmLatitude(), 0);
	}
}
