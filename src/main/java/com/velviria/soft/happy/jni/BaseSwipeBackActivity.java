/*
 * Creates one Loading on first use for ILoading users such as BaseAsyncTask, and closes it in
 * onDestroy. This dialog is separate from BaseActivity's progress dialog, which super.onDestroy
 * closes.
 */
package com.velviria.soft.happy.jni;

import android.content.Context;

/**
 * 二级界面基类（返回由标题栏的返回键或系统返回键完成），
 * 同时为界面内的 Fragment 提供 Loading
 */
public abstract class BaseSwipeBackActivity extends BaseActivity implements ILoading {
	private Loading mLoading;

	@Override
	public Loading initLoading() {
		// Each call builds a new dialog and replaces the old one; getLoading only calls it while
		// none exists.
		mLoading = new Loading(this);
		return mLoading;
	}

	@Override
	public Context getLoadingContext() {
		return this;
	}

	@Override
	public Loading getLoading() {
		if (mLoading == null) {
			initLoading();
		}
		return mLoading;
	}

	@Override
	protected void onDestroy() {
		if (mLoading != null) {
			mLoading.dismiss();
		}
		super.onDestroy();
	}
}
