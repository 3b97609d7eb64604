package com.velviria.soft.happy.main;

import static com.velviria.soft.happy.TestSupport.waitFor;

import android.support.v4.app.Fragment;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.velviria.soft.happy.bean.TabInfoItem;
import com.velviria.soft.happy.widget.pulltorefresh.PullToRefreshListView;

import org.robolectric.Robolectric;

/** The home tab as the user meets it: MainActivity started, then its news pages looked up. */
public final class HomeNews {
	private HomeNews() {
	}

	/** Starts MainActivity and waits until the first title's news list has rows. */
	public static MainActivity start() throws Exception {
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> rows(page(activity, 0)) > 0);
		return activity;
	}

	public static TabIndexFragment tab(MainActivity activity) {
		Fragment content = activity.getSupportFragmentManager().findFragmentById(R.id.slidingpane_content);
		return (TabIndexFragment) content.getChildFragmentManager().findFragmentById(R.id.area_show_content);
	}

	/** The news page of the title at this position, null while the pager has not made it. */
	public static TabIndexFragmentItemFrg page(MainActivity activity, int position) {
		for (Fragment f : tab(activity).getChildFragmentManager().getFragments()) {
			if (f instanceof TabIndexFragmentItemFrg && f.getView() != null
					&& f.getArguments().getInt("TAG_INDEX_CURRENNT_POSITION") == position) {
				return (TabIndexFragmentItemFrg) f;
			}
		}
		return null;
	}

	public static PullToRefreshListView pull(TabIndexFragmentItemFrg page) {
		return (PullToRefreshListView) page.getView().findViewById(R.id.plv_common_pulltofresh);
	}

	private static ListAdapter rowsAdapter(TabIndexFragmentItemFrg page) {
		ListView list = pull(page).getRefreshableView();
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	public static int rows(TabIndexFragmentItemFrg page) {
		return page == null || pull(page).getRefreshableView().getAdapter() == null ? 0 : rowsAdapter(page).getCount();
	}

	/** Taps the news row as the user does (the row's own click area). */
	public static void tapRow(TabIndexFragmentItemFrg page, int i) {
		rowsAdapter(page).getView(i, null, pull(page).getRefreshableView()).findViewById(R.id.area_list_info_item).performClick();
	}

	public static TabInfoItem row(TabIndexFragmentItemFrg page, int i) {
		return (TabInfoItem) rowsAdapter(page).getItem(i);
	}
}
