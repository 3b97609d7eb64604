/*
 * 替身（stand-in）：百度定位 SDK 的定位结果，替代 com.baidu.location.BDLocation。
 * app 只拿它装一个坐标（商家、楼盘的经纬度），所以是普通的值对象。
 */
package com.baidu.location;

public class BDLocation {

	private double mLatitude;
	private double mLongitude;

	public double getLatitude() {
		return mLatitude;
	}

	public void setLatitude(double latitude) {
		mLatitude = latitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public void setLongitude(double longitude) {
		mLongitude = longitude;
	}

	/** 精度半径（米）：没有真实定位，为 0 */
	public float getRadius() {
		return 0;
	}
}
