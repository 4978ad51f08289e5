/*
 * Fetches the server's version string on its own thread and parses it into the static versionInfo
 * list. It then reports to the handler: 10 when the fetch fails, 11 when the first entry matches
 * the local version, and 12 when an update should be offered.
 */
package com.android.yawie.upload;

import android.content.Context;
import android.os.Handler;

import com.fenlerix.android.factory.ResolveXmlFactory;
import com.fenlerix.android.factory.WebServiceFactory;
import com.fenlerix.android.utils.Constants;

import java.util.List;

public class UpdateThread extends Thread {
	public static List<ClientVersionInfo> versionInfo;
	private Handler handler = null;
	private int SDGXType;
	private Context context;

	/**
	 * With SDGXType -1, a message is posted only when the versions differ. 0 posts 12 after any
	 * successful fetch, 1 posts 11 or 12, and other values post nothing.
	 */
	public UpdateThread(Handler hdl, Context context, int SDGXType) {
		this.handler = hdl;
		this.SDGXType = SDGXType;
		this.context = context;
	}

	@Override
	public void run() {
		String result = WebServiceFactory.getVersion(Constants.VERSION_NAME);

		// 消息: 10 获取失败, 11 已是最新版本, 12 有新版本
		if (null == result || result.equals("")
				|| "anyType".equals(result)) {
			handler.sendEmptyMessage(10);
		} else {
			// Overwrites the list shared by all instances; only its first entry is compared.
			versionInfo = ResolveXmlFactory.parseVersion(result);
			if (SDGXType == -1) {
				if (Constants.VERSIONTYPE.equals("1")) {
					if (!Constants.VERSION_ID.equals(versionInfo.get(0)
							.getVersion())) {
						handler.sendEmptyMessage(12);
					}
				} else if (!Constants.VERSION_ID.equals(versionInfo.get(0)
						.getVersion())) {
					handler.sendEmptyMessage(12);
				}
			} else {
				switch (SDGXType) {
				case 0:
					handler.sendEmptyMessage(12);
					break;
				case 1:
					if (Constants.VERSION_ID.equals(versionInfo.get(0)
							.getVersion())) {
						handler.sendEmptyMessage(11);
					} else {
						handler.sendEmptyMessage(12);
					}
					break;
				}
			}
		}
		super.run();
	}
}
