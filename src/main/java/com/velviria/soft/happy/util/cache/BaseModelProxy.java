/*
 * Gives each subclass a two-level cache: hitLocal and putLocal pass the subclass's key to
 * OrderCacheStrategy over a list with the shared MemCache first and a per-tag PrefCache second, so
 * reads try memory before SharedPreferences.
 */
package com.velviria.soft.happy.util.cache;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据的本地缓存：先内存（所有代理共用），再 SharedPreferences（应用重启后仍在）。
 * 子类声明为 BaseModelProxy&lt;K, 具体类型&gt;，值的类型由此取得。
 */
public abstract class BaseModelProxy<K, V> {
	/** 内存缓存，所有代理共用，以 key 区分 */
	@SuppressWarnings("rawtypes")
	private static final MemCache sMemCache = new MemCache();

	private List<ICache<K, V>> mCaches = new ArrayList<ICache<K, V>>();
	private ICacheStrategy<K, V> mStrategy = new OrderCacheStrategy<K, V>();

	/**
	 * @param tag
	 *            缓存的标示，作为持久缓存的文件名
	 */
	@SuppressWarnings("unchecked")
	public BaseModelProxy(String tag) {
		// Reads V from the direct superclass's type arguments, where index 1 is V; a subclass that
		// does not itself extend BaseModelProxy with concrete type arguments fails this cast.
		Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[1];
		mCaches.add((ICache<K, V>) sMemCache);
		mCaches.add(new PrefCache<K, V>("model_cache_" + tag, type));
	}

	/**
	 * 缓存的 key
	 */
	protected abstract K getKey(String... p);

	/**
	 * 本地缓存的数据，没有时为 null
	 */
	public V hitLocal() {
		return mStrategy.doGet(mCaches, getKey());
	}

	/**
	 * 保存到本地缓存，null 不保存
	 */
	public void putLocal(V v) {
		if (v != null) {
			mStrategy.doPut(mCaches, getKey(), v);
		}
	}
}
