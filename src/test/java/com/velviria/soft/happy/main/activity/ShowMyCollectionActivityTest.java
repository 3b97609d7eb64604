/*
 * Checks that the collection screen lists favourites separately for each signed-in user. favourite
 * reuses SearchInfoActivityTest to search one kind from KINDS, open the first hit's detail
 * activity and tap its favourite button. The test sets favourites as two users, then walks the
 * four ViewPager tabs of ShowMyCollectionActivity and reads each page's list. FAVOURITE and KINDS
 * must stay in the same order, because both are indexed by the same i.
 */
package com.velviria.soft.happy.main.activity;

import static com.velviria.soft.happy.TestSupport.signIn;
import static com.velviria.soft.happy.TestSupport.waitFor;
import static com.velviria.soft.happy.main.activity.SearchInfoActivityTest.KINDS;
import static com.velviria.soft.happy.main.activity.SearchInfoActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;

import com.velviria.soft.happy.TestSupport;
import com.velviria.soft.happy.main.MainActivity;
import com.velviria.soft.happy.main.R;
import com.velviria.soft.happy.widget.pulltorefresh.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShowMyCollectionActivityTest extends TestSupport {
	/** 各详情页的收藏按钮，次序同 KINDS */
	private static final int[] FAVOURITE = { R.id.tv_product_info_btn1, R.id.tv_goodfood_info_btn3,
			R.id.tv_newhouse_info_btn3, R.id.tv_renthouse_info_btn3 };

	/** 搜到第 i 种的第一条，打开它的详情页，点 clicks 次收藏 */
	@SuppressWarnings("unchecked")
	private static void favourite(MainActivity main, int i, int clicks) throws Exception {
		// One row of KINDS drives the whole path: KINDS[i][4] is passed to search as a String, and
		// KINDS[i][7] is the class the detail activity is built from.
		SearchInfoActivity search = SearchInfoActivityTest.open(main, KINDS[i]);
		Intent intent = SearchInfoActivityTest.openFirst(
				SearchInfoActivityTest.search(search, KINDS[i], (String) KINDS[i][4]), KINDS[i]);
		Activity detail = Robolectric.buildActivity((Class<Activity>) KINDS[i][7], intent).setup().get();
		for (int n = 0; n < clicks; n++) {
			detail.findViewById(FAVOURITE[i]).performClick();
		}
		// One tap adds the favourite and expects 收藏成功. Two taps add it and then remove it, so the
		// last toast is 取消收藏.
		assertEquals(clicks == 1 ? "收藏成功" : "取消收藏", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void fourTabsListOnlyTheSignedInUsersFavourites() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		signIn(null, "13800000002");
		// The second user's only favourite is of kind 3, and the first user toggles kind 3 off
		// again. An empty 租售 tab therefore shows that the other user's favourite is not listed.
		favourite(main, 3, 1);
		// 另一个用户：商品、美食、新房各收藏一条；租售收藏后又取消
		signIn(null, "13800000000");
		for (int i = 0; i < 4; i++) {
			favourite(main, i, i == 3 ? 2 : 1);
		}

		main.findViewById(R.id.btn_left_menu_item2).performClick();
		ShowMyCollectionActivity activity = Robolectric
				.buildActivity(ShowMyCollectionActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_show_tab_buy_order);
		for (int i = 0; i < 4; i++) {
			// Tab titles are checked in KINDS order, the same order favourite was called in.
			assertEquals(new String[] { "商品", "美食", "新房", "租售" }[i], pager.getAdapter().getPageTitle(i));
			// Idling the main looper lets the pager create the page, so instantiateItem hands back
			// the fragment that is already attached.
			pager.setCurrentItem(i);
			shadowOf(Looper.getMainLooper()).idle();
			Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, i);
			// Tab 0 holds its items in a grid with its own id; the other three tabs use the common
			// pull-to-refresh list.
			AdapterView<?> list = (AdapterView<?>) ((PullToRefreshBase<?>) page.getView().findViewById(
					i == 0 ? R.id.pgv_collect_buyproduct_pulltofresh : R.id.plv_common_pulltofresh)).getRefreshableView();
			// The adapter may not be set until the page's data arrives, so the row checks wait for
			// it first.
			waitFor(() -> list.getAdapter() != null);
			if (i == 3) {
				assertEquals(0, list.getAdapter().getCount());
				assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
			} else {
				assertEquals(1, list.getAdapter().getCount());
				String row = texts(list.getAdapter().getView(0, null, list));
				// Each of tabs 0 to 2 has exactly one row, the first user's favourite, and its
				// joined text includes KINDS[i][6] followed by a bar.
				assertTrue(row, row.contains(KINDS[i][6] + "|"));
				// openFirst is run on this list the same way it is run on search results.
				SearchInfoActivityTest.openFirst(list, KINDS[i]);
			}
		}
	}
}
