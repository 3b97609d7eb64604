/*
 * 替身（stand-in）：百度地图 SDK 的地图控制器，替代 com.baidu.mapapi.map.BaiduMap。
 * 没有地图渲染：只记下给它的标注（addOverlay）、信息窗（showInfoWindow/hideInfoWindow）、
 * 地图中心（animateMapStatus）、定位图层设置和标注点击监听。
 * MapView 被点一下时（onTap）：有信息窗就当点了信息窗，否则当点了最后加的标注。
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final List<Marker> mMarkers = new ArrayList<>();
	private InfoWindow mInfoWindow;
	private LatLng mCenter;
	private boolean mMyLocationEnabled;
	private MyLocationConfiguration mMyLocationConfiguration;
	private MyLocationData mMyLocationData;
	private OnMarkerClickListener mOnMarkerClickListener;

	BaiduMap() {
	}

	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		mMyLocationConfiguration = configuration;
	}

	public void setMyLocationData(MyLocationData data) {
		mMyLocationData = data;
	}

	/** 地图中心移到 update 的点（没有动画） */
	public void animateMapStatus(MapStatusUpdate update) {
		mCenter = update.target;
	}

	/** 加一个标注，返回它 */
	public Marker addOverlay(MarkerOptions options) {
		Marker marker = new Marker(options);
		mMarkers.add(marker);
		return marker;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mOnMarkerClickListener = listener;
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		mInfoWindow = infoWindow;
	}

	public void hideInfoWindow() {
		mInfoWindow = null;
	}

	/**
	 * MapView 被点了一下：有信息窗时当点了信息窗，否则当点了最后加的标注
	 */
	void onTap() {
		if (mInfoWindow != null) {
			if (mInfoWindow.listener != null) {
				mInfoWindow.listener.onInfoWindowClick();
			}
		} else if (!mMarkers.isEmpty() && mOnMarkerClickListener != null) {
			// The tap position plays no part here: the last added marker gets the click, whereas
			// the SDK reports the marker the user actually touched.
			mOnMarkerClickListener.onMarkerClick(mMarkers.get(mMarkers.size() - 1));
		}
	}
}
