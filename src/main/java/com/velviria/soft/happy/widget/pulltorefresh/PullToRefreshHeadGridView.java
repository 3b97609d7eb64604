/*
 * Puts the imported grid view type inside the pull-to-refresh shell; the base constructor builds
 * it from the shell's attributes, so XML settings written on the shell configure the inner grid.
 */
package com.velviria.soft.happy.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.velviria.soft.happy.widget.GridViewWithHeaderAndFooter;

/**
 * 可下拉刷新、上拉加载、带整行头部的 GridView。
 */
public class PullToRefreshHeadGridView extends PullToRefreshBase<GridViewWithHeaderAndFooter> {

	public PullToRefreshHeadGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridViewWithHeaderAndFooter createRefreshableView(Context context, AttributeSet attrs) {
		return new GridViewWithHeaderAndFooter(context, attrs);
	}
}
