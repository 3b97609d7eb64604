/*
 * Reports whether the device has a connected active network, asked through the application-wide
 * Context; the app needs the ACCESS_NETWORK_STATE permission for this call.
 */
package com.velviria.soft.happy.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velviria.soft.happy.jni.VelviriaApp;

/**
 * 网络状态
 */
public class NetStateManager {

	/**
	 * 当前是否有可用网络
	 */
	public static boolean OnNet() {
		ConnectivityManager cm = (ConnectivityManager) VelviriaApp.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
