/*
 * 替身（stand-in）：百度地图 SDK 的定位图层设置，替代 com.baidu.mapapi.map.MyLocationConfiguration。
 * 普通的值对象，BaiduMap 替身记下它。
 */
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

	/** 定位图层的显示方式 */
	public enum LocationMode {
		FOLLOWING
	}

	final LocationMode locationMode;
	final boolean enableDirection;
	final BitmapDescriptor customMarker;

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
		this.locationMode = mode;
		this.enableDirection = enableDirection;
		this.customMarker = customMarker;
	}
}
