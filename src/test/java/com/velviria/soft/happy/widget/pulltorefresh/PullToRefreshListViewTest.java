package com.velviria.soft.happy.widget.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {
	private final List<String> mCalls = new ArrayList<String>();

	private static void drag(PullToRefreshListView view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int action : actions) {
			MotionEvent e = MotionEvent.obtain(t, t, action, 100, action == MotionEvent.ACTION_DOWN ? fromY : toY, 0);
			view.dispatchTouchEvent(e);
			e.recycle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pullsFireOnlyAtTheirEndAndNotWhenDisabled() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		PullToRefreshListView view = new PullToRefreshListView(activity, null);
		view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mCalls.add("down");
			}

			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				mCalls.add("up");
			}
		});
		String[] rows = new String[50];
		Arrays.fill(rows, "row");
		view.getRefreshableView().setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
		activity.setContentView(view);
		shadowOf(Looper.getMainLooper()).idle();

		drag(view, 100, 500);
		assertEquals(Arrays.asList("down"), mCalls);
		view.onRefreshComplete();
		drag(view, 500, 100);
		assertEquals(Arrays.asList("down"), mCalls);

		view.getRefreshableView().setSelection(49);
		shadowOf(Looper.getMainLooper()).idle();
		drag(view, 500, 100);
		assertEquals(Arrays.asList("down", "up"), mCalls);
		view.onRefreshComplete();

		view.setMode(PullToRefreshBase.Mode.DISABLED);
		view.getRefreshableView().setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		drag(view, 100, 500);
		assertEquals(2, mCalls.size());
	}
}
