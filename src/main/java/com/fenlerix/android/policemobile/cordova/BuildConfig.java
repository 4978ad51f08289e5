package com.fenlerix.android.policemobile.cordova;

/** 
 * 自动生成的帮助类，用来描述该构建 
 */  
public final class BuildConfig {
    public final static boolean DEBUG = false;
}
