package com.velviria.soft.happy.util.cache;

import java.util.List;

/**
 * 策略接口
 * 
 * @param <K>
 *            key
 * @param <V>
 *            values
 */
public interface ICacheStrategy<K, V> {

	/**
	 * 通过策略去get
	 */
	V doGet(List<ICache<K, V>> iCaches, K k);

	/**
	 * 通过策略去remove
	 */
	V doRemove(List<ICache<K, V>> iCaches, K k);

	/**
	 * 通过策略去put
	 */
	V doPut(List<ICache<K, V>> iCaches, K k, V v);

	/**
	 * 通过策略去clear
	 */
	void doClear(List<ICache<K, V>> iCaches);

}
