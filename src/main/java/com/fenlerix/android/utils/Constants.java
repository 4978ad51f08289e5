package com.fenlerix.android.utils;

/**
 * @类描述：系统数据常量参数
 * 
 */

public class Constants {
	// 系统属性 GetVersionUrl 可指向其他服务器
	public static final String GetVersionUrl = System.getProperty("GetVersionUrl",
			"http://203.0.113.10/appdownload/WebService/MobileInfoService.asmx");

	// 应用名称改变时修改
	public static String VERSION_NAME = "QDPoliceMobile";
	// 每次更新要修改的版本定义
	public static String VERSION_ID = "1.0.7";

	// 与服务端的 版本定义保持一致
	public static final String VERSIONTYPE = "1";

	// 方法对应的命名空间
	public static final String NAME_SPACE = "http://tempuri.org/";

}
