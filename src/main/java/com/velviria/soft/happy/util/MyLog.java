/*
 * Thin wrapper that forwards info-level messages to android.util.Log.
 */
package com.velviria.soft.happy.util;

import android.util.Log;

/**
 * 日志
 */
public class MyLog {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
