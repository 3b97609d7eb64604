/*
 * Subclasses get a fixed start-up order, one Loading that is created on first use and then reused,
 * and a set of request tags. onDestroy cancels those tags on the shared queue from VelviriaApp.
 * Because onBaseCreate runs first, initViews can look up views from the layout that onBaseCreate
 * sets.
 */
package com.velviria.soft.happy.jni;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import java.util.HashSet;
import java.util.Set;

/**
 * 界面基类：onCreate 中先调用 onBaseCreate 再调用 initViews；
 * 提供进度框，界面销毁时取消登记过的网络请求
 */
public abstract class BaseActivity extends FragmentActivity {
	private Loading mProgress;
	/** 登记的 Volley 请求标签，界面销毁时取消 */
	private Set<String> mRequestTags = new HashSet<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before initViews: a findViewById in initViews would return null if the content
		// view were not set yet.
		onBaseCreate(savedInstanceState);
		initViews();
	}

	/**
	 * 设置布局等
	 */
	protected abstract void onBaseCreate(Bundle savedInstanceState);

	/**
	 * 初始化控件
	 */
	protected abstract void initViews();

	/**
	 * 显示进度框（同一个对话框重复使用）
	 */
	public void showProgressInfo(String info) {
		if (mProgress == null) {
			mProgress = new Loading(this);
		}
		mProgress.show(info);
	}

	/**
	 * 关闭进度框，没有显示时什么也不做
	 */
	public void dismissProgress() {
		if (mProgress != null) {
			mProgress.dismiss();
		}
	}

	/**
	 * 登记请求标签，界面销毁时取消该标签的请求
	 */
	public void registerRequestTag(String tag) {
		mRequestTags.add(tag);
	}

	@Override
	protected void onDestroy() {
		// The dialog is closed before super.onDestroy so it is not left attached to a window that
		// is going away.
		dismissProgress();
		for (String tag : mRequestTags) {
			// The set holds a tag that was registered twice only once, so each tag is cancelled
			// once.
			VelviriaApp.getInstance().getRequestQueue().cancelAll(tag);
		}
		mRequestTags.clear();
		super.onDestroy();
	}
}
