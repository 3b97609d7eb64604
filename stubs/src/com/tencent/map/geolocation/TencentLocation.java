/*
 * 替身（stand-in）：腾讯定位 SDK 的定位结果，替代 com.tencent.map.geolocation.TencentLocation。
 * 包着 Android 的 android.location.Location（TencentLocationManager 替身从 LocationManager 拿到的定位）。
 */
package com.tencent.map.geolocation;

import android.location.Location;

public class TencentLocation {

	/** 定位成功 */
	public static final int ERROR_OK = 0;

	private final Location mLocation;

	TencentLocation(Location location) {
		mLocation = location;
	}

	/** 纬度 */
	public double getLatitude() {
		return mLocation.getLatitude();
	}

	/** 经度 */
	public double getLongitude() {
		return mLocation.getLongitude();
	}
}
