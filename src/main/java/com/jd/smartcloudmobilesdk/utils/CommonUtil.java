/*
 * Treats a JSON response as a success only when its "status" reads as "0" (a numeric 0 also
 * matches through optString); text that does not parse gives false.
 */
package com.jd.smartcloudmobilesdk.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtil {
	
	public static boolean isSuccess(String resp) {
		try {
			JSONObject o = new JSONObject(resp);
			if ("0".equals(o.optString("status"))) {
				return true;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

}
