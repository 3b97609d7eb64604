/*
 * 替身（stand-in）：百度地图 SDK 的“调起百度地图 app 做周边检索”，
 * 替代 com.baidu.mapapi.utils.poi.BaiduMapPoiSearch。
 * 用百度地图 app 的 baidumap:// 地址发一个 ACTION_VIEW Intent；设备上没有能接它的 app 时
 * 抛 ActivityNotFoundException（调用方捕获后提示安装百度地图）。
 */
package com.baidu.mapapi.utils.poi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BaiduMapPoiSearch {

	public static void openBaiduMapPoiNearbySearch(PoiParaOption option, Context context) {
		Uri uri = new Uri.Builder().scheme("baidumap").authority("map").path("/place/nearby")
				.appendQueryParameter("query", option.key)
				.appendQueryParameter("center", option.center.latitude + "," + option.center.longitude)
				.appendQueryParameter("radius", String.valueOf(option.radius))
				.build();
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		if (intent.resolveActivity(context.getPackageManager()) == null) {
			throw new ActivityNotFoundException("No app answers " + uri);
		}
		context.startActivity(intent);
	}
}
