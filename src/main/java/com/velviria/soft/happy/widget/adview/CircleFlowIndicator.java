/*
 * Draws a row of evenly spaced dots with one in the active color. setCurrent is the only way the
 * count and the selection change, and both onMeasure and onDraw read them, so the measured size
 * and the drawing use the same spacing of four radii per dot.
 */
package com.velviria.soft.happy.widget.adview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 广告条的圆点指示器：每张实际图片一个点，当前那张的点换色。由 AdViewFlow 更新。
 */
public class CircleFlowIndicator extends View {
	private static final int ACTIVE_COLOR = 0xFFE53935, INACTIVE_COLOR = 0xCCFFFFFF;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private int mCount, mCurrent;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadius = 3.5f * getResources().getDisplayMetrics().density;
	}

	/**
	 * A relayout is requested only when the count changes, because only the measured width depends
	 * on it; a redraw is always needed for the color. A current value outside 0..count-1 leaves
	 * every dot inactive.
	 */
	void setCurrent(int count, int current) {
		if (count != mCount) {
			requestLayout();
		}
		mCount = count;
		mCurrent = current;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getPaddingLeft() + getPaddingRight() + (int) Math.ceil(mCount * mRadius * 4);
		int height = getPaddingTop() + getPaddingBottom() + (int) Math.ceil(mRadius * 2);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 点间距为 4 个半径，整体居中
		float step = mRadius * 4;
		// Center of the first dot: with 3 dots, radius 7px and width 84, x = (84 - 84 + 28) / 2 =
		// 14, so the centers fall at 14, 42 and 70.
		float x = (getWidth() - step * mCount + step) / 2;
		float y = getHeight() / 2f;
		for (int i = 0; i < mCount; i++) {
			mPaint.setColor(i == mCurrent ? ACTIVE_COLOR : INACTIVE_COLOR);
			canvas.drawCircle(x + i * step, y, mRadius, mPaint);
		}
	}
}
