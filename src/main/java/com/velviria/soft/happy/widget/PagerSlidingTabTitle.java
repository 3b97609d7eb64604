/*
 * Builds one TextView per adapter page inside a LinearLayout in this HorizontalScrollView. Clicks
 * move the pager, and the pager's page listener calls select, which recolours the titles, scrolls
 * the chosen one toward the centre and requests a redraw; onDraw then draws the underline under
 * mSelected.
 */
package com.velviria.soft.happy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 的标题栏：一排可横向滚动的页标题，点一个就切到那一页；
 * 当前页的标题换色并画下划线，页面从别处切换时也跟着变。
 */
public class PagerSlidingTabTitle extends HorizontalScrollView {
	private static final int SELECTED_COLOR = 0xFFE53935, NORMAL_COLOR = 0xFF555555;

	private final LinearLayout mTabs;
	private final Paint mLinePaint = new Paint();
	private final int mLineHeight, mTabPadding;
	private ViewPager mPager;
	private int mSelected;

	private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			select(position);
		}
	};

	public PagerSlidingTabTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// Example: at density 3 the underline is 6 pixels and each tab's side padding 36.
		mLineHeight = (int) (2 * density);
		mTabPadding = (int) (12 * density);
		mLinePaint.setColor(SELECTED_COLOR);
		// fillViewport stretches the tab row to full width when titles are narrower, so their
		// equal weights share the spare space.
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		mTabs = new LinearLayout(context);
		addView(mTabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** 按适配器的页标题建一排标题，并跟随这个 ViewPager 的页面切换 */
	public void setViewPager(ViewPager pager) {
		if (mPager != null) {
			// Detaching from the old pager keeps its page changes from moving these titles.
			mPager.removeOnPageChangeListener(mPageListener);
		}
		mPager = pager;
		pager.addOnPageChangeListener(mPageListener);
		mTabs.removeAllViews();
		// The pager must already have its adapter; titles are read once here, so adapter changes
		// need another call.
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setTextSize(15);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(mTabPadding, 0, mTabPadding, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(position);
				}
			});
			// 标题少时平分整行，多时横向滚动
			mTabs.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f));
		}
		select(pager.getCurrentItem());
	}

	private void select(int position) {
		mSelected = position;
		for (int i = 0; i < mTabs.getChildCount(); i++) {
			((TextView) mTabs.getChildAt(i)).setTextColor(i == position ? SELECTED_COLOR : NORMAL_COLOR);
		}
		View tab = mTabs.getChildAt(position);
		if (tab != null) {
			// Example: width 360 and a tab at left 400, width 80, scrolls to 400 - 140 = 260,
			// centring it; the scroll view clamps the range.
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = mTabs.getChildAt(mSelected);
		if (tab != null) {
			// Tab bounds are in the scrolled content, so the line moves with the tabs.
			canvas.drawRect(tab.getLeft(), getHeight() - mLineHeight, tab.getRight(), getHeight(), mLinePaint);
		}
	}
}
