/*
 * Wraps one SOAP call: each invoke builds a fresh SoapWebService from namespace, method name, URL
 * and parameters and returns what its invoke gives.
 */
package com.android.fenlerix.jhoa.webservice;

import com.android.fenlerix.jhoa.webservice.soap.SoapWebService;

import java.util.Map;

/**
 * WebService调用工具
 */
public class WebServiceUtils {

	/** 同步调用SOAP WebService, 返回第一个返回值 */
	public static String invoke(String nameSpace, String methodName, String url, Map<String, Object> params) {
		return new SoapWebService(nameSpace, methodName, url, params).invoke();
	}
}
