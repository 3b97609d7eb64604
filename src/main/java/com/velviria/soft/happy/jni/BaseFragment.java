/*
 * Gives fragments the same progress dialog and request-tag handling as BaseActivity. The Loading
 * is built on getActivity(), so the first showProgressInfo needs the fragment to be attached.
 * Registered tags are cancelled on the app-wide queue when the fragment is destroyed.
 */
package com.velviria.soft.happy.jni;

import android.support.v4.app.Fragment;

import java.util.HashSet;
import java.util.Set;

/**
 * Fragment 基类：进度框，销毁时取消登记过的网络请求
 */
public class BaseFragment extends Fragment {
	private Loading mProgress;
	/** 登记的 Volley 请求标签，销毁时取消 */
	private Set<String> mRequestTags = new HashSet<String>();

	/**
	 * 显示进度框（同一个对话框重复使用）
	 */
	public void showProgressInfo(String info) {
		if (mProgress == null) {
			mProgress = new Loading(getActivity());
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
	 * 登记请求标签，销毁时取消该标签的请求
	 */
	public void registerRequestTag(String tag) {
		mRequestTags.add(tag);
	}

	@Override
	public void onDestroy() {
		dismissProgress();
		for (String tag : mRequestTags) {
			VelviriaApp.getInstance().getRequestQueue().cancelAll(tag);
		}
		mRequestTags.clear();
		super.onDestroy();
	}
}
