/*
 * Stores one value per key as JSON in a named SharedPreferences file, decoding with the Type given
 * so generic values such as lists come back typed.
 */
package com.velviria.soft.happy.util.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.velviria.soft.happy.jni.VelviriaApp;

import java.lang.reflect.Type;

/**
 * 持久缓存：值以 Gson JSON 存在 SharedPreferences 中，应用重启后仍在
 */
public class PrefCache<K, V> implements ICache<K, V> {
	private String mName;
	private Type mType;
	private Gson mGson = new Gson();

	/**
	 * @param name
	 *            SharedPreferences 文件名
	 * @param type
	 *            值的类型
	 */
	public PrefCache(String name, Type type) {
		mName = name;
		mType = type;
	}

	private SharedPreferences getPrefs() {
		return VelviriaApp.getInstance().getSharedPreferences(mName, Context.MODE_PRIVATE);
	}

	@Override
	public V get(K k) {
		// Keys are stored as their String.valueOf text, so a null key becomes "null".
		String json = getPrefs().getString(String.valueOf(k), null);
		if (json == null) {
			return null;
		}
		try {
			// Undecodable JSON is logged and treated as a miss, letting the strategy fall through
			// to later caches.
			return mGson.fromJson(json, mType);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public V put(K k, V v) {
		// The old value is decoded before overwriting only so it can be returned; commit writes
		// synchronously.
		V old = get(k);
		getPrefs().edit().putString(String.valueOf(k), mGson.toJson(v, mType)).commit();
		return old;
	}

	@Override
	public V remove(K k) {
		V old = get(k);
		getPrefs().edit().remove(String.valueOf(k)).commit();
		return old;
	}

	@Override
	public void clear() {
		getPrefs().edit().clear().commit();
	}
}
