/*
 * Follows the category path in the buy tab. Tapping a first-level category opens
 * ShowBuyTypeMoreActivity, whose left list picks a category and whose grid shows that category's
 * sub-categories. Tapping a sub-category then opens ShowBuyTypeCommonActivity, which is checked
 * against the same product order as the phones sort test.
 */
package com.velviria.soft.happy.main.buy;

import static com.velviria.soft.happy.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.velviria.soft.happy.TestSupport;
import com.velviria.soft.happy.bean.CategoryMenusBean;
import com.velviria.soft.happy.main.MainActivity;
import com.velviria.soft.happy.main.R;
import com.velviria.soft.happy.main.TabBuyFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShowBuyTypeMoreActivityTest extends TestSupport {
	private static String name(GridView grid, int position) {
		return ((CategoryMenusBean) grid.getAdapter().getItem(position)).name;
	}

	@Test
	public void categoryShowsItsSubCategoriesAndASubCategoryItsProducts() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TabBuyFragmentTest.openTab(main);
		GridView categories = (GridView) main.findViewById(R.id.mgv_tab_buy_first);
		// Position 1 of the category grid is opened, so its sub-categories are the ones shown
		// first.
		categories.getAdapter().getView(1, null, categories).findViewById(R.id.area_tab_buy_first).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		ShowBuyTypeMoreActivity more = Robolectric.buildActivity(ShowBuyTypeMoreActivity.class, intent).setup().get();

		ListView left = (ListView) more.findViewById(R.id.lv_buy_more_left);
		// The left list holds its 8 categories as soon as setup ends, whereas the grid has to be
		// waited for.
		assertEquals(8, left.getAdapter().getCount());
		GridView sub = (GridView) more.findViewById(R.id.mgv_tab_buy_more);
		// The grid starts on the tapped category: three entries, the first being 男装.
		waitFor(() -> sub.getAdapter().getCount() == 3 && "男装".equals(name(sub, 0)));
		// Row 0 of the left list switches the grid to the category whose first entry is 手机 and
		// whose third is 家电.
		left.getAdapter().getView(0, null, left).findViewById(R.id.tv_show_more_left_info).performClick();
		waitFor(() -> "手机".equals(name(sub, 0)));
		assertEquals("家电", name(sub, 2));

		// Opening 手机 lists the same four products in P1 to P4 order as the starting list in
		// ShowBuyTypeCommonActivityTest.
		sub.getAdapter().getView(0, null, sub).findViewById(R.id.area_tab_buy_first).performClick();
		intent = shadowOf(more).getNextStartedActivity();
		ShowBuyTypeCommonActivity common = Robolectric.buildActivity(ShowBuyTypeCommonActivity.class, intent).setup().get();
		waitFor(() -> ShowBuyTypeCommonActivityTest.ids(common).equals("P1 P2 P3 P4"));
	}
}
