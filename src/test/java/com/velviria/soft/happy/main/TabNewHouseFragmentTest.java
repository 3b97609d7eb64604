/*
 * Tests of the new-house tab, opened through tv_btn4 and ready once the list holds more than its
 * two header rows. The first test checks the banner, the first row's total, title, price and tip,
 * the 待定 price fallback, paging from 12 to 14 rows, and the detail activity. The second applies
 * each filter button in turn and expects page one reloaded with only that filter's count and first
 * title. The third checks that a failed pull-down and an empty pull-up both end the refresh and
 * leave the rows as they were.
 */
package com.velviria.soft.happy.main;

import static com.velviria.soft.happy.TestSupport.waitFor;
import static com.velviria.soft.happy.main.TabGoodFoodFragmentTest.refreshing;
import static com.velviria.soft.happy.main.TabGoodFoodFragmentTest.waitRefreshEnded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velviria.soft.happy.TestSupport;
import com.velviria.soft.happy.main.newhouse.ShowNewHouseInfoActivity;
import com.velviria.soft.happy.widget.pulltorefresh.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabNewHouseFragmentTest extends TestSupport {
	/** 从启动页切到新房 tab，等第一页楼盘到来 */
	public static TabNewHouseFragment openTab(MainActivity activity) throws Exception {
		activity.findViewById(R.id.tv_btn4).performClick();
		waitFor(() -> activity.findViewById(R.id.plv_common_pulltofresh_tab_newhouse) != null
				&& list(activity).getAdapter() != null && list(activity).getAdapter().getCount() > 2);
		MainContentFragment content = (MainContentFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.slidingpane_content);
		return (TabNewHouseFragment) content.getChildFragmentManager().findFragmentById(R.id.area_show_content);
	}

	static ListView list(MainActivity activity) {
		// Unchecked cast; it assumes the view holds a ListView.
		return ((PullToRefreshBase<ListView>) activity.findViewById(R.id.plv_common_pulltofresh_tab_newhouse))
				.getRefreshableView();
	}

	/** 列表第 position 行(含表头)的视图 */
	public static View row(MainActivity activity, int position) {
		ListView lv = list(activity);
		return lv.getAdapter().getView(position, null, lv);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listShowsBannerPricesPagesAndOpensTheDetail() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		TabNewHouseFragment tab = openTab(activity);
		waitFor(() -> activity.findViewById(R.id.cfi_tab_newhouse_head).getVisibility() == View.VISIBLE);
		// 表头 + 筛选条 + 第一页10个
		assertEquals(12, list(activity).getAdapter().getCount());
		View first = row(activity, 2);
		// The total shows all 12 matches even though page one holds 10; after paging, 14 rows
		// minus 2 header rows gives 12.
		assertEquals("附近楼盘12个", text(first, R.id.tv_list_newhouse_item_total));
		assertEquals("滨海花园", text(first, R.id.tv_list_newhouse_item_title));
		assertEquals("9800元/平", text(first, R.id.tv_list_newhouse_item_money));
		assertEquals("首付低至两成", text(first, R.id.tv_list_newhouse_item_tip));
		// Row 5 is the fourth building; it shows 待定 as its price.
		assertEquals("待定", text(row(activity, 5), R.id.tv_list_newhouse_item_money));

		// Page two brings 2 buildings, so there are 14 rows and row 13 is the last one.
		tab.onPullUpToRefresh((PullToRefreshBase) activity.findViewById(R.id.plv_common_pulltofresh_tab_newhouse));
		waitFor(() -> list(activity).getAdapter().getCount() == 14);
		assertEquals("西乡新居", text(row(activity, 13), R.id.tv_list_newhouse_item_title));

		row(activity, 13).findViewById(R.id.area_list_newhouse_item).performClick();
		assertEquals(ShowNewHouseInfoActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/** 打开筛选条的一个筛选，在弹出的列表里点一行(区域：省、市、区三级) */
	private static void filter(MainActivity activity, TabNewHouseFragment tab, int button, String... choice)
			throws Exception {
		row(activity, 1).findViewById(button).performClick();
		waitFor(() -> dialog(tab) != null);
		for (String name : choice) {
			ListView lv = null;
			// Picks the last of the four lists that exists and has an adapter, which is the
			// deepest level shown so far. If none is found, lv stays null and the lookup below
			// throws.
			for (int id : new int[] {R.id.lv_renthouse_single_lv, R.id.lv_dlg_place_search1, R.id.lv_dlg_place_search2,
					R.id.lv_dlg_place_search3}) {
				ListView l = (ListView) dialog(tab).getView().findViewById(id);
				if (l != null && l.getAdapter() != null) {
					lv = l;
				}
			}
			ListAdapter adapter = lv.getAdapter();
			for (int i = 0; i < adapter.getCount(); i++) {
				if (name.equals(adapter.getItem(i))) {
					View v = adapter.getView(i, null, lv);
					// Rows with their own text view are clicked there; otherwise the list's item
					// click is used. break stops at the first matching entry.
					if (v.findViewById(R.id.tv_user_choice_dlg_item) != null) {
						v.findViewById(R.id.tv_user_choice_dlg_item).performClick();
					} else {
						lv.performItemClick(v, i, i);
					}
					break;
				}
			}
		}
		// Waits for the dialog to close, which marks that the choice was taken.
		waitFor(() -> dialog(tab) == null);
	}

	private static DialogFragment dialog(TabNewHouseFragment tab) {
		for (Fragment f : tab.getChildFragmentManager().getFragments()) {
			// isAdded skips a dialog fragment that is still listed but has already been removed.
			if (f instanceof DialogFragment && f.isAdded()) {
				return (DialogFragment) f;
			}
		}
		return null;
	}

	/** 每个筛选都只按它自己过滤，从第1页重新加载 */
	private static void expect(MainActivity activity, int total, String firstTitle) throws Exception {
		// Both the row count (total plus 2) and the first title must match, so a stale list that
		// happens to have the same size is not accepted.
		waitFor(() -> list(activity).getAdapter().getCount() == total + 2
				&& firstTitle.equals(text(row(activity, 2), R.id.tv_list_newhouse_item_title)));
		assertEquals("附近楼盘" + total + "个", text(row(activity, 2), R.id.tv_list_newhouse_item_total));
	}

	@Test
	public void eachFilterReloadsPageOneFiltered() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		TabNewHouseFragment tab = openTab(activity);
		// Pages to 14 rows first, so each filter's reload has to drop the second page.
		tab.onPullUpToRefresh((PullToRefreshBase) activity.findViewById(R.id.plv_common_pulltofresh_tab_newhouse));
		waitFor(() -> list(activity).getAdapter().getCount() == 14);

		filter(activity, tab, R.id.btn_tab_newhouse_area, "广东省", "深圳市", "罗湖区");
		expect(activity, 2, "翠湖雅居");
		filter(activity, tab, R.id.btn_tab_newhouse_type, "别墅");
		expect(activity, 2, "山语别墅");
		filter(activity, tab, R.id.btn_tab_newhouse_prize, "5000-6500元");
		// The price filter alone gives 1 building, 翠湖雅居, although the type filter just before it
		// gave 山语别墅.
		expect(activity, 1, "翠湖雅居");
		filter(activity, tab, R.id.btn_tab_newhouse_more, "学区房");
		expect(activity, 3, "学府名苑");
	}

	/** 下拉时请求失败或上拉得到空数据，转圈都收起 */
	@Test
	public void aFailedOrEmptyPullStillEnds() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		TabNewHouseFragment tab = openTab(activity);
		PullToRefreshBase pull = (PullToRefreshBase) activity.findViewById(R.id.plv_common_pulltofresh_tab_newhouse);
		// Waits for the opening load's refresh to end before starting a new one.
		waitRefreshEnded(pull);
		sServer.answerNext("/Product/GetProducts", null);
		pull.setRefreshing();
		tab.onPullDownToRefresh(pull);
		assertTrue(refreshing(pull));
		waitRefreshEnded(pull);

		// An empty answer to the pull-up adds nothing, so the list stays at 12 rows.
		sServer.answerNext("/Product/GetProducts", "");
		pull.setRefreshing();
		tab.onPullUpToRefresh(pull);
		waitRefreshEnded(pull);
		assertEquals(12, list(activity).getAdapter().getCount());
	}
}
