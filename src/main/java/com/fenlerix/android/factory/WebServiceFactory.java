/*
 * Asks the GetVersion service for the version of the named client and returns the reply string, or
 * an empty string when WebServiceUtils.invoke throws.
 */
package com.fenlerix.android.factory;

import com.android.fenlerix.jhoa.webservice.WebServiceUtils;
import com.fenlerix.android.utils.Constants;

import java.util.HashMap;
import java.util.Map;

public class WebServiceFactory {

	public static String getVersion(String clientName) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("clientName", clientName);
		String result;
		try {
			result = WebServiceUtils
					.invoke(Constants.NAME_SPACE, "GetVersion",
							Constants.GetVersionUrl, params);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

		return result;
	}

}
