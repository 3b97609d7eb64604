/*
 * 替身（stand-in）：腾讯定位 SDK 的监听接口，替代 com.tencent.map.geolocation.TencentLocationListener。
 * TencentLocationManager 替身收到 Android 的定位时调 onLocationChanged(location, ERROR_OK, "OK")。
 */
package com.tencent.map.geolocation;

public interface TencentLocationListener {

	void onLocationChanged(TencentLocation location, int error, String reason);

	void onStatusUpdate(String name, int status, String desc);
}
