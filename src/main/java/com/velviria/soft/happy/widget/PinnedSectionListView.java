/*
 * After each dispatchDraw, finds the nearest pinned row at or above the first visible position,
 * binds it through the adapter once per position and draws it, unattached, at the padding corner.
 * A new adapter, data changes and size changes reset mPinnedPosition so the next draw rebinds.
 * Touches starting on a clickable child of that row are handled here.
 */
package com.velviria.soft.happy.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组行可悬停的 ListView：适配器标为 pinned 的那种行滚到头部视图之上后，贴在列表顶部画出来，
 * 其中的按钮照样能点；数据变化(notifyDataSetChanged)后重新取这一行。
 */
public class PinnedSectionListView extends ListView {

	/**
	 * Adapters implement this to mark pinned view types; any other adapter disables pinning.
	 */
	public interface PinnedSectionListAdapter extends ListAdapter {
		boolean isItemViewTypePinned(int viewType);
	}

	private PinnedSectionListAdapter mPinnedAdapter;
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mPinnedPosition = -1;
		}

		@Override
		public void onInvalidated() {
			mPinnedPosition = -1;
		}
	};
	/** 悬停的那一行(不挂在列表上，由列表自己量、自己画) */
	private View mPinnedView;
	/**
	 * mPinnedPosition -1 forces a bind on the next draw; mPinnedType decides whether the old view
	 * can be reused.
	 */
	private int mPinnedPosition = -1, mPinnedType;
	private boolean mPinnedShown;
	/** 按在悬停行上的那个可点的子视图 */
	private View mTouchTarget;

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mPinnedAdapter != null) {
			mPinnedAdapter.unregisterDataSetObserver(mObserver);
		}
		mPinnedAdapter = adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
		if (mPinnedAdapter != null) {
			mPinnedAdapter.registerDataSetObserver(mObserver);
		}
		mPinnedView = null;
		mPinnedPosition = -1;
		super.setAdapter(adapter);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mPinnedPosition = -1;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int section = findPinnedSection();
		mPinnedShown = section >= 0;
		if (!mPinnedShown) {
			return;
		}
		if (section != mPinnedPosition) {
			bindPinnedView(section);
		}
		canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop());
		canvas.clipRect(0, 0, mPinnedView.getWidth(), mPinnedView.getHeight());
		mPinnedView.draw(canvas);
		canvas.restore();
	}

	/** 第一可见行或它上方最近的悬停行；该行还完整地在顶部以下时返回 -1 */
	private int findPinnedSection() {
		if (mPinnedAdapter == null || getChildCount() == 0) {
			return -1;
		}
		// Header views have negative view types here, which the type >= 0 check skips.
		ListAdapter adapter = getAdapter(); // 含头部视图的位置
		int first = getFirstVisiblePosition();
		for (int p = first; p >= 0; p--) {
			int type = adapter.getItemViewType(p);
			if (type >= 0 && mPinnedAdapter.isItemViewTypePinned(type)) {
				// Example: first visible 7 is ordinary and 5 is pinned, so 5 is drawn; were 7
				// pinned with its top at or below the padding edge, the real row shows and nothing
				// is drawn.
				return p == first && getChildAt(0).getTop() >= getPaddingTop() ? -1 : p;
			}
		}
		return -1;
	}

	private void bindPinnedView(int position) {
		int type = getAdapter().getItemViewType(position);
		// The previous pinned view is passed as convertView only when the type matches.
		View view = getAdapter().getView(position, type == mPinnedType ? mPinnedView : null, this);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		mPinnedView = view;
		mPinnedType = type;
		mPinnedPosition = position;
	}

	/** 点在悬停行里可点的子视图上时，这次触摸交给它(悬停行没挂在窗口上，点击由这里直接触发) */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float x = ev.getX() - getPaddingLeft(), y = ev.getY() - getPaddingTop();
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mTouchTarget = null;
			// Coordinates match the translate in dispatchDraw; only downs within the drawn row's
			// height are checked.
			if (mPinnedShown && mPinnedView != null && y >= 0 && y < mPinnedView.getHeight()) {
				mTouchTarget = findClickable(mPinnedView, x, y);
			}
		}
		if (mTouchTarget == null) {
			return super.dispatchTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mTouchTarget.setPressed(true);
			break;
		case MotionEvent.ACTION_UP:
			mTouchTarget.setPressed(false);
			// The click fires only if the finger lifts over the same child.
			if (findClickable(mPinnedView, x, y) == mTouchTarget) {
				mTouchTarget.performClick();
			}
			mTouchTarget = null;
			break;
		case MotionEvent.ACTION_CANCEL:
			mTouchTarget.setPressed(false);
			mTouchTarget = null;
			break;
		default:
			break;
		}
		invalidate();
		// Consuming the whole gesture keeps the list from scrolling or clicking beneath.
		return true;
	}

	private static View findClickable(View view, float x, float y) {
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = group.getChildAt(i);
				if (child.getVisibility() == VISIBLE && x >= child.getLeft() && x < child.getRight()
						&& y >= child.getTop() && y < child.getBottom()) {
					View found = findClickable(child, x - child.getLeft(), y - child.getTop());
					if (found != null) {
						return found;
					}
				}
			}
		}
		// Yields the topmost, deepest clickable view under the point, else this view if clickable,
		// else null.
		return view.isClickable() ? view : null;
	}
}
