/*
 * Tests of the shop tab, opened through tv_btn2. openTab waits until the category grid and the
 * first page of recommendations are bound. The first test checks the head banner, eight categories
 * from 数码家电 to 更多, the offer rows, and paging from 10 products to 13. The second queues a failed
 * offers request and only three categories before the tab opens. It checks that the tab still
 * fills, that 更多 moves up behind the three categories, and that a failed pull-down still ends.
 */
package com.velviria.soft.happy.main;

import static com.velviria.soft.happy.TestSupport.waitFor;
import static com.velviria.soft.happy.main.TabGoodFoodFragmentTest.refreshing;
import static com.velviria.soft.happy.main.TabGoodFoodFragmentTest.waitRefreshEnded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.velviria.soft.happy.TestSupport;
import com.velviria.soft.happy.bean.CategoryMenusBean;
import com.velviria.soft.happy.bean.TabBuyItem;
import com.velviria.soft.happy.widget.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabBuyFragmentTest extends TestSupport {
	/** 从启动页切到商城 tab，等分类和第一页今日推荐到来 */
	public static TabBuyFragment openTab(MainActivity activity) throws Exception {
		activity.findViewById(R.id.tv_btn2).performClick();
		// The null check comes first because the category grid only exists once the tab's view is
		// inflated.
		waitFor(() -> activity.findViewById(R.id.mgv_tab_buy_first) != null
				&& ((GridView) activity.findViewById(R.id.mgv_tab_buy_first)).getAdapter() != null
				&& products(activity).size() > 0);
		MainContentFragment content = (MainContentFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.slidingpane_content);
		// The tab is the fragment in area_show_content of the content fragment's child manager.
		return (TabBuyFragment) content.getChildFragmentManager().findFragmentById(R.id.area_show_content);
	}

	/** 今日推荐格子里的商品(表头格子除外) */
	public static List<TabBuyItem> products(MainActivity activity) {
		// The recommendation grid's adapter also holds header cells, so only TabBuyItem entries
		// are counted as products.
		AdapterView<?> grid = (AdapterView<?>) ((PullToRefreshBase<?>) activity.findViewById(R.id.pgv_tab_buy_pulltofresh))
				.getRefreshableView();
		List<TabBuyItem> list = new ArrayList<TabBuyItem>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (grid.getAdapter().getItem(i) instanceof TabBuyItem) {
				list.add((TabBuyItem) grid.getAdapter().getItem(i));
			}
		}
		return list;
	}

	@Test
	public void shopTabShowsBannerCategoriesOffersAndPagedRecommendations() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		TabBuyFragment tab = openTab(activity);
		waitFor(() -> activity.findViewById(R.id.cfi_tab_buy_head).getVisibility() == View.VISIBLE);

		GridView categories = (GridView) activity.findViewById(R.id.mgv_tab_buy_first);
		assertEquals(8, categories.getAdapter().getCount());
		assertEquals("数码家电", ((CategoryMenusBean) categories.getAdapter().getItem(0)).name);
		assertEquals("更多", ((CategoryMenusBean) categories.getAdapter().getItem(7)).name);
		// 今日特价 4 件，一行 3 张
		waitFor(() -> ((AdapterView<?>) activity.findViewById(R.id.mgv_tab_buy1)).getAdapter() != null);
		assertEquals(2, ((AdapterView<?>) activity.findViewById(R.id.mgv_tab_buy1)).getAdapter().getCount());

		assertEquals(10, products(activity).size());
		assertEquals("星耀X1 智能手机", products(activity).get(0).productInfo.name);
		// Calls the listener directly to request page two; 10 products plus 3 more gives 13.
		tab.onPullUpToRefresh((PullToRefreshBase) activity.findViewById(R.id.pgv_tab_buy_pulltofresh));
		waitFor(() -> products(activity).size() == 13);
		assertEquals("儿童绘本套装", products(activity).get(12).productInfo.name);
	}

	/** 今日特价第一次请求失败、分类不足七个、下拉刷新失败 */
	@Test
	public void failuresAndFewCategoriesStillLeaveAWorkingTab() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Queued before openTab so that they answer the tab's first requests. Each queued answer
		// covers one request to that path.
		sServer.answerNext("/Product/GetProducts", null);
		sServer.answerNext("/Category/GetCategoryMenus",
				"{\"CategoryMenus\":[{\"Name\":\"数码家电\"},{\"Name\":\"服装鞋帽\"},{\"Name\":\"食品饮料\"}]}");
		TabBuyFragment tab = openTab(activity);
		assertEquals(10, products(activity).size());

		GridView categories = (GridView) activity.findViewById(R.id.mgv_tab_buy_first);
		// With only three categories, 更多 follows them at index 3 instead of index 7.
		assertEquals("更多", ((CategoryMenusBean) categories.getAdapter().getItem(3)).name);
		categories.getAdapter().getView(3, null, categories).findViewById(R.id.area_tab_buy_first).performClick();
		// The default of -1 shows a missing extra; the "more" cell asks for position 0.
		assertEquals(0, shadowOf(activity).getNextStartedActivity().getIntExtra("Bundle_KEY_POSITION", -1));

		PullToRefreshBase pull = (PullToRefreshBase) activity.findViewById(R.id.pgv_tab_buy_pulltofresh);
		// Waits for the first load's refresh to end, so that refreshing() afterwards reflects only
		// this pull.
		waitRefreshEnded(pull);
		sServer.answerNext("/Product/GetProducts", null);
		// Calling onPullDownToRefresh does not show the refreshing state by itself, so
		// setRefreshing comes first; the failed answer must still end it.
		pull.setRefreshing();
		tab.onPullDownToRefresh(pull);
		assertTrue(refreshing(pull));
		waitRefreshEnded(pull);
	}
}
