/*
 * Forwards form POSTs unchanged to AdHttpUtils.httpPostNoUA and returns its result as is.
 */
package com.selvebex.fetalmovementcounter.util;

import android.content.Context;

import com.selvebex.fetalmovementcounter.ad.AdHttpUtils;

import java.util.List;

import org.apache.http.NameValuePair;

public class HttpUtils {

	/**
	 * 阻塞的表单POST，返回响应内容，失败返回null，须在工作线程调用
	 */
	public static String httpPost(String url, List<NameValuePair> listValues, Context context) {
		return AdHttpUtils.httpPostNoUA(url, listValues, context);
	}
}
