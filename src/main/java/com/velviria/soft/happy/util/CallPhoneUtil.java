package com.velviria.soft.happy.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * 拨打电话: opens the dialer with the number filled in; the user places the call.
 */
public class CallPhoneUtil {

	/**
	 * An empty or null number opens the dialer with no number.
	 */
	public static void beginCallPhone(Activity activity, String phone) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (phone == null ? "" : phone)));
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastHelper.toast("无法拨打电话");
		}
	}
}
