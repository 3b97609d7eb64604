/*
 * 替身（stand-in）：百度地图 SDK 的“去装最新的百度地图 app”，替代 com.baidu.mapapi.utils.OpenClientUtil。
 * 用 market:// 地址打开应用市场里百度地图 app 的页面；没有能打开它的 app 时什么也不做。
 */
package com.baidu.mapapi.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class OpenClientUtil {

	public static void getLatestBaiduMapApp(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.baidu.BaiduMap"));
		if (intent.resolveActivity(context.getPackageManager()) != null) {
			context.startActivity(intent);
		}
	}
}
