/*
 * Supplies the device id and display strings used when registering the device.
 */
package com.velviria.soft.happy.util;

import android.os.Build;
import android.provider.Settings;

import com.velviria.soft.happy.jni.VelviriaApp;

/**
 * 设备信息（注册终端时上报）
 */
public class DeviceUtil {

	/**
	 * 设备标识：ANDROID_ID（新系统不再允许普通应用读取 IMEI），取不到时为 ""
	 */
	public static String getDeviceId() {
		String id = Settings.Secure.getString(VelviriaApp.getInstance().getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// Settings can return null, and this returns "" instead so callers always get a string.
		return id != null ? id : "";
	}

	/**
	 * 品牌和型号，例如 "google Pixel 5"
	 */
	public static String getBrand() {
		return Build.BRAND + " " + Build.MODEL;
	}

	/**
	 * 系统版本，例如 "Android 15"
	 */
	public static String getSystemVersion() {
		return "Android " + Build.VERSION.RELEASE;
	}

	/**
	 * 设备名
	 */
	public static String getDevice() {
		return Build.DEVICE;
	}
}
