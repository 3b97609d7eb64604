/*
 * Puts itself and a hidden full-screen container into one FrameLayout built in the constructor,
 * with JavaScript, DOM storage and wide-viewport loading on. When the page asks for a custom view,
 * ChromeClient moves it into the container and hides the WebView; hiding reverses that and
 * notifies the page through the saved callback.
 */
package com.velviria.soft.happy.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * 跑 H5 页面(小游戏)的 WebView：getLayout() 是要放进界面的根布局，里面是网页本身和一层全屏视图
 * (页面请求全屏播放视频等时显示，inCustomView/hideCustomView 查询和退出)。
 */
public class HTML5WebView extends WebView {
	private final FrameLayout mLayout;
	private final FrameLayout mCustomViewContainer;
	private final ChromeClient mChromeClient = new ChromeClient();
	private View mCustomView;
	private WebChromeClient.CustomViewCallback mCustomViewCallback;

	public HTML5WebView(Context context) {
		super(context);
		mLayout = new FrameLayout(context);
		mCustomViewContainer = new FrameLayout(context);
		mCustomViewContainer.setVisibility(GONE);
		// The WebView now has a parent, so callers add getLayout() to their views, not the
		// WebView.
		mLayout.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mLayout.addView(mCustomViewContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		setWebViewClient(new WebViewClient()); // 链接在本页内打开
		setWebChromeClient(mChromeClient);
	}

	public FrameLayout getLayout() {
		return mLayout;
	}

	public boolean inCustomView() {
		return mCustomView != null;
	}

	/**
	 * Does nothing when no custom view is shown.
	 */
	public void hideCustomView() {
		mChromeClient.onHideCustomView();
	}

	private class ChromeClient extends WebChromeClient {
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			if (mCustomView != null) {
				// A second request while one is shown is refused by reporting it hidden at once.
				callback.onCustomViewHidden();
				return;
			}
			mCustomView = view;
			mCustomViewCallback = callback;
			mCustomViewContainer.addView(view);
			mCustomViewContainer.setVisibility(VISIBLE);
			setVisibility(GONE);
		}

		@Override
		public void onHideCustomView() {
			if (mCustomView == null) {
				return;
			}
			mCustomViewContainer.removeView(mCustomView);
			mCustomViewContainer.setVisibility(GONE);
			mCustomView = null;
			setVisibility(VISIBLE);
			// The page is told last, after the WebView is visible again.
			mCustomViewCallback.onCustomViewHidden();
		}
	}
}
