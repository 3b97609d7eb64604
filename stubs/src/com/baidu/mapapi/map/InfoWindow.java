/*
 * 替身（stand-in）：百度地图 SDK 的信息窗，替代 com.baidu.mapapi.map.InfoWindow。
 * 记着内容、位置、纵向偏移和点击监听；BaiduMap.showInfoWindow 显示它（见 MapView 的点击）。
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick();
	}

	final BitmapDescriptor content;
	final LatLng position;
	final int yOffset;
	final OnInfoWindowClickListener listener;

	public InfoWindow(BitmapDescriptor content, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
		this.content = content;
		this.position = position;
		this.yOffset = yOffset;
		this.listener = listener;
	}
}
