/*
 * Contract for a screen that creates and returns its Loading object and supplies the Context for
 * it.
 */
package com.velviria.soft.happy.jni;

import android.content.Context;

/**
 * 加载界面 相关
 * 
 */
public interface ILoading {
	/**
	 * 初始化Loading
	 */
	public Loading initLoading();

	public Context getLoadingContext();

	/**
	 * 获取LOADING对象
	 */
	public Loading getLoading();
}
