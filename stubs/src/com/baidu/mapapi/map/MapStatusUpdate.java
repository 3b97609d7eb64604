/*
 * 替身（stand-in）：百度地图 SDK 的地图状态更新，替代 com.baidu.mapapi.map.MapStatusUpdate。
 * 只有 app 用到的一种：把地图中心移到一个点。
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

	final LatLng target;

	MapStatusUpdate(LatLng target) {
		this.target = target;
	}
}
