/*
 * Callback pair through which parsed results or error text reach callers.
 */
package com.velviria.soft.happy.util.web;

public interface DataResponseListener { 
	/**加载成功*/
	public void onSuccess(String str, String status, String message, String data);
	/**加载失败*/
	public void onFailure(String error);
}
