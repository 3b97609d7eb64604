/*
 * Wraps the caller's adapter in HeaderAdapter, which puts one grid row of cells per header before
 * the inner items. A header row holds Placeholder cells and, in its last cell, the HeaderRow,
 * which measures at the grid's content width and shifts left to the row start. Adding a header or
 * setting an adapter rebuilds the wrapper, which forwards observers so inner data changes refresh
 * the grid.
 */
package com.velviria.soft.happy.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * 可加头部视图的 GridView：每个头部占一整行、铺满整行宽，和格子一起滚动。
 * 头部行的前几格是与头部等高的空占位，最后一格放头部，再把它平移到行首。
 */
public class GridViewWithHeaderAndFooter extends GridView {

	private final ArrayList<HeaderRow> mHeaders = new ArrayList<HeaderRow>();
	private ListAdapter mAdapter;

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 加一个整行的头部；还没有适配器时也立刻显示 */
	public void addHeaderView(View view) {
		HeaderRow row = new HeaderRow(getContext());
		row.addView(view);
		mHeaders.add(row);
		// Re-wrapping the current adapter, even a null one, makes the new header's cells count at
		// once.
		setAdapter(mAdapter);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter;
		super.setAdapter(new HeaderAdapter(adapter));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		for (HeaderRow row : mHeaders) {
			row.forceLayout(); // 宽度变了，头部按新宽度重新量
		}
	}

	private int columns() {
		// getNumColumns can be below 1 before columns are worked out; one column is assumed then
		// so cell counts and divisions stay valid.
		return Math.max(getNumColumns(), 1);
	}

	/** 头部的容器：宽度取整个 GridView 的内容宽度，并平移到行首 */
	private class HeaderRow extends FrameLayout {
		HeaderRow(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			GridView grid = GridViewWithHeaderAndFooter.this;
			// The cell's width spec is ignored; the header takes the grid width minus its padding.
			int width = grid.getMeasuredWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			super.onLayout(changed, left, top, right, bottom);
			// Example: three 100-pixel columns, no spacing and left padding 10 put the last cell
			// at left 210, so the translation is -200 and the header starts at 10.
			setTranslationX(GridViewWithHeaderAndFooter.this.getPaddingLeft() - getLeft());
		}
	}

	/** 头部行里的空格子，高度跟头部一样，保证整行上下对齐 */
	private static class Placeholder extends View {
		private final View mRow;

		Placeholder(View row) {
			super(row.getContext());
			mRow = row;
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Measuring the header with this cell's spec still yields its full-width height, since
			// HeaderRow ignores the width spec; the placeholder copies that height.
			mRow.measure(widthMeasureSpec, heightMeasureSpec);
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mRow.getMeasuredHeight());
		}
	}

	/** 前面是头部行(每个头部 columns() 格)，后面是原适配器的格子 */
	private class HeaderAdapter extends BaseAdapter {
		private final ListAdapter mInner;

		HeaderAdapter(ListAdapter inner) {
			mInner = inner;
		}

		private int headerCells() {
			// Example: two headers in three columns take cells 0 to 5, and inner item 0 sits at
			// position 6.
			return mHeaders.size() * columns();
		}

		@Override
		public int getCount() {
			return headerCells() + (mInner == null ? 0 : mInner.getCount());
		}

		@Override
		public Object getItem(int position) {
			int cells = headerCells();
			return position < cells ? null : mInner.getItem(position - cells);
		}

		@Override
		public long getItemId(int position) {
			int cells = headerCells();
			return position < cells ? -1 : mInner.getItemId(position - cells);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			int cells = headerCells();
			return position >= cells && mInner.isEnabled(position - cells);
		}

		@Override
		public int getViewTypeCount() {
			return (mInner == null ? 1 : mInner.getViewTypeCount()) + mHeaders.size();
		}

		/**
		 * 每个头部一种自己的类型，让 GridView 像普通格子一样回收并原样接回它；占位格每次新建。
		 * 只有一列时头部在第 0 格(GridView 量尺寸时会取第 0 格)，这时不回收。
		 */
		@Override
		public int getItemViewType(int position) {
			int cells = headerCells(), columns = columns();
			if (position >= cells) {
				return mInner.getItemViewType(position - cells);
			}
			if (columns > 1 && position % columns == columns - 1) {
				// Example: inner types 0 and 1, three columns; position 5 is header 1's last cell,
				// so its type is 2 + 1 = 3.
				return (mInner == null ? 1 : mInner.getViewTypeCount()) + position / columns;
			}
			// Placeholders get this negative type, which AbsListView does not recycle.
			return ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int cells = headerCells(), columns = columns();
			if (position >= cells) {
				return mInner.getView(position - cells, convertView, parent);
			}
			HeaderRow row = mHeaders.get(position / columns);
			// Only a row's last cell returns the HeaderRow; with one column that is every header
			// cell.
			return position % columns == columns - 1 ? row : new Placeholder(row);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// Registering on the inner adapter too makes its notifyDataSetChanged reach the grid.
			super.registerDataSetObserver(observer);
			if (mInner != null) {
				mInner.registerDataSetObserver(observer);
			}
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			super.unregisterDataSetObserver(observer);
			if (mInner != null) {
				mInner.unregisterDataSetObserver(observer);
			}
		}
	}
}
