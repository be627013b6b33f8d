package com.tellanor.admediation.sdk;

import android.app.Activity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * What one network's adapter gets for one placement: the network's entry of the placement config,
 * e.g. {"network": "toutiao", "app_id": "5001", "app_key": "...", "placement_id": "9001",
 * "default_bidding_price": "1.5", ...}, every value as text.
 */
public final class AdNetworkContext implements AdPluginContext {
    private final Activity activity;
    private final Map<String, String> parameters;

    public AdNetworkContext(Activity activity, JSONObject network) {
        this.activity = activity;
        this.parameters = new HashMap<>(network.length());
        Iterator<String> keys = network.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            parameters.put(key, network.optString(key));
        }
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public String getAdAppId() {
        return parameters.get("app_id");
    }

    @Override
    public String getAdAppKey() {
        return parameters.get("app_key");
    }

    @Override
    public String getPlacementParameter() {
        return parameters.get("placement_id");
    }

    @Override
    public Map<String, String> getPlacementParameters() {
        return parameters;
    }

    /**
     * The value of that key, or null when the network's entry has none.
     */
    @Override
    public String getRequiredParameter(String jsonKey) {
        return parameters.get(jsonKey);
    }
}
