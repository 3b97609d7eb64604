/*
 * 替身（stand-in）：百度地图 SDK 的经纬度，替代 com.baidu.mapapi.model.LatLng。普通的值对象。
 */
package com.baidu.mapapi.model;

public class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
