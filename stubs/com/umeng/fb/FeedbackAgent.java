// Stand-in for the Umeng feedback SDK (not available): the feedback thread and the user's contact,
// kept locally as JSON in the file that the system property "umeng.fb.store" names (read on each
// use; a run puts developer replies there: {"replies":[{"type":"dev","content":"...","datetime":ms}]}),
// else in memory for the run. The developer replies are what this store holds.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FeedbackAgent {
    private static JSONObject memory = new JSONObject();

    public FeedbackAgent(Context context) {
    }

    public Conversation getDefaultConversation() {
        return new Conversation(this);
    }

    /** The saved contact, or null before the first save. */
    public UserInfo getUserInfo() {
        JSONObject contact = store().optJSONObject("contact");
        if (contact == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        for (Iterator<String> keys = contact.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, contact.optString(key));
        }
        UserInfo info = new UserInfo();
        info.setContact(map);
        return info;
    }

    public void setUserInfo(UserInfo info) {
        JSONObject store = store();
        try {
            store.put("contact", new JSONObject(info.getContact() == null ? new HashMap<String, String>() : info.getContact()));
            store.put("contact_updated", System.currentTimeMillis());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        save(store);
    }

    /** When the contact was last saved (ms), 0 when never. */
    public long getUserInfoLastUpdateAt() {
        return store().optLong("contact_updated", 0);
    }

    public synchronized JSONObject store() {
        String path = System.getProperty("umeng.fb.store");
        JSONObject store = memory;
        try {
            if (path != null && !path.isEmpty() && new File(path).length() > 0) {
                store = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
            }
            if (!store.has("replies")) store.put("replies", new JSONArray());
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("unreadable feedback store " + path, e);
        }
        return store;
    }

    public synchronized void save(JSONObject store) {
        String path = System.getProperty("umeng.fb.store");
        memory = store;
        if (path == null || path.isEmpty()) return;
        try {
            Files.write(new File(path).toPath(), store.toString(1).getBytes(StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("unwritable feedback store " + path, e);
        }
    }
}
