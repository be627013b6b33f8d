/*
 * Gives adapters the activity, the app credentials and the placement's parameters, either whole or
 * by JSON key.
 */
package com.tellanor.admediation.sdk;

import android.app.Activity;

import java.util.Map;

public interface AdPluginContext {
    Activity getActivity();

    String getAdAppId();
    String getAdAppKey();

    String getPlacementParameter();
    Map<String, String> getPlacementParameters();
    String getRequiredParameter(String jsonKey);
}
