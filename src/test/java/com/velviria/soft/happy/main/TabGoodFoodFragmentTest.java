/*
 * Tests of the food tab, plus helpers that the other tab tests reuse. mainAtTab delivers a
 * location fix and then switches tabs. Other helpers drag a pull-to-refresh view with touch
 * events, bind list rows afresh, and tap named entries in the filter dialog that the tab adds as
 * its child fragment. The tests check a first page of 10 stores under two header rows, paging, the
 * detail intent, each filter reloading page one, an empty page ending the pull, and a dismissed
 * dialog keeping the current filter.
 */
package com.velviria.soft.happy.main;

import static com.velviria.soft.happy.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velviria.soft.happy.TestSupport;
import com.velviria.soft.happy.bean.TabStoreItem;
import com.velviria.soft.happy.main.goodfood.ShowGoodfoodInfoActivity;
import com.velviria.soft.happy.widget.pulltorefresh.PullToRefreshBase;
import com.velviria.soft.happy.widget.pulltorefresh.PullToRefreshPinnedSectionList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TabGoodFoodFragmentTest extends TestSupport {
	/** MainActivity with a location fix in Futian (the seed's origin), switched to tab tabId */
	public static MainActivity mainAtTab(int tabId) {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(22.543);
		fix.setLongitude(114.058);
		// The fix is stamped with the current time.
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// Processes the fix before the tab click, so it is in place when the tab is created.
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(tabId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** the shown tab fragment */
	public static Fragment tab(MainActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.slidingpane_content)
				.getChildFragmentManager().findFragmentById(R.id.area_show_content);
	}

	public static ListView list(MainActivity activity, int id) {
		// The cast assumes the id names a PullToRefreshPinnedSectionList.
		return ((PullToRefreshPinnedSectionList) activity.findViewById(id)).getRefreshableView();
	}

	/** the user drags the list or grid of the pull-to-refresh view id up from its end and lets go */
	public static void pullUp(Activity activity, int id) {
		View view = activity.findViewById(id);
		AbsListView lv = (AbsListView) ((PullToRefreshBase<?>) view).getRefreshableView();
		// Scrolls the list to its last row so an upward drag counts as pulling from the end; the
		// 100 ms idle lets that selection settle first.
		lv.setSelection(lv.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		long t = SystemClock.uptimeMillis();
		// The gesture runs down at y 400, move to 300, move to 0, and up, all at x 100 and time t:
		// a 400 px upward drag. It is sent to the pull-to-refresh container so its touch handling
		// sees the whole drag.
		int[][] moves = {{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_MOVE, 0}, {MotionEvent.ACTION_UP, 0}};
		for (int[] move : moves) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, move[0], 100, move[1], 0));
		}
	}

	/** row position of the list (ad header at 0, filter bar at 1), bound afresh */
	public static View row(ListView lv, int position) {
		// A null convertView binds a new row, independent of which rows are on screen.
		return lv.getAdapter().getView(position, null, lv);
	}

	/** in the open filter dialog of the tab, taps the entries named in turn */
	public static void choose(Fragment tab, String... names) {
		shadowOf(Looper.getMainLooper()).idle();
		List<Fragment> dialogs = tab.getChildFragmentManager().getFragments();
		// Treats the last child fragment of the tab as the open dialog.
		View dlg = dialogs.get(dialogs.size() - 1).getView();
		// The dialog can hold one single-choice list or up to three cascading place lists, so each
		// name is looked for in all of them.
		int[] ids = {R.id.lv_renthouse_single_lv, R.id.lv_dlg_place_search1, R.id.lv_dlg_place_search2, R.id.lv_dlg_place_search3};
		for (String name : names) {
			boolean found = false;
			for (int id : ids) {
				ListView lv = (ListView) dlg.findViewById(id);
				ListAdapter adapter = lv == null ? null : lv.getAdapter();
				// Adapters are read again for every name, so a province tapped first can fill the
				// city list that the next name is looked up in. Once found is set, the remaining
				// lists are skipped.
				for (int i = 0; !found && adapter != null && i < adapter.getCount(); i++) {
					if (name.equals(adapter.getItem(i))) {
						found = true;
						View item = adapter.getView(i, null, lv);
						// performItemClick returns false when the list has no item listener; the
						// row's own text view is clicked instead.
						if (!lv.performItemClick(item, i, i)) {
							item.findViewById(R.id.tv_user_choice_dlg_item).performClick();
						}
					}
				}
			}
			// Uses the name as the failure message, so a missing entry is named.
			assertTrue(name, found);
		}
	}

	/** taps beside the list of the open filter dialog, which closes it without a choice */
	public static void closeDialog(Fragment tab) {
		shadowOf(Looper.getMainLooper()).idle();
		List<Fragment> dialogs = tab.getChildFragmentManager().getFragments();
		// area_dlg_content is the area around the dialog's list; tapping it closes the dialog
		// without a choice.
		dialogs.get(dialogs.size() - 1).getView().findViewById(R.id.area_dlg_content).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** whether the pull-to-refresh view shows its refreshing state */
	public static boolean refreshing(View pull) {
		// The state is read from the label the header shows, compared with the refreshing label
		// resource.
		return pull.getContext().getString(R.string.pull_to_refresh_refreshing_label)
				.equals(((TextView) pull.findViewById(R.id.pull_to_refresh_text)).getText().toString());
	}

	/** waits until the pull-to-refresh view has ended its refresh (it ends 100 ms after the answer) */
	public static void waitRefreshEnded(View pull) throws Exception {
		waitFor(() -> {
			// Advancing the clock inside the condition is what lets the delayed end of the refresh
			// run between polls.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return !refreshing(pull);
		});
	}

	private static List<String> names(ListView lv) {
		List<String> names = new ArrayList<String>();
		// Starts at 2 to skip the two header rows; every later item is a TabStoreItem.
		for (int i = 2; i < lv.getAdapter().getCount(); i++) {
			names.add(((TabStoreItem) lv.getAdapter().getItem(i)).store.name);
		}
		return names;
	}

	@Test
	public void storesNearTheFixArePagedAndOpenTheirDetail() throws Exception {
		MainActivity activity = mainAtTab(R.id.tv_btn3);
		final ListView lv = list(activity, R.id.plv_common_pulltofresh_tab_goodfood);
		// 12 rows are 2 header rows plus a first page of 10 stores.
		waitFor(() -> lv.getAdapter().getCount() == 12);
		assertTrue(activity.findViewById(R.id.avf_tab_goodfood_head).isShown());
		View first = row(lv, 2);
		assertEquals("蜀香川菜馆", ((TextView) first.findViewById(R.id.tv_list_goodfood_item_title)).getText().toString());
		assertEquals("1.0km", ((TextView) first.findViewById(R.id.tv_list_goodfood_item_distance)).getText().toString());

		pullUp(activity, R.id.plv_common_pulltofresh_tab_goodfood);
		// The second page adds 2 stores: 14 rows, 12 names, and index 11 is the last.
		waitFor(() -> lv.getAdapter().getCount() == 14);
		assertEquals("韩式烤肉", names(lv).get(11));

		// first was bound before the paging and still opens the detail for its store, S3.
		first.findViewById(R.id.area_list_goodfood_item).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShowGoodfoodInfoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("S3", ((TabStoreItem) intent.getSerializableExtra("BUNDLE_KEY_SERIALIZABLE_DATA")).store.iD);
	}

	@Test
	public void eachFilterReloadsTheFirstPageFiltered() throws Exception {
		MainActivity activity = mainAtTab(R.id.tv_btn3);
		final ListView lv = list(activity, R.id.plv_common_pulltofresh_tab_goodfood);
		Fragment tab = tab(activity);
		waitFor(() -> lv.getAdapter().getCount() == 12);

		row(lv, 1).findViewById(R.id.btn_tab_goodfood_near).performClick();
		choose(tab, "广东省", "深圳市", "南山区");
		waitFor(() -> names(lv).equals(Arrays.asList("樱花日料", "重庆鸡公煲", "海港茶餐厅", "牛排工坊")));

		row(lv, 1).findViewById(R.id.btn_tab_goodfood_food).performClick();
		// Unlike the other filters, this one waits until the tab has a child fragment before
		// choosing.
		waitFor(() -> tab.getChildFragmentManager().getFragments().size() > 0);
		choose(tab, "火锅");
		waitFor(() -> names(lv).equals(Arrays.asList("老码头火锅", "小龙坎火锅")));

		row(lv, 1).findViewById(R.id.btn_tab_goodfood_order).performClick();
		choose(tab, "人均最高");
		// The order filter brings back a full page of 10 stores again, with 街角小吃 first and 牛排工坊
		// second.
		waitFor(() -> lv.getAdapter().getCount() == 12 && names(lv).get(0).equals("街角小吃"));
		assertEquals("牛排工坊", names(lv).get(1));

		row(lv, 1).findViewById(R.id.btn_tab_goodfood_find).performClick();
		// The trailing space is part of the entry, since names are matched with equals.
		choose(tab, "外卖商户 ");
		waitFor(() -> names(lv).equals(Arrays.asList("蜀香川菜馆", "巴黎西餐厅", "重庆鸡公煲", "小龙坎火锅")));
	}

	@Test
	public void anEmptyPageEndsThePullAndAClosedDialogKeepsTheFilter() throws Exception {
		MainActivity activity = mainAtTab(R.id.tv_btn3);
		final ListView lv = list(activity, R.id.plv_common_pulltofresh_tab_goodfood);
		View pull = activity.findViewById(R.id.plv_common_pulltofresh_tab_goodfood);
		Fragment tab = tab(activity);
		waitFor(() -> lv.getAdapter().getCount() == 12);

		// An empty answer to the next page: the pull must still end and the row count stays 12.
		sServer.answerNext("/Store/GetStores", "");
		pullUp(activity, R.id.plv_common_pulltofresh_tab_goodfood);
		assertTrue(refreshing(pull));
		waitRefreshEnded(pull);
		assertEquals(12, lv.getAdapter().getCount());

		row(lv, 1).findViewById(R.id.btn_tab_goodfood_near).performClick();
		choose(tab, "广东省", "深圳市", "南山区");
		List<String> nanshan = Arrays.asList("樱花日料", "重庆鸡公煲", "海港茶餐厅", "牛排工坊");
		waitFor(() -> names(lv).equals(nanshan));
		// Opening the order dialog and closing it without a choice must leave the Nanshan filter
		// in place for the next page.
		row(lv, 1).findViewById(R.id.btn_tab_goodfood_order).performClick();
		closeDialog(tab);
		pullUp(activity, R.id.plv_common_pulltofresh_tab_goodfood);
		waitRefreshEnded(pull);
		assertEquals(nanshan, names(lv));
	}
}
