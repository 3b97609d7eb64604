/*
 * Caches a row's child views by id so an adapter can reuse them without searching.
 */
package com.velviria.soft.happy.widget;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表行的 ViewHolder：holderView 记下行里的子视图(按 id)，findViewById 取回。
 */
public class ListViewHoder {
	private final SparseArray<View> mViews = new SparseArray<View>();

	public void holderView(View view) {
		// A view whose id is already held replaces the earlier one.
		mViews.put(view.getId(), view);
	}

	public View findViewById(int id) {
		return mViews.get(id);
	}
}
