package com.velviria.soft.happy.util.imry.model;

/**
 * 过滤条件接口
 */
public interface IFilterModel {
	/**
	 * 标签
	 */
	public String getFilterKey();
}
