/*
 * Holds one entry of the server's version list: version string, download URL and expected byte
 * length, all fixed when it is built.
 */
package com.android.yawie.upload;

/**
 * 客户端版本信息
 */
public class ClientVersionInfo {
	private final String version;
	private final String url;
	private final long length;

	public ClientVersionInfo(String version, String url, long length) {
		this.version = version;
		this.url = url;
		this.length = length;
	}

	public String getVersion() {
		return version;
	}

	public String getUrl() {
		return url;
	}

	public long getLength() {
		return length;
	}
}
