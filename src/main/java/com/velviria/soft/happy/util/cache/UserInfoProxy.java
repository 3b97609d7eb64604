/*
 * Keeps the logged-in user in one SharedPreferences entry through a lazily created process-wide
 * instance; readers always get a UserInfo object, and login state is whatever that object reports.
 */
package com.velviria.soft.happy.util.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.velviria.soft.happy.bean.UserInfo;
import com.velviria.soft.happy.jni.VelviriaApp;

/**
 * 当前登录用户，以 Gson JSON 保存在 SharedPreferences 中，应用重启后仍在；
 * 退出登录时保存一个空的 UserInfo
 */
public class UserInfoProxy {
	private static final String PREF_NAME = "user_info";
	private static final String KEY_LOGIN_INFO = "login_info";

	private static UserInfoProxy sInstance;

	private Gson mGson = new Gson();

	/**
	 * synchronized so two threads cannot each create an instance.
	 */
	public static synchronized UserInfoProxy getInstance() {
		if (sInstance == null) {
			sInstance = new UserInfoProxy();
		}
		return sInstance;
	}

	private SharedPreferences getPrefs() {
		return VelviriaApp.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 保存的用户，没有时为空的 UserInfo
	 */
	public UserInfo getLoginInfo() {
		String json = getPrefs().getString(KEY_LOGIN_INFO, null);
		UserInfo info = null;
		if (json != null) {
			try {
				info = mGson.fromJson(json, UserInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Missing or undecodable JSON both give a fresh UserInfo, so callers never receive null.
		return info != null ? info : new UserInfo();
	}

	public boolean isLoginSuccess() {
		return getLoginInfo().isLoginSuccess();
	}

	public void setLoginUserInfo(UserInfo info) {
		// Saving null stores the JSON text null, which reads back as a fresh UserInfo.
		getPrefs().edit().putString(KEY_LOGIN_INFO, mGson.toJson(info)).commit();
	}
}
