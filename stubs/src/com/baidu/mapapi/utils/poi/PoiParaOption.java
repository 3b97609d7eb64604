/*
 * 替身（stand-in）：百度地图 SDK 的周边检索参数，替代 com.baidu.mapapi.utils.poi.PoiParaOption。
 * 普通的值对象（链式设置），交给 BaiduMapPoiSearch。
 */
package com.baidu.mapapi.utils.poi;

import com.baidu.mapapi.model.LatLng;

public class PoiParaOption {

	String key;
	LatLng center;
	int radius;

	/** 检索关键字 */
	public PoiParaOption key(String key) {
		this.key = key;
		return this;
	}

	/** 检索中心 */
	public PoiParaOption center(LatLng center) {
		this.center = center;
		return this;
	}

	/** 检索半径（米） */
	public PoiParaOption radius(int radius) {
		this.radius = radius;
		return this;
	}
}
