/*
 * 替身（stand-in）：xUtils 的回调接口，替代 org.xutils.common.Callback。
 * 只有 SettingActivity 实现的 CommonCallback 和它用到的 CancelledException。
 */
package org.xutils.common;

public interface Callback {

	interface CommonCallback<ResultType> extends Callback {
		void onSuccess(ResultType result);

		void onError(Throwable ex, boolean isOnCallback);

		void onCancelled(CancelledException cex);

		void onFinished();
	}

	/**
	 * 请求被取消（这个替身不取消请求，所以不会出现）
	 */
	class CancelledException extends RuntimeException {
	}
}
