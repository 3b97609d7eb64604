/*
 * Builds Volley POST requests whose body is a JSON string, encrypted by AesDescUtil and sent as
 * the single form field "Request". The reply is read as JSON with an encrypted "Response" field.
 * Once that field is decrypted, its Status, Message and Data strings go to the
 * DataResponseListener, while parse failures and network errors go to onFailure. Nothing is sent
 * until the caller adds the returned request to a Volley queue.
 */
package com.velviria.soft.happy.util.web;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velviria.soft.happy.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SendHttpUtil{
	/**给服务器的数据加密时候的变量标示*/ 
	public static final String TAG_REQUEST_DATA = "Request";
	/**在解析服务器的返回数据的是否后层share文件第1级数据的标志*/
	public static final String TAG_RESPONSE_DATA = "Response";
	/**在解析服务器的返回数据的是否后层share文件第2级数据的Status标志*/
	public static final String TAG_RESPONSE_DATA_Status = "Status";
	/**在解析服务器的返回数据的是否后层share文件第2级数据的Messsage标志*/
	public static final String TAG_RESPONSE_DATA_Message = "Message";
	/**在解析服务器的返回数据的是否后层share文件第2级数据的Data标志*/
	public static final String TAG_RESPONSE_DATA_Data = "Data";
	
	/**
	 * 访问网络的信息，该网络资源是有效的情况下
	 * */
	public StringRequest getCommonRequest(String url,
			Map<String, String> param,
			final DataResponseListener listener)
	{
		// If the map cannot become JSON, info stays null and is still passed on for encryption.
		String info = null;
		try {
			JSONObject paramObject = new JSONObject(param);
			info = paramObject.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return getCommonRequest(url, info, listener);
	}
	
	/**
	 * 访问网络的信息，该网络资源是有效的情况下
	 * */
	public StringRequest getCommonRequest(String url,
			final String info,
			final DataResponseListener listener)
	{
		// One helper serves both encryption in getParams and decryption in onResponse.
		final AesDescUtil help = new AesDescUtil();
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String responseInfo) {
				boolean isSuccess = false;
				try {
					if(StringUtil.isNotEmpty(responseInfo)){
						JSONObject mObjectResponse = new JSONObject(responseInfo);
						
						// getString throws when "Response" is absent; the outer catch swallows it,
						// so the listener gets onFailure.
						String strResponse = mObjectResponse.getString(TAG_RESPONSE_DATA);
						if(StringUtil.isNotEmpty(strResponse)){
							String decryString = help.decrypt(strResponse);
							
							String status = null;
							String message = null;
							String data = null;
							
							if(StringUtil.isNotEmpty(decryString)){
								JSONObject decryptedObject = new JSONObject(decryString);
								// The fields are read in order, so if Message is missing, Status
								// keeps its value while Message and Data stay null.
								try{
									status = decryptedObject.getString(TAG_RESPONSE_DATA_Status);
									message = decryptedObject.getString(TAG_RESPONSE_DATA_Message);
									data = decryptedObject.getString(TAG_RESPONSE_DATA_Data);
								}catch(Exception e){
									e.printStackTrace();
								}
							}
							
							// This counts as success even when the decrypted text is empty or
							// lacks fields; in that case the listener receives nulls.
							isSuccess = true;
							if(listener != null){
								listener.onSuccess(decryString, status, message, data);
							}
						}
					}
				} catch (Exception e) {
				}
				
				// Reached for an empty body, a missing or empty "Response", or a decrypt or JSON
				// error. An exception thrown inside onSuccess is swallowed without calling
				// onFailure, because isSuccess is already true.
				if(isSuccess == false){
					if(listener != null){
						listener.onFailure("解析出错");
					}
				}
			}
		},
		new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				if(listener != null){
					listener.onFailure("加载失败");
				}
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> paramRequest = new HashMap<String, String>();
				try {
					String des = help.encrypt(info);
					paramRequest.put(TAG_REQUEST_DATA, des);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return paramRequest;
			}
		};
		return request;
	}
	
}
