/*
 * 替身（stand-in）：腾讯定位 SDK 的定位管理者，替代 com.tencent.map.geolocation.TencentLocationManager。
 * 把定位交给 Android 自带的 LocationManager：在设备有的 GPS、网络定位源上
 * requestLocationUpdates（间隔取请求的 interval，回调在主线程），
 * 每个定位都以 onLocationChanged(new TencentLocation(location), ERROR_OK, "OK") 交给监听者
 * （设备上已有的最近定位 getLastKnownLocation 在请求后也先交一次）；
 * removeUpdates 把监听从 LocationManager 上取下（传 null 时取下全部）。
 * 测试里用 Robolectric 的 ShadowLocationManager.simulateLocation（或请求前 setLastKnownLocation）
 * 给出一个定位，再让主线程 Looper 跑一下（idle）。
 */
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TencentLocationManager {

	private static TencentLocationManager sInstance;

	private final Context mContext;
	private final LocationManager mManager;
	private final Map<TencentLocationListener, LocationListener> mListeners = new HashMap<>();

	private TencentLocationManager(Context context) {
		mContext = context;
		mManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * 同一个 Application 共用一个管理者
	 */
	public static synchronized TencentLocationManager getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (sInstance == null || sInstance.mContext != app) {
			sInstance = new TencentLocationManager(app);
		}
		return sInstance;
	}

	/**
	 * 坐标系类型。Android 给的就是 WGS84 坐标（SDK 里的 0），这里不做换算。
	 */
	public void setCoordinateType(int coordinateType) {
	}

	/**
	 * Returns nothing in this stub, while the SDK's requestLocationUpdates returns an int error
	 * code.
	 */
	public void requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener) {
		removeUpdates(listener);
		final LocationListener androidListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				// Every fix arrives with ERROR_OK. Unlike the SDK, no error codes and no
				// onStatusUpdate calls ever reach the listener.
				listener.onLocationChanged(new TencentLocation(location), TencentLocation.ERROR_OK, "OK");
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		};
		mListeners.put(listener, androidListener);
		List<String> providers = mManager.getAllProviders();
		try {
			Location last = null;
			for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
				if (providers.contains(provider)) {
					mManager.requestLocationUpdates(provider, request.interval, 0, androidListener,
							Looper.getMainLooper());
					Location known = mManager.getLastKnownLocation(provider);
					if (known != null && (last == null || known.getTime() > last.getTime())) {
						last = known;
					}
				}
			}
			// 设备上已有的定位（最近的一个）也先交给监听者，和 SDK 一样很快有第一个定位
			if (last != null) {
				final Location fix = last;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (mListeners.get(listener) == androidListener) {
							androidListener.onLocationChanged(fix);
						}
					}
				});
			}
		} catch (SecurityException e) {
			// 没有定位权限：和 SDK 一样不会有定位回来
			e.printStackTrace();
		}
	}

	public void removeUpdates(TencentLocationListener listener) {
		if (listener == null) {
			for (LocationListener l : mListeners.values()) {
				mManager.removeUpdates(l);
			}
			mListeners.clear();
		} else {
			LocationListener l = mListeners.remove(listener);
			if (l != null) {
				mManager.removeUpdates(l);
			}
		}
	}
}
