/*
 * Tracks each gesture from its down point; while the pane is closed, each move past the touch slop
 * that is mostly horizontal checks whether some view under the down point can scroll that way.
 * Once one can, the layout stops intercepting and that child keeps the gesture.
 */
package com.velviria.soft.happy.widget;

import android.content.Context;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 左侧菜单的 SlidingPaneLayout：菜单关着时，起点落在能横向滚动的子视图(ViewPager、广告条等)上的横向滑动
 * 交给那个子视图，不拉开菜单。
 */
public class PagerEnabledSlidingPaneLayout extends SlidingPaneLayout {
	private final int mTouchSlop;
	private float mDownX, mDownY;
	private boolean mChildTakes;

	public PagerEnabledSlidingPaneLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			// Reset per gesture, so a child's claim lasts only until the next down.
			mChildTakes = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			if (!mChildTakes && !isOpen() && getChildCount() > 1 && Math.abs(dx) > mTouchSlop
					&& Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
				// Child 1 is the sliding content pane; the down point is converted into its
				// coordinates.
				View content = getChildAt(1);
				mChildTakes = canScroll(content, (int) dx, (int) mDownX - content.getLeft(), (int) mDownY - content.getTop());
			}
			if (mChildTakes) {
				// Not intercepting leaves the rest of the gesture with the child.
				return false;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/** (x, y) 处的 view 或其子视图能否朝手指移动 dx 的方向滚动 */
	private static boolean canScroll(View view, int dx, int x, int y) {
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			int scrolledX = x + view.getScrollX(), scrolledY = y + view.getScrollY();
			// Last child first, since it draws on top.
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = group.getChildAt(i);
				if (child.getVisibility() == VISIBLE && scrolledX >= child.getLeft() && scrolledX < child.getRight()
						&& scrolledY >= child.getTop() && scrolledY < child.getBottom()
						&& canScroll(child, dx, scrolledX - child.getLeft(), scrolledY - child.getTop())) {
					return true;
				}
			}
		}
		// A finger moving right, dx = 30, asks whether the view can scroll left,
		// canScrollHorizontally(-30).
		return view.canScrollHorizontally(-dx);
	}
}
