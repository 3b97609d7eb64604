/*
 * 替身（stand-in）：百度地图 SDK 的标注图标，替代 com.baidu.mapapi.map.BitmapDescriptor。
 * 只记下图片来源（资源 id 或 View），不生成位图；地图替身不画它。
 */
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {

	int resourceId;
	View view;

	BitmapDescriptor(int resourceId, View view) {
		this.resourceId = resourceId;
		this.view = view;
	}

	/** 放掉记下的 View */
	public void recycle() {
		view = null;
	}
}
