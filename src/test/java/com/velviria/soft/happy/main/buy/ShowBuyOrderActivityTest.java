/*
 * Follows one purchase into the order screen. The user signs in, buys one unit of a grid product
 * and leaves it unpaid, then opens ShowBuyOrderActivity from the menu and reads three of its tabs.
 * orders clicks a tab title and polls list until that tab's fragment has a view and rows. It then
 * renders the rows as "title: name status ..." so each tab is checked with one string comparison.
 * The completed order is already present before the purchase and appears beside the new one.
 */
package com.velviria.soft.happy.main.buy;

import static com.velviria.soft.happy.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.velviria.soft.happy.main.MainActivity;
import com.velviria.soft.happy.TestSupport;
import com.velviria.soft.happy.main.R;
import com.velviria.soft.happy.main.TabBuyFragmentTest;
import com.velviria.soft.happy.widget.pulltorefresh.PullToRefreshBase;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShowBuyOrderActivityTest extends TestSupport {
	private static ListView list(ShowBuyOrderActivity activity, int tab) {
		// Fragments for several tabs can be alive at once. The one whose Bundle_KEY_POSITION
		// argument equals tab is chosen, and only once its view exists.
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof ShowBuyOrderFragment && f.getArguments().getInt("Bundle_KEY_POSITION") == tab
					&& f.getView() != null) {
				return ((PullToRefreshBase<ListView>) f.getView().findViewById(R.id.plv_common_pulltofresh))
						.getRefreshableView();
			}
		}
		// Null means the tab is not ready yet; the caller keeps polling instead of failing.
		return null;
	}

	/** 点第 tab 个标题，等它的订单到来：每行 商品名 状态 */
	private static String orders(ShowBuyOrderActivity activity, int tab) throws Exception {
		ViewGroup titles = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.psts_tab_buy_order_indicator)).getChildAt(0);
		titles.getChildAt(tab).performClick();
		// A one-element array lets the lambda, which can only capture effectively final variables,
		// hand the found list back.
		ListView[] lv = new ListView[1];
		// Waiting for at least one row also covers the case where the tab's data arrives after its
		// view.
		waitFor(() -> (lv[0] = list(activity, tab)) != null && lv[0].getAdapter().getCount() > 0);
		// e.g. tab 1 yields "待支付: 星耀X1 智能手机 待支付".
		StringBuilder sb = new StringBuilder(((TextView) titles.getChildAt(tab)).getText() + ":");
		for (int i = 0; i < lv[0].getAdapter().getCount(); i++) {
			View row = lv[0].getAdapter().getView(i, null, lv[0]);
			sb.append(" ").append(((TextView) row.findViewById(R.id.tv_order_info_item_title)).getText())
					.append(" ").append(((TextView) row.findViewById(R.id.tv_order_info_item_status1)).getText());
		}
		return sb.toString();
	}

	@Test
	public void aNewOrderShowsUnderAllAndUnpaidButNotUnderDone() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_left_menu_item1).performClick();
		TestSupport.signIn(main, "13800000000");
		List<String> urls = requestUrls();

		TabBuyFragmentTest.openTab(main);
		GridView grid = (GridView) ((PullToRefreshBase<?>) main.findViewById(R.id.pgv_tab_buy_pulltofresh)).getRefreshableView();
		// Position 2 is the first product after the grid's two header cells. It is bought with
		// quantity 1 and left unpaid.
		grid.getAdapter().getView(2, null, grid).findViewById(R.id.area_buy_product_item).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		ShowBuyProductInfoActivityTest.buy(Robolectric.buildActivity(ShowBuyProductInfoActivity.class, intent).setup().get(), 1);

		main.findViewById(R.id.btn_left_menu_item1).performClick();
		intent = shadowOf(main).getNextStartedActivity();
		ShowBuyOrderActivity activity = Robolectric.buildActivity(ShowBuyOrderActivity.class, intent).setup().get();
		assertEquals("全部: 星耀X1 智能手机 待支付 赣南脐橙 5斤装 已完成", orders(activity, 0));
		assertEquals("待支付: 星耀X1 智能手机 待支付", orders(activity, 1));
		// Index 4 is the done tab. The new unpaid order must be absent there, leaving only the
		// completed one.
		assertEquals("已完成: 赣南脐橙 5斤装 已完成", orders(activity, 4));
		// The URLs obtained from requestUrls are checked by assertAllHttps once the whole flow has
		// run.
		assertAllHttps(urls);
	}
}
