/*
 * Tests of the home news tab built on the HomeNews helpers. They check a pager of five titled
 * pages, a first page of 10 rows that pages up to 13 and back to 10 on pull-down, and a picker
 * dialog that switches to page 3. The proxies' static memory cache is cleared through reflection,
 * so loads start from the server. The offline test removes the active network and points the
 * server property at an unreachable address. It checks the picker's toast with nothing cached,
 * then loads once online and checks that a second offline start shows the cached pages. The last
 * test checks that an empty pull ends and that detaching and reattaching a page still shows its
 * rows.
 */
package com.velviria.soft.happy.main;

import static com.velviria.soft.happy.TestSupport.waitFor;
import static com.velviria.soft.happy.main.HomeNews.page;
import static com.velviria.soft.happy.main.HomeNews.pull;
import static com.velviria.soft.happy.main.HomeNews.row;
import static com.velviria.soft.happy.main.HomeNews.rows;
import static com.velviria.soft.happy.main.HomeNews.tab;
import static com.velviria.soft.happy.main.TabGoodFoodFragmentTest.refreshing;
import static com.velviria.soft.happy.main.TabGoodFoodFragmentTest.waitRefreshEnded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.velviria.soft.happy.TestSupport;
import com.velviria.soft.happy.util.cache.BaseModelProxy;
import com.velviria.soft.happy.util.cache.MemCache;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TabIndexFragmentTest extends TestSupport {
	/**
	 * Returns the first DialogFragment among the activity's top-level fragments, or null when none
	 * is shown.
	 */
	private static DialogFragment picker(MainActivity activity) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof DialogFragment) {
				return (DialogFragment) f;
			}
		}
		return null;
	}

	/** The proxies' static memory cache outlives a test: emptied, the first page comes from the server alone. */
	private static void clearMemCache() throws Exception {
		// The field name must match exactly; if it were renamed, getDeclaredField would throw
		// NoSuchFieldException. Because the field is static, get(null) reads it.
		Field mem = BaseModelProxy.class.getDeclaredField("sMemCache");
		mem.setAccessible(true);
		((MemCache<?, ?>) mem.get(null)).clear();
	}

	@Test
	public void titlesListsPagingAdsAndThePicker() throws Exception {
		clearMemCache();
		final MainActivity activity = HomeNews.start();
		ViewPager pager = tab(activity).getViewPager();
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals("房产", pager.getAdapter().getPageTitle(3));
		final TabIndexFragmentItemFrg first = page(activity, 0);
		assertEquals(10, rows(first));
		assertEquals("今日要闻第1期", row(first, 0).title);
		waitFor(() -> first.getView().findViewById(R.id.area_head_content).getVisibility() == View.VISIBLE);

		// Pull-up appends 3 rows (10 to 13), and pull-down reloads page one, which brings the
		// count back to 10.
		first.onPullUpToRefresh(pull(first));
		waitFor(() -> rows(first) == 13);
		assertEquals("今日要闻第13期", row(first, 12).title);
		first.onPullDownToRefresh(pull(first));
		waitFor(() -> rows(first) == 10);

		activity.findViewById(R.id.tv_index_tab_more).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		GridView grid = (GridView) picker(activity).getView().findViewById(R.id.mgv_dlg_find_first);
		// Tapping cell 3 switches the pager at once, so its current item is asserted without
		// waiting; the page's 2 rows arrive later.
		grid.getAdapter().getView(3, null, grid).findViewById(R.id.tv_dlg_name_find_item).performClick();
		assertEquals(3, pager.getCurrentItem());
		waitFor(() -> rows(page(activity, 3)) == 2);
		assertEquals("楼市观察第1期", row(page(activity, 3), 0).title);
	}

	/** Starts the app offline in a new process: the proxies' static memory cache is empty, the saved one stays. */
	private static MainActivity startOffline(ConnectivityManager cm) throws Exception {
		// A null active network reads as offline, and port 1 on localhost keeps any request from
		// reaching the test server.
		shadowOf(cm).setActiveNetworkInfo(null);
		System.setProperty("velviria.api.server", "http://127.0.0.1:1");
		clearMemCache();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Offline start: with nothing cached the picker asks to go online; with a cache it shows what was cached. */
	@Test
	public void offlineStartShowsTheCache() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the online network can be restored halfway through.
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		MainActivity activity = startOffline(cm);
		activity.findViewById(R.id.tv_index_tab_more).performClick();
		assertEquals("请联网后重试", ShadowToast.getTextOfLatestToast());

		shadowOf(cm).setActiveNetworkInfo(online);
		System.setProperty("velviria.api.server", sServer.url());
		// Loads once online; waiting for the head area ensures this load has finished before the
		// next offline start.
		final MainActivity loaded = HomeNews.start();
		waitFor(() -> page(loaded, 0).getView().findViewById(R.id.area_head_content).getVisibility() == View.VISIBLE);

		activity = startOffline(cm);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The second offline start gets the five pages, 10 rows and the visible head from the
		// saved cache alone.
		assertEquals(5, tab(activity).getViewPager().getAdapter().getCount());
		TabIndexFragmentItemFrg first = page(activity, 0);
		assertEquals(10, rows(first));
		assertEquals(View.VISIBLE, first.getView().findViewById(R.id.area_head_content).getVisibility());
		// System properties are process-wide, so the server URL is restored for the tests that
		// follow.
		System.setProperty("velviria.api.server", sServer.url());
	}

	/** An empty answer to a pull still ends it; a page whose view is rebuilt shows its list again. */
	@Test
	public void emptyPullEndsAndARebuiltPageShowsItsList() throws Exception {
		clearMemCache();
		final MainActivity activity = HomeNews.start();
		final TabIndexFragmentItemFrg first = page(activity, 0);
		waitFor(() -> rows(first) == 10);
		waitRefreshEnded(pull(first));
		sServer.answerNext("/Info/GetInfos", "");
		// setRefreshing comes first so the refreshing state is visible; the empty answer must
		// still end it and leave the 10 rows.
		pull(first).setRefreshing();
		first.onPullUpToRefresh(pull(first));
		assertTrue(refreshing(pull(first)));
		waitRefreshEnded(pull(first));
		assertEquals(10, rows(first));

		FragmentManager fm = tab(activity).getChildFragmentManager();
		// commitNow runs each step synchronously, so the page's view is torn down and rebuilt
		// before the rows are counted again.
		fm.beginTransaction().detach(first).commitNow();
		fm.beginTransaction().attach(first).commitNow();
		assertEquals(10, rows(page(activity, 0)));
	}
}
