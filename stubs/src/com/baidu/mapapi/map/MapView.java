/*
 * 替身（stand-in）：百度地图 SDK 的地图控件，替代 com.baidu.mapapi.map.MapView。
 * 一个普通的 View（可以写在布局里），只画一块纯色当作地图；getMap() 给出记录标注等的 BaiduMap 替身。
 * 点它一下（performClick）交给 BaiduMap：有信息窗时当点了信息窗，否则当点了标注。
 * onResume/onPause/onDestroy 是 SDK 的生命周期调用，这里没有要做的事。
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

	/** 地图占位的颜色 */
	private static final int PLACEHOLDER_COLOR = 0xFFCFE3C8;

	private final BaiduMap mMap = new BaiduMap();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(PLACEHOLDER_COLOR);
		setClickable(true);
	}

	public BaiduMap getMap() {
		return mMap;
	}

	@Override
	public boolean performClick() {
		super.performClick();
		mMap.onTap();
		return true;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}
