/*
 * Holds the app-wide singletons: a Volley queue built on first use, the image loader set-up with
 * two sets of display options, and access to FinalDb. Both network paths pass every URL through
 * getServerUrl: Volley through a HurlStack URL rewriter and image downloads through an overridden
 * BaseImageDownloader. So one system property redirects both paths to a local server. getInstance
 * returns null until onCreate has run.
 */
package com.velviria.soft.happy.jni;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;

import net.tsz.afinal.FinalDb;

/**
 * 应用入口：网络请求队列、图片加载配置、本地数据库
 */
public class VelviriaApp extends Application {
	/** 本地服务器的设置，例如 http://127.0.0.1:8080 */
	private static final String PROPERTY_API_SERVER = "velviria.api.server";

	private static VelviriaApp sInstance;

	private RequestQueue mRequestQueue;
	private DisplayImageOptions mDefaultImgeOptions;
	private DisplayImageOptions mUserPicOptions;

	public static VelviriaApp getInstance() {
		return sInstance;
	}

	/**
	 * 设置了本地服务器时，把 *.example 主机的地址换成本地服务器（保留路径和参数），否则原样返回
	 */
	public static String getServerUrl(String url) {
		// Example: with the property set to a base of host and port, a URL on host shop.example
		// with path /Account/Login and query id=3 becomes base + "/Account/Login?id=3"; the
		// original scheme, host and port are dropped.
		String base = System.getProperty(PROPERTY_API_SERVER);
		if (base == null || base.length() == 0 || url == null) {
			return url;
		}
		Uri uri = Uri.parse(url);
		String host = uri.getHost();
		// A relative URL has no host and comes back unchanged, as does any host not ending in
		// ".example".
		if (host == null || !host.endsWith(".example")) {
			return url;
		}
		StringBuilder sb = new StringBuilder(base);
		if (uri.getEncodedPath() != null) {
			sb.append(uri.getEncodedPath());
		}
		if (uri.getEncodedQuery() != null) {
			// The encoded forms keep escapes such as %20 exactly as they appeared in the original
			// URL.
			sb.append('?').append(uri.getEncodedQuery());
		}
		return sb.toString();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so that code run later during start-up, and every getInstance caller, can
		// reach the application.
		sInstance = this;

		// 图片下载同样走 getServerUrl
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.imageDownloader(new BaseImageDownloader(this) {
					@Override
					protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
						return super.createConnection(getServerUrl(url), extra);
					}
				})
				.defaultDisplayImageOptions(getDefaultImgeOptions())
				.build();
		// ImageLoader is a process-wide singleton and must be initialised before any image is
		// displayed, so it is done at application start.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Volley 请求队列，只创建一次
	 */
	public RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			// HurlStack asks the rewriter for each request before it opens the connection, so the
			// redirection covers every request on this queue.
			mRequestQueue = Volley.newRequestQueue(this, new HurlStack(new HurlStack.UrlRewriter() {
				@Override
				public String rewriteUrl(String originalUrl) {
					return getServerUrl(originalUrl);
				}
			}));
		}
		return mRequestQueue;
	}

	/**
	 * 一般图片的显示参数
	 */
	public DisplayImageOptions getDefaultImgeOptions() {
		if (mDefaultImgeOptions == null) {
			// Built once on first use; the image loader configuration in onCreate also uses it as
			// the default for every display call without its own options.
			mDefaultImgeOptions = buildOptions(0xFFE0E0E0);
		}
		return mDefaultImgeOptions;
	}

	/**
	 * 用户头像的显示参数
	 */
	public DisplayImageOptions getUserPicOptions() {
		if (mUserPicOptions == null) {
			mUserPicOptions = buildOptions(0xFFB0BEC5);
		}
		return mUserPicOptions;
	}

	private DisplayImageOptions buildOptions(int placeholderColor) {
		// One colour serves as the placeholder while loading, for an empty URI and on failure.
		// Images are cached in memory and on disk and decoded as RGB_565, which has no alpha and
		// uses two bytes per pixel.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(new ColorDrawable(placeholderColor))
				.showImageForEmptyUri(new ColorDrawable(placeholderColor))
				.showImageOnFail(new ColorDrawable(placeholderColor))
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * 本地数据库（收藏等）
	 */
	public FinalDb getFinalDb() {
		// FinalDb.create is called on every invocation with the application as context.
		return FinalDb.create(this);
	}
}
