package com.fenlerix.android.factory;

import com.android.fenlerix.jhoa.webservice.WebServiceUtils;

import java.util.HashMap;
import java.util.Map;

public class WebServiceFactory {

	public static String getVersion(String clientName) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("clientName", clientName);
		String result;
		try {
			result = WebServiceUtils
					.invoke("http://tempuri.org/", "GetVersion",
							"http://203.0.113.10/appdownload/WebService/MobileInfoService.asmx",
							params);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

		return result;
	}

}
