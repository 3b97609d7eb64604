/*
 * 替身（stand-in）：百度地图 SDK 的图标工厂，替代 com.baidu.mapapi.map.BitmapDescriptorFactory。
 * fromResource 不需要 Context（app 在 Activity 的字段初始化里就调用它）。
 */
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId, null);
	}

	public static BitmapDescriptor fromView(View view) {
		return new BitmapDescriptor(0, view);
	}
}
