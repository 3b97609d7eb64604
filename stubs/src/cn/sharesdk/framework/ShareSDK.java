/*
 * 替身（stand-in）：ShareSDK 的入口，替代 cn.sharesdk.framework.ShareSDK。
 * 没有要连的分享平台，initSDK 什么也不做；分享由 OnekeyShare 替身交给 Android 的分享面板。
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
