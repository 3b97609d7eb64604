/*
 * 替身（stand-in）：腾讯定位 SDK 的定位请求，替代 com.tencent.map.geolocation.TencentLocationRequest。
 * 只记定位间隔（毫秒），交给 Android 的 LocationManager 作为 minTime。
 */
package com.tencent.map.geolocation;

public class TencentLocationRequest {

	long interval = 10000;

	private TencentLocationRequest() {
	}

	public static TencentLocationRequest create() {
		return new TencentLocationRequest();
	}

	public TencentLocationRequest setInterval(long interval) {
		this.interval = interval;
		return this;
	}
}
