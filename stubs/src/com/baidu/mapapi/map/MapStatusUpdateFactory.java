/*
 * 替身（stand-in）：百度地图 SDK 的地图状态工厂，替代 com.baidu.mapapi.map.MapStatusUpdateFactory。
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdateFactory {

	/** 地图中心移到 latLng */
	public static MapStatusUpdate newLatLng(LatLng latLng) {
		return new MapStatusUpdate(latLng);
	}
}
