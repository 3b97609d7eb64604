/*
 * Wraps AsyncTask. The loading dialog from an ILoading is shown in onPreExecute and hidden both
 * after completion and on cancellation. Any exception from onLoad is printed and turned into a
 * null result.
 */
package com.velviria.soft.happy.jni;

import android.os.AsyncTask;

/**
 * 异步任务基类：onLoad 在后台执行，onUI 在主线程执行；
 * showLoading 为 true 时执行期间显示 ILoading 的 Loading
 */
public abstract class BaseAsyncTask<P, Pr, R> extends AsyncTask<P, Pr, R> {
	private ILoading mLoading;
	private boolean mShowLoading;

	public BaseAsyncTask(ILoading loading, boolean showLoading) {
		mLoading = loading;
		mShowLoading = showLoading;
	}

	/**
	 * 后台加载，异常时 onUI 收到 null
	 */
	protected abstract R onLoad(P... params) throws Exception;

	/**
	 * 主线程中显示结果
	 */
	protected abstract void onUI(R result);

	/**
	 * 在线程池中并行执行
	 */
	public AsyncTask<P, Pr, R> executeParallelly(P... params) {
		// On newer platform versions plain execute() runs tasks one after another on a serial
		// executor; this lets several tasks run at once.
		return executeOnExecutor(THREAD_POOL_EXECUTOR, params);
	}

	@Override
	protected void onPreExecute() {
		if (mShowLoading && mLoading != null) {
			mLoading.getLoading().show();
		}
	}

	@Override
	protected R doInBackground(P... params) {
		try {
			// A null from onUI can mean either a failure or an onLoad that itself returned null;
			// the two cases cannot be told apart.
			return onLoad(params);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(R result) {
		hideLoading();
		onUI(result);
	}

	@Override
	protected void onCancelled() {
		// After cancel, AsyncTask calls onCancelled instead of onPostExecute, so onUI is not
		// called; only the dialog is hidden.
		hideLoading();
	}

	private void hideLoading() {
		if (mShowLoading && mLoading != null) {
			mLoading.getLoading().dismiss();
		}
	}
}
