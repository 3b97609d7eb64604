/*
 * 替身（stand-in）：百度地图 SDK 的地图标注，替代 com.baidu.mapapi.map.Marker。
 * 由 BaiduMap.addOverlay 按 MarkerOptions 生成，记着它的位置。
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker {

	private final MarkerOptions mOptions;

	Marker(MarkerOptions options) {
		mOptions = options;
	}

	public LatLng getPosition() {
		return mOptions.position;
	}
}
