/*
 * Drives the rent-house tab of MainActivity under Robolectric: the first page of listings loads, a
 * pull-up appends the next page, a row opens ShowRentHouseInfoActivity, and each filter dialog
 * reloads the list. The list helpers are imported from TabGoodFoodFragmentTest. Adapter positions
 * 0 and 1 are not listings, and position 1 carries the four filter buttons, so listings start at
 * position 2. Each check that depends on a network load is awaited with waitFor instead of being
 * asserted at once.
 */
package com.velviria.soft.happy.main;

import static com.velviria.soft.happy.TestSupport.waitFor;
import static com.velviria.soft.happy.main.TabGoodFoodFragmentTest.choose;
import static com.velviria.soft.happy.main.TabGoodFoodFragmentTest.closeDialog;
import static com.velviria.soft.happy.main.TabGoodFoodFragmentTest.list;
import static com.velviria.soft.happy.main.TabGoodFoodFragmentTest.mainAtTab;
import static com.velviria.soft.happy.main.TabGoodFoodFragmentTest.pullUp;
import static com.velviria.soft.happy.main.TabGoodFoodFragmentTest.row;
import static com.velviria.soft.happy.main.TabGoodFoodFragmentTest.tab;
import static com.velviria.soft.happy.main.TabGoodFoodFragmentTest.waitRefreshEnded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velviria.soft.happy.TestSupport;
import com.velviria.soft.happy.bean.TabRentHouseItem;
import com.velviria.soft.happy.main.renthouse.ShowRentHouseInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TabRentHouseFragmentTest extends TestSupport {
	/**
	 * Reads the text of one TextView inside a row; a missing id or a view of another type makes
	 * the test fail with an exception.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Returns listing names in adapter order, skipping the two leading non-listing positions, so
	 * an adapter count of 12 gives 10 names.
	 */
	private static List<String> names(ListView lv) {
		List<String> names = new ArrayList<String>();
		for (int i = 2; i < lv.getAdapter().getCount(); i++) {
			names.add(((TabRentHouseItem) lv.getAdapter().getItem(i)).productInfo.name);
		}
		return names;
	}

	@Test
	public void listingsNearTheFixArePagedAndOpenTheirDetail() throws Exception {
		MainActivity activity = mainAtTab(R.id.tv_btn5);
		final ListView lv = list(activity, R.id.plv_common_pulltofresh_tab_renthouse);
		// 12 adapter items are the two leading rows plus a first page of 10 listings.
		waitFor(() -> lv.getAdapter().getCount() == 12);
		assertTrue(activity.findViewById(R.id.avf_tab_renthouse_head).isShown());
		View first = row(lv, 2);
		assertEquals("附近房源12个", text(first, R.id.tv_list_renthouse_item_total));
		assertEquals("福田两房精装", text(first, R.id.tv_list_renthouse_item_title));
		assertEquals("0.8km", text(first, R.id.tv_list_renthouse_item_distance));

		// The second page adds two listings: 14 items give 12 names, so index 11 is the last
		// listing loaded, which matches the total of 12 shown in the first row.
		pullUp(activity, R.id.plv_common_pulltofresh_tab_renthouse);
		waitFor(() -> lv.getAdapter().getCount() == 14);
		assertEquals("沙井整租两房", names(lv).get(11));

		// first is the row view built before paging; clicking its area must start the detail
		// screen with that listing carried as the serializable extra.
		first.findViewById(R.id.area_list_renthouse_item).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShowRentHouseInfoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("P37", ((TabRentHouseItem) intent.getSerializableExtra("BUNDLE_KEY_SERIALIZABLE_DATA")).productInfo.iD);
	}

	@Test
	public void eachFilterReloadsTheFirstPageFiltered() throws Exception {
		MainActivity activity = mainAtTab(R.id.tv_btn5);
		final ListView lv = list(activity, R.id.plv_common_pulltofresh_tab_renthouse);
		Fragment tab = tab(activity);
		waitFor(() -> lv.getAdapter().getCount() == 12);

		// The filter buttons live in row 1, so that row is rebuilt for every click; each choice is
		// expected to replace the list with the first page for that selection.
		row(lv, 1).findViewById(R.id.btn_tab_renthouse_near).performClick();
		choose(tab, "广东省", "深圳市", "罗湖区");
		waitFor(() -> names(lv).equals(Arrays.asList("东门单间", "国贸两房")));

		row(lv, 1).findViewById(R.id.btn_tab_renthouse_coming).performClick();
		choose(tab, "中介");
		waitFor(() -> names(lv).equals(Arrays.asList("车公庙单身公寓", "香蜜湖三房", "前海公寓", "东门单间", "西乡一房", "福永合租单间")));

		row(lv, 1).findViewById(R.id.btn_tab_renthouse_rentmoney).performClick();
		choose(tab, "1000-2000元");
		waitFor(() -> names(lv).equals(Arrays.asList("西乡一房", "沙井整租两房")));

		row(lv, 1).findViewById(R.id.btn_tab_renthouse_more).performClick();
		choose(tab, "诚信房源");
		waitFor(() -> names(lv).size() == 6 && names(lv).get(0).equals("香蜜湖三房"));

		row(lv, 1).findViewById(R.id.btn_tab_renthouse_more).performClick();
		choose(tab, "不限");
		// Choosing the unrestricted option under "more" brings back the full first page of 12
		// items.
		waitFor(() -> lv.getAdapter().getCount() == 12);
	}

	@Test
	public void aClosedDialogKeepsTheFilterAndARebuiltViewShowsTheListings() throws Exception {
		MainActivity activity = mainAtTab(R.id.tv_btn5);
		final ListView lv = list(activity, R.id.plv_common_pulltofresh_tab_renthouse);
		Fragment tab = tab(activity);
		waitFor(() -> lv.getAdapter().getCount() == 12);

		row(lv, 1).findViewById(R.id.btn_tab_renthouse_near).performClick();
		choose(tab, "广东省", "深圳市", "罗湖区");
		List<String> luohu = Arrays.asList("东门单间", "国贸两房");
		waitFor(() -> names(lv).equals(luohu));
		row(lv, 1).findViewById(R.id.btn_tab_renthouse_coming).performClick();
		// Dismissing the dialog without a choice must leave the district filter in force, so the
		// pull-up still finds only those two listings.
		closeDialog(tab);
		pullUp(activity, R.id.plv_common_pulltofresh_tab_renthouse);
		// Waits for the pull-up's load to finish, so the assertion below cannot pass just because
		// no page has arrived yet.
		waitRefreshEnded(activity.findViewById(R.id.plv_common_pulltofresh_tab_renthouse));
		assertEquals(luohu, names(lv));

		FragmentManager fm = tab.getFragmentManager();
		// Detaching and attaching with commitNow tears down and rebuilds the fragment's view at
		// once; the old ListView is gone, so the list is looked up again and must show the same
		// filtered listings.
		fm.beginTransaction().detach(tab).commitNow();
		fm.beginTransaction().attach(tab).commitNow();
		final ListView rebuilt = list(activity, R.id.plv_common_pulltofresh_tab_renthouse);
		waitFor(() -> rebuilt.getAdapter() != null && names(rebuilt).equals(luohu));
	}
}
