/*
 * Builds a SOAP 1.1 request from the stored parameters, sends it over HTTP with ksoap2 and returns
 * the first property of the reply as a string. Any exception during the call or while reading the
 * reply body yields the string "anyType" instead of being thrown, so callers test for that value.
 */
package com.android.fenlerix.jhoa.webservice.soap;

import com.android.fenlerix.jhoa.webservice.WebService;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.TimeoutException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * SOAP Web Service调用
 *
 *
 */
public class SoapWebService extends WebService {
	/**
	 * Timeout in milliseconds (30 seconds) passed to HttpTransportSE.
	 */
	private final static int DEFAULT_TIMEOUT = 30000;

	public SoapWebService(String nameSpace,String methodName,String url,Map<String, Object> params) {
		// Unlike the base constructor, this one also rejects a null namespace.
		if (nameSpace == null ||methodName == null || url == null || params == null) {
			throw new NullPointerException();
		}
		this.nameSpace=nameSpace;
		this.methodName = methodName;
		this.url = url;
		this.params = params;
	}

	@Override
	public String invoke() {

		String str = null;

		// 指定webservice的命名空间和调用的方法名
		SoapObject rpc = new SoapObject(this.nameSpace, this.methodName);
		// 设置需调用WebService接口的参数
		for (Iterator<Entry<String, Object>> it = this.params.entrySet().iterator(); it.hasNext();) {
			Entry<String, Object> item = it.next();
			// Each map entry becomes one request property, added in the map's iteration order.
			rpc.addProperty(item.getKey(), item.getValue());
		}

		// 创建SoapSerializationEnvelope 对象，传入SOAP 协议的版本号
		// 根据不同的ws选择不同的版本号
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

		// 设置SOAP请求信息
		envelope.bodyOut = rpc;

		// 设置是否调用.net 开发的WebService
		envelope.dotNet = true;

		// 按照指定格式生成序列化数据
		envelope.setOutputSoapObject(rpc);

		HttpTransportSE transport = new HttpTransportSE(this.url, DEFAULT_TIMEOUT);

		try {
			// 调用
			
			String SOAP_ACTION = this.nameSpace+this.methodName;
			// The SOAP action is the namespace and method name joined with no separator, e.g.
			// "urn:ns/" and "GetVersion" give "urn:ns/GetVersion".
			transport.call(SOAP_ACTION, envelope);
			
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof SocketException) {//网络连接异常
				return "anyType";
			} else if (e instanceof SocketTimeoutException) {//网络连接超时
				return "anyType";
			} else if (e instanceof TimeoutException) {//调用超时
				return "anyType";
			} else if (e instanceof IOException ) {//IO异常
				return "anyType";
			} else if (e instanceof XmlPullParserException) {//XmlPull解析异常
				return "anyType";
			} else {
				return "anyType";
			}
		}

		// 获得远程信息，并按照指定格式解析成SoapObject
		SoapObject so;
		try {
			// If the reply body is not a SoapObject, the cast throws and "anyType" is returned.
			so = (SoapObject) envelope.bodyIn;
		} catch (Exception e) {
			e.printStackTrace();
			return "anyType";
		}
		// 返回数据表
		int retCount = so.getPropertyCount();

		// 只取第一个返回值
		if (retCount != 0) {
			// Only property 0 is read; an empty value that prints as "anyType{}" becomes the empty
			// string.
			str =so.getPropertyAsString(0);
			if("anyType{}".equals(str)){
				str = "";
			}
		}
		// Null when the reply had no properties.
		return str;
	}
}
