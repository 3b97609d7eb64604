/*
 * Puts PinnedSectionListView inside the pull-to-refresh shell; the base constructor creates it
 * through createRefreshableView from the shell's attributes, and getRefreshableView returns it
 * typed as that class.
 */
package com.velviria.soft.happy.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.velviria.soft.happy.widget.PinnedSectionListView;

/**
 * 可下拉刷新、上拉加载、分组行可悬停的 ListView。
 */
public class PullToRefreshPinnedSectionList extends PullToRefreshBase<PinnedSectionListView> {

	public PullToRefreshPinnedSectionList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected PinnedSectionListView createRefreshableView(Context context, AttributeSet attrs) {
		return new PinnedSectionListView(context, attrs);
	}
}
