/*
 * Holds one placement entry from the init response. parse requires uid, category and status and
 * throws JSONException if any is missing or mistyped. name, price and networks are optional.
 */
package com.tellanor.admediation.sdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdPlacement {
    public String uid;
    public String category;
    public String name;
    public int status;
    public double price;
    /**
     * The networks that serve this placement, one config entry each (BaseAd); null when absent.
     */
    public JSONArray networks;

    public static AdPlacement parse(JSONObject json) throws JSONException {
        AdPlacement placement = new AdPlacement();
        placement.uid = json.getString("uid");
        placement.category = json.getString("category");
        // optString gives an empty string for a missing name, and optDouble below gives NaN, not
        // zero, for a missing price.
        placement.name = json.optString("name");
        placement.status = json.getInt("status");
        placement.price = json.optDouble("price");
        placement.networks = json.optJSONArray("networks");
        return placement;
    }

    public int getStatus() {
        return status;
    }
}
