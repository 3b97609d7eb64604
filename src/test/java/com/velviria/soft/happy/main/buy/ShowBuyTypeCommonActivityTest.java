/*
 * Checks the sort buttons of the category product grid in ShowBuyTypeCommonActivity. ids turns the
 * grid's items into their product IDs in display order. The test taps the buttons in a fixed
 * sequence and waits after each tap for the matching order, so each expected order also depends on
 * the taps before it. ids is also used by ShowBuyTypeMoreActivityTest.
 */
package com.velviria.soft.happy.main.buy;

import static com.velviria.soft.happy.TestSupport.waitFor;

import android.content.Intent;
import android.widget.GridView;

import com.velviria.soft.happy.TestSupport;
import com.velviria.soft.happy.bean.CategoryMenusBean;
import com.velviria.soft.happy.bean.TabBuyItem;
import com.velviria.soft.happy.main.R;
import com.velviria.soft.happy.widget.pulltorefresh.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShowBuyTypeCommonActivityTest extends TestSupport {
	/** 列表里商品的 ID，按显示顺序 */
	static String ids(ShowBuyTypeCommonActivity activity) {
		GridView grid = (GridView) ((PullToRefreshBase<?>) activity.findViewById(R.id.pgv_buy_type_pulltofresh))
				.getRefreshableView();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// e.g. four items give "P1 P2 P3 P4", separated by single spaces with no leading
			// space.
			sb.append(i == 0 ? "" : " ").append(((TabBuyItem) grid.getAdapter().getItem(i)).productInfo.iD);
		}
		return sb.toString();
	}

	/** 手机：浏览 P1 300, P2 120, P3 60, P4 200；销量 P1 50, P2 180, P3 90, P4 10；离起点 P1 < P3 < P4 < P2 */
	@Test
	public void eachSortButtonOrdersTheProductsUpThenDown() throws Exception {
		CategoryMenusBean phones = new CategoryMenusBean();
		phones.name = "手机";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowBuyTypeCommonActivity.class)
				.putExtra("BUNDLE_KEY_SERIALIZABLE_DATA", phones);
		ShowBuyTypeCommonActivity activity = Robolectric.buildActivity(ShowBuyTypeCommonActivity.class, intent).setup().get();
		// Before any tap, the products come in P1 to P4 order.
		waitFor(() -> ids(activity).equals("P1 P2 P3 P4"));
		// Each sort button appears twice in a row: the first tap sorts one way and the second
		// reverses that order.
		int[] buttons = { R.id.btn_buy_type_zonghe, R.id.btn_buy_type_zonghe, R.id.btn_buy_type_xiaoliang,
				R.id.btn_buy_type_xiaoliang, R.id.btn_buy_type_xunhui, R.id.btn_buy_type_xunhui, R.id.btn_buy_type_shaixuan };
		// Traced against the data above: views 60, 120, 200, 300 give P3 P2 P4 P1; sales 10, 50,
		// 90, 180 give P4 P1 P3 P2; distance gives P1 P3 P4 P2. The last tap expects the distance
		// order again.
		String[] orders = { "P3 P2 P4 P1", "P1 P4 P2 P3", "P4 P1 P3 P2", "P2 P3 P1 P4", "P1 P3 P4 P2", "P2 P4 P3 P1",
				"P1 P3 P4 P2" };
		for (int i = 0; i < buttons.length; i++) {
			activity.findViewById(buttons[i]).performClick();
			// The order is copied to a final local so the lambda can capture this round's value.
			final String order = orders[i];
			waitFor(() -> ids(activity).equals(order));
		}
	}
}
