/*
 * Shows short toasts through the application Context unless one is passed in; call from a thread
 * with a Looper, normally the main thread.
 */
package com.velviria.soft.happy.util;

import android.content.Context;
import android.widget.Toast;

import com.velviria.soft.happy.jni.VelviriaApp;

/**
 * 短提示
 */
public class ToastHelper {

	public static void toast(String msg) {
		Toast.makeText(VelviriaApp.getInstance(), msg, Toast.LENGTH_SHORT).show();
	}

	public static void toast(int resId) {
		toast(VelviriaApp.getInstance(), resId);
	}

	public static void toast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
