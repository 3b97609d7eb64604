/*
 * Wraps a scrollable view between a header and a footer that sit off-screen, and turns a vertical
 * drag at the view's edge into a scroll of the whole shell. Touches go through startDragIfReady,
 * which picks the end, into pull, which scrolls and sets the pull or release state. On lift,
 * release either enters the refreshing state and calls the listener, or animates back through
 * reset. All touches are ignored while refreshing, until onRefreshComplete runs.
 */
package com.velviria.soft.happy.widget.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velviria.soft.happy.main.R;

/**
 * 下拉刷新 / 上拉加载的外壳：竖直排着 头部、被包裹的视图(T)、底部。
 * 头部和底部用负的上下内边距藏在外壳之外；在顶部往下拉(或在底部往上拉)时滚动整个外壳把它们露出来，
 * 拉过头部高度再松手就进入刷新状态并回调监听器，直到 onRefreshComplete。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** 拉动方式。顺序与布局属性 app:ptrMode 的枚举值一致：disabled=0, pullFromStart=1, pullFromEnd=2, both=3 */
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean allowsStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean allowsEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener2<V extends View> {
		/** 在顶部下拉并松手 */
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		/** 在底部上拉并松手 */
		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * States advance reset, pull, release, refreshing; setState passes each change to both loading
	 * layouts, which pick their label and spinner from it.
	 */
	private static final int STATE_RESET = 0, STATE_PULL = 1, STATE_RELEASE = 2, STATE_REFRESHING = 3;
	/** 手指移动距离与外壳滚动距离之比 */
	private static final float FRICTION = 2.0f;

	private final T mRefreshableView;
	private final FrameLayout mRefreshableViewWrapper;
	private final LoadingLayout mHeaderLayout, mFooterLayout;
	/**
	 * mLoadingHeight, 60dp, is the header and footer height, the pull distance needed to reach the
	 * release state and the scroll offset held while refreshing.
	 */
	private final int mLoadingHeight, mTouchSlop;
	private Mode mMode;
	private OnRefreshListener2<T> mListener;
	private int mState = STATE_RESET;
	/** 当前拉动的一端：-1 头部(下拉)，1 底部(上拉) */
	private int mDirection;
	private boolean mDragging;
	private float mInitialX, mInitialY;
	private ValueAnimator mAnimator;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		TypedArray a = context.obtainStyledAttributes(attrs, new int[]{R.attr.ptrMode});
		// The attribute value is used as an ordinal, so the enum order must match the XML values;
		// without the attribute the mode is BOTH.
		mMode = Mode.values()[a.getInt(0, Mode.BOTH.ordinal())];
		a.recycle();
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mLoadingHeight = (int) (60 * getResources().getDisplayMetrics().density);

		mHeaderLayout = new LoadingLayout(context, R.string.pull_to_refresh_pull_label,
				R.string.pull_to_refresh_release_label, R.string.pull_to_refresh_refreshing_label);
		mFooterLayout = new LoadingLayout(context, R.string.pull_to_refresh_from_bottom_pull_label,
				R.string.pull_to_refresh_from_bottom_release_label, R.string.pull_to_refresh_from_bottom_refreshing_label);
		// 被包裹的视图拿到同一份布局属性(numColumns、divider 等)，id 只留给外壳
		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableView.setId(View.NO_ID);
		mRefreshableViewWrapper = new FrameLayout(context);
		mRefreshableViewWrapper.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		// super.addView skips the override below, which would put these views inside the wrapped
		// view; index -1 appends, so the order from top to bottom is header, wrapper, footer.
		super.addView(mHeaderLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingHeight));
		super.addView(mRefreshableViewWrapper, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		super.addView(mFooterLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingHeight));
		// Negative padding of one loading height pushes the header above the top edge and the
		// footer below the bottom, so a scrollY of -mLoadingHeight shows the whole header and
		// +mLoadingHeight the whole footer.
		setPadding(0, -mLoadingHeight, 0, -mLoadingHeight);
	}

	/**
	 * Runs inside the base constructor, before subclass fields are set, so it should rely only on
	 * its arguments.
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 布局里写在外壳内的子视图(如 ScrollView 的内容)放进被包裹的视图 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) mRefreshableView).addView(child, index, params);
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	/** 头部的文字(上次更新时间) */
	public final LoadingLayout getLoadingLayoutProxy() {
		return mHeaderLayout;
	}

	/** 空视图放在被包裹的视图上面；适配器为空时显示它、藏起列表 */
	public void setEmptyView(View emptyView) {
		mRefreshableViewWrapper.addView(emptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		if (mRefreshableView instanceof AdapterView) {
			((AdapterView<?>) mRefreshableView).setEmptyView(emptyView);
		}
	}

	/** 显示刷新中的头部(不回调监听器，调用者自己去加载) */
	public final void setRefreshing() {
		if (mState == STATE_REFRESHING) {
			return;
		}
		// Only PULL_FROM_END shows the footer; every other mode, DISABLED included, shows the
		// header.
		mDirection = mMode == Mode.PULL_FROM_END ? 1 : -1;
		setState(STATE_REFRESHING);
		scrollTo(0, mDirection * mLoadingHeight);
	}

	/** 收起刷新中的头部/底部 */
	public final void onRefreshComplete() {
		if (mState == STATE_REFRESHING) {
			reset();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While refreshing, the shell neither intercepts nor handles touches, so the child scrolls
		// normally and no second refresh can start.
		if (mMode == Mode.DISABLED || mState == STATE_REFRESHING) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialX = ev.getX();
			mInitialY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging) {
				startDragIfReady(ev);
			}
			break;
		default:
			break;
		}
		// Returning true once dragging starts takes the gesture from the child, and the later
		// events go to onTouchEvent.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mMode == Mode.DISABLED || mState == STATE_REFRESHING) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// 没有子视图接手(如空视图)时由外壳自己跟踪这次触摸
			mInitialX = ev.getX();
			mInitialY = ev.getY();
			mDragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mDragging) {
				pull(ev.getY());
			} else {
				startDragIfReady(ev);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				// A cancel skips the final position, so release decides from the state that the
				// last move reached.
				if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
					pull(ev.getY());
				}
				release();
			}
			return true;
		default:
			return false;
		}
	}

	/** 竖直移动超过 touch slop，且被包裹的视图已到该端，就开始拉 */
	private void startDragIfReady(MotionEvent ev) {
		float dy = ev.getY() - mInitialY;
		// The drag must pass the touch slop and be steeper than horizontal: dy 20 with dx 25 does
		// not start it.
		if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(ev.getX() - mInitialX)) {
			return;
		}
		// canScrollVertically(-1) being false means the child is at its top, so a downward drag
		// there pulls the header; the upward case checks the bottom and pulls the footer.
		if (dy > 0 && mMode.allowsStart() && !mRefreshableView.canScrollVertically(-1)) {
			mDirection = -1;
		} else if (dy < 0 && mMode.allowsEnd() && !mRefreshableView.canScrollVertically(1)) {
			mDirection = 1;
		} else {
			return;
		}
		mDragging = true;
		// The scroll is measured from the down position, so the slop distance already counts: a
		// first drag of 18px downward gives a scroll of -9.
		pull(ev.getY());
	}

	private void pull(float y) {
		// Stops a collapse animation so that it does not fight the finger.
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		int scroll = Math.round((mInitialY - y) / FRICTION);
		// Clamping to the chosen end keeps a reversed drag from showing the other layout: if the
		// header is being pulled and the finger moves above its start point, the scroll stays at
		// 0.
		scroll = mDirection < 0 ? Math.min(scroll, 0) : Math.max(scroll, 0);
		scrollTo(0, scroll);
		// At density 2 the threshold is 120px, so a 300px drag gives a scroll of -150 and the
		// release state, while a 200px drag gives -100 and the pull state.
		setState(Math.abs(scroll) >= mLoadingHeight ? STATE_RELEASE : STATE_PULL);
	}

	/** 松手：拉够了就刷新并回调，否则收回 */
	private void release() {
		// Without a listener, even a full pull collapses back.
		if (mState == STATE_RELEASE && mListener != null) {
			setState(STATE_REFRESHING);
			// Settles at exactly one loading height so the whole layout stays visible while
			// refreshing.
			scrollTo(0, mDirection * mLoadingHeight);
			if (mDirection < 0) {
				mListener.onPullDownToRefresh(this);
			} else {
				mListener.onPullUpToRefresh(this);
			}
		} else {
			reset();
		}
	}

	private void reset() {
		setState(STATE_RESET);
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		// Animates scrollY from its current value back to 0 over 200ms. The reset state is set
		// first, so touches are accepted again during the animation, and pull cancels it.
		mAnimator = ValueAnimator.ofInt(getScrollY(), 0).setDuration(200);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scrollTo(0, (Integer) animation.getAnimatedValue());
			}
		});
		mAnimator.start();
	}

	private void setState(int state) {
		// Skipping repeated states avoids setting the labels again on every move event.
		if (mState != state) {
			mState = state;
			mHeaderLayout.setState(state);
			mFooterLayout.setState(state);
		}
	}

	/** 头部/底部：转圈 + 提示文字 + 上次更新时间 */
	public static class LoadingLayout extends LinearLayout {
		private final ProgressBar mProgress;
		private final TextView mLabel, mSubLabel;
		private final int mPullLabel, mReleaseLabel, mRefreshingLabel;

		LoadingLayout(Context context, int pullLabel, int releaseLabel, int refreshingLabel) {
			super(context);
			mPullLabel = pullLabel;
			mReleaseLabel = releaseLabel;
			mRefreshingLabel = refreshingLabel;
			setGravity(Gravity.CENTER);

			mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			mProgress.setId(R.id.pull_to_refresh_progress);
			addView(mProgress);

			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(VERTICAL);
			texts.setGravity(Gravity.CENTER_HORIZONTAL);
			mLabel = new TextView(context);
			mLabel.setId(R.id.pull_to_refresh_text);
			mLabel.setTextSize(15);
			mLabel.setTextColor(0xFF555555);
			texts.addView(mLabel);
			mSubLabel = new TextView(context);
			mSubLabel.setId(R.id.pull_to_refresh_sub_text);
			mSubLabel.setTextSize(12);
			mSubLabel.setTextColor(0xFF888888);
			mSubLabel.setVisibility(GONE);
			texts.addView(mSubLabel);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.leftMargin = (int) (10 * getResources().getDisplayMetrics().density);
			addView(texts, lp);
			setState(STATE_RESET);
		}

		void setState(int state) {
			// Reset and pull both show the pull label; the release and refreshing labels come from
			// the string ids passed to the constructor.
			mLabel.setText(state == STATE_REFRESHING ? mRefreshingLabel : state == STATE_RELEASE ? mReleaseLabel : mPullLabel);
			// INVISIBLE rather than GONE keeps the spinner's space, so the text does not shift
			// when refreshing starts.
			mProgress.setVisibility(state == STATE_REFRESHING ? VISIBLE : INVISIBLE);
		}

		public void setLastUpdatedLabel(CharSequence label) {
			mSubLabel.setText(label);
			// Null or empty text hides the line entirely, so the main label stays centered on its
			// own.
			mSubLabel.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
		}
	}
}
