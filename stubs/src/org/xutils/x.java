/*
 * 替身（stand-in）：xUtils 的入口类 x，替代 org.xutils.x。
 * 只有 app 用到的 x.http()：返回做真正 multipart 上传的 HttpManager 替身。
 */
package org.xutils;

import org.xutils.http.HttpManager;

public final class x {

	private static final HttpManager HTTP = new HttpManager();

	private x() {
	}

	public static HttpManager http() {
		return HTTP;
	}
}
