package com.tellanor.admediation.sdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A tracking link that the mediation server hands out: {"url": ..., "method": "GET"|"POST",
 * "body": ...}, or just the URL as a string. send() requests it in the background; data given
 * to send goes into the query (GET) or as a JSON body (POST).
 */
public class Tracker {
    private final String url;
    private final String method;
    private final String body;

    private Tracker(String url, String method, String body) {
        this.url = url;
        this.method = method;
        this.body = body;
    }

    public static Tracker fromJson(JSONObject json) throws JSONException {
        return new Tracker(json.getString("url"), json.optString("method", "GET"), json.has("body") ? json.getString("body") : null);
    }

    /**
     * Trackers by event type, e.g. {"show": [...], "click": "https://..."}.
     */
    public static Map<String, List<Tracker>> parse(JSONObject json) throws JSONException {
        Map<String, List<Tracker>> trackers = new HashMap<>(json.length());
        Iterator<String> types = json.keys();
        while (types.hasNext()) {
            String type = types.next();
            JSONArray entries = json.optJSONArray(type);
            if (entries == null) entries = new JSONArray().put(json.get(type));
            List<Tracker> list = new ArrayList<>(entries.length());
            for (int i = 0; i < entries.length(); i++) {
                Object entry = entries.get(i);
                list.add(entry instanceof JSONObject ? fromJson((JSONObject) entry) : new Tracker(entry.toString(), "GET", null));
            }
            trackers.put(type, list);
        }
        return trackers;
    }

    /**
     * Sends the trackers of that event type, if there are any, with the data.
     */
    public static void report(String type, Map<String, List<Tracker>> trackers, Map<String, String> data) {
        if (trackers == null || trackers.get(type) == null) return;
        for (Tracker tracker : trackers.get(type)) {
            tracker.send(data);
        }
    }

    public void send() {
        send(null);
    }

    private void send(Map<String, String> data) {
        String target = url;
        String content = body;
        if (data != null && !data.isEmpty()) {
            if ("POST".equalsIgnoreCase(method)) {
                content = new JSONObject(data).toString();
            } else {
                StringBuilder query = new StringBuilder(target).append(target.contains("?") ? "&" : "?");
                for (Map.Entry<String, String> entry : data.entrySet()) {
                    query.append(encode(entry.getKey())).append('=').append(encode(entry.getValue())).append('&');
                }
                target = query.substring(0, query.length() - 1);
            }
        }
        HttpRequest.enqueue(new HttpRequest(target, method, content, true));
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text == null ? "" : text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
