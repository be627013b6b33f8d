/*
 * Parses appuseseq from JSON text; a missing field or malformed JSON leaves it null.
 */
package com.fentenix.pay.api.android.statistics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缓存里的应用信息（JSON）。
 */
public class AppInfo {
	public String appuseseq;

	public void parseJson(String json) {
		try {
			appuseseq = new JSONObject(json).optString("appuseseq", null);
		} catch (JSONException e) {
			appuseseq = null;
		}
	}
}
