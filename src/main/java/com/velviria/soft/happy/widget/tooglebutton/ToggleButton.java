/*
 * A two-state switch view that starts off and flips on every click. performClick changes the flag,
 * repaints, notifies the listener and then runs the normal click handling, and onDraw paints from
 * that one flag.
 */
package com.velviria.soft.happy.widget.tooglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关：一开始是关；点一下切换，并回调 OnToggleChanged.onToggle(是否打开)。
 */
public class ToggleButton extends View {

	public interface OnToggleChanged {
		void onToggle(boolean on);
	}

	private static final int ON_COLOR = 0xFF4CD964, OFF_COLOR = 0xFFCCCCCC;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private boolean mOn;
	private OnToggleChanged mListener;

	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setOnToggleChanged(OnToggleChanged listener) {
		mListener = listener;
	}

	@Override
	public boolean performClick() {
		// The state flips before the listener and super.performClick run, so both see the new
		// value.
		mOn = !mOn;
		invalidate();
		if (mListener != null) {
			mListener.onToggle(mOn);
		}
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Asks for 50x30dp, which resolveSize keeps unless the parent imposes an exact size or a
		// smaller limit.
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec), resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 圆角底条：开为绿、关为灰；白色圆钮在开时靠右、关时靠左
		float h = getHeight(), radius = h / 2;
		mRect.set(0, 0, getWidth(), h);
		mPaint.setColor(mOn ? ON_COLOR : OFF_COLOR);
		canvas.drawRoundRect(mRect, radius, radius, mPaint);
		mPaint.setColor(Color.WHITE);
		// At density 2 the view is 100x60px with a radius of 30: the knob is centered at 30 when
		// off and at 70 when on, and its radius of 28 leaves a 2px rim.
		canvas.drawCircle(mOn ? getWidth() - radius : radius, radius, radius - 2, mPaint);
	}
}
