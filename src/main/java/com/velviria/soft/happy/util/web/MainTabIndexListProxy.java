/*
 * Caches a TabInfoList per tab position. The tag with the position appended names both the cache
 * and the key, so position 0 uses "TAG_CONFIG_TAB_INFO_LIST_CACHE0".
 */
package com.velviria.soft.happy.util.web;

import com.velviria.soft.happy.bean.TabInfoList;
import com.velviria.soft.happy.util.cache.BaseModelProxy;

public class MainTabIndexListProxy extends BaseModelProxy<String,TabInfoList>{

	/**
	 * 单个配置文件的标示
	 */
	private static final String TAG_CONFIG_TAB_INFO_LIST_CACHE = "TAG_CONFIG_TAB_INFO_LIST_CACHE";
	
	private int mPosition;

	public MainTabIndexListProxy(int position) {
		super(new StringBuffer(TAG_CONFIG_TAB_INFO_LIST_CACHE).append(position).toString());
		this.mPosition = position;
	}
 
	/**
	 * Arguments are ignored; the key depends only on the constructor position.
	 */
	@Override
	protected String getKey(String... p) {
		return new StringBuffer(TAG_CONFIG_TAB_INFO_LIST_CACHE).append(this.mPosition).toString();
	}

}
