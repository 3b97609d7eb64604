/*
 * 替身（stand-in）：xUtils 的请求参数，替代 org.xutils.http.RequestParams。
 * 记下地址、表单字段和要上传的文件，由 HttpManager 替身发出去。
 */
package org.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	final String url;
	final List<String[]> bodyParams = new ArrayList<>();
	final List<FileParam> fileParams = new ArrayList<>();
	boolean multipart;

	public RequestParams(String url) {
		this.url = url;
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new String[] { name, value });
	}

	/**
	 * contentType 为 null 时按 application/octet-stream 发送
	 */
	public void addBodyParameter(String name, File value, String contentType) {
		fileParams.add(new FileParam(name, value, contentType));
	}

	public void setMultipart(boolean multipart) {
		this.multipart = multipart;
	}

	static class FileParam {
		final String name;
		final File file;
		final String contentType;

		FileParam(String name, File file, String contentType) {
			this.name = name;
			this.file = file;
			this.contentType = contentType;
		}
	}
}
