/*
 * Checks the bookings screen reached from the new-house tab's side menu. Signed in with no
 * bookings, it shows an empty tip; after a booking is made in a new-house detail screen, it lists
 * that house and opens its detail. The booking is made in a separate activity, so the list sees it
 * only after the bookings screen is paused and resumed.
 */
package com.velviria.soft.happy.main.activity;

import static com.velviria.soft.happy.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velviria.soft.happy.main.MainActivity;
import com.velviria.soft.happy.TestSupport;
import com.velviria.soft.happy.main.R;
import com.velviria.soft.happy.main.TabNewHouseFragmentTest;
import com.velviria.soft.happy.main.newhouse.ShowNewHouseInfoActivity;
import com.velviria.soft.happy.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppointmentLookHouseActivityTest extends TestSupport {
	@Test
	public void listsTheUsersBookingsAndOpensOne() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TabNewHouseFragmentTest.openTab(main);
		main.findViewById(R.id.iv_headfrg_open_main_newhouse).performClick();
		// This click is made while signed out; the bookings screen is built from the click made
		// after signIn.
		main.findViewById(R.id.btn_left_menu_item6).performClick();
		TestSupport.signIn(main, "13800000000");
		main.findViewById(R.id.btn_left_menu_item6).performClick();
		ActivityController<AppointmentLookHouseActivity> controller = Robolectric.buildActivity(
				AppointmentLookHouseActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		ListView list = ((PullToRefreshListView) controller.get().findViewById(R.id.plv_common_pulltofresh))
				.getRefreshableView();
		waitFor(() -> list.getAdapter() != null);
		View empty = list.getEmptyView();
		// The empty view is shown and tells the user to make a booking from the new-house section.
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals("请前往新房版块进行预约", ((TextView) empty.findViewById(R.id.tv_show_empty_tip)).getText().toString());

		// 在新房详情里预约，回来后列表里有它
		TabNewHouseFragmentTest.row(main, 2).findViewById(R.id.area_list_newhouse_item).performClick();
		ShowNewHouseInfoActivity house = Robolectric.buildActivity(ShowNewHouseInfoActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		house.findViewById(R.id.tv_newhouse_info_btn4).performClick();
		assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
		// The pause and resume cycle is what is expected to make the screen fetch its bookings
		// again.
		controller.pause().resume();
		waitFor(() -> list.getAdapter().getCount() == 1);
		// getView with a null convertView builds the row straight from the adapter, so no layout
		// pass is needed to read it.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("滨海花园", ((TextView) row.findViewById(R.id.tv_list_newhouse_item_title)).getText().toString());
		row.findViewById(R.id.area_list_newhouse_item).performClick();
		assertEquals(ShowNewHouseInfoActivity.class.getName(),
				shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
	}
}
