/*
 * Defines a remote call whose namespace, method name, URL and parameters are kept in fields, while
 * subclasses supply the blocking invoke. asyncInvoke runs invoke inside an AsyncTask on a new
 * thread and hands the string result to an optional Callback.
 */
package com.android.fenlerix.jhoa.webservice;

import java.util.Map;

/**
 * 调用webservice抽象类
 * 
 * 
 */
public abstract class WebService {

	/** 命名空间 */
	protected String nameSpace = null;

	/** 方法名 */
	protected String methodName = null;

	/** url */
	protected String url = null;

	/** 参数 */
	protected Map<String, Object> params = null;

	protected WebService() {
		super();
	}

	/**
	 * 带参数调用
	 * 
	 * @param methodName
	 *            方法名字
	 * @param url
	 *            地址
	 * @param params
	 *            参数列表
	 */
	public WebService(String nameSpace, String methodName, String url, Map<String, Object> params) {
		// Only the namespace may be null here; a null method name, URL or parameter map is
		// rejected at once.
		if (methodName == null || url == null || params == null) {
			throw new NullPointerException();
		}

		this.nameSpace = nameSpace;
		this.methodName = methodName;
		this.url = url;
		this.params = params;
	}

	/**
	 * 异步调用
	 */
	public void asyncInvoke(Callback callback) {

		// Every call starts its own thread, so the callback runs off the caller's thread.
		Thread thread = new Thread(new AsyncTask(callback));
		thread.start();
	}

	/**
	 * 内部类
	 * 
	 * 
	 */
	public class AsyncTask implements Runnable {
		private Callback callback = null;

		protected AsyncTask(Callback callback) {
			this.callback = callback;
		}

		@Override
		public void run() {
			String result = invoke();
			if (callback != null) {
				callback.handle(result);
			}
		}

	}

	/**
	 * 回调
	 * 
	 * 
	 */
	public interface Callback {
		void handle(String result);
	}

	/**
	 * 子类实现
	 */
	public abstract String invoke();

}
