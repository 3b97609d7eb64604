/*
 * Lays out an adapter's item views in a horizontal row inside a scrolling container and rebuilds
 * the row whenever the adapter reports a change. setAdapter registers the observer and does the
 * first fill, and fillViews serves both that first fill and later change notices.
 */
package com.velviria.soft.happy.widget.hlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 横向滚动的列表：把适配器的各项从左到右排开；适配器 notifyDataSetChanged 后重新取各项。
 */
public class HListView extends HorizontalScrollView {
	private final LinearLayout mContainer;
	private ListAdapter mAdapter;
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillViews();
		}
	};

	public HListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mContainer = new LinearLayout(context);
		addView(mContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		mAdapter.registerDataSetObserver(mObserver);
		// Views from a previous adapter are dropped here so they are never handed to the new
		// adapter as convertView.
		mContainer.removeAllViews();
		fillViews();
	}

	/** 已有的子视图当作 convertView 交给适配器复用，多余的去掉 */
	private void fillViews() {
		int count = mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View old = mContainer.getChildAt(i);
			View view = mAdapter.getView(i, old, mContainer);
			if (view != old) {
				if (old != null) {
					mContainer.removeViewAt(i);
				}
				mContainer.addView(view, i);
			}
		}
		// Trims leftovers after the data shrinks: with 5 children and a count of 3, the 2 views
		// from index 3 on are removed.
		if (mContainer.getChildCount() > count) {
			mContainer.removeViews(count, mContainer.getChildCount() - count);
		}
	}
}
