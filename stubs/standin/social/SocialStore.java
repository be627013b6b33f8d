// Local store behind the Sina Weibo and Tencent Weibo stand-ins (the services are not available):
// accounts, sign-in tokens, posts and follows kept as JSON. A run fills it through the file that the
// system property "<name>.store" names (read before each call, written after each change); without
// it the store lives in memory for the run. The file holds
// {"users":[{"id":1001,"screen_name":"alice"}],"tokens":{},"statuses":[],"follows":[]}. Posts take the
// time that "<name>.latency" gives (ms).
package standin.social;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class SocialStore {
    private static final Map<String, SocialStore> STORES = new HashMap<>();
    private final String name;
    private JSONObject data = new JSONObject();

    private SocialStore(String name) {
        this.name = name;
    }

    /** The store of one service ("weibo", "tencent.weibo"). */
    public static synchronized SocialStore of(String name) {
        return STORES.computeIfAbsent(name, SocialStore::new);
    }

    private File file() {
        String path = System.getProperty(name + ".store");
        return path == null || path.isEmpty() ? null : new File(path);
    }

    private void load() {
        File file = file();
        try {
            if (file != null) {
                data = file.length() > 0 ? new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)) : new JSONObject();
            }
            for (String key : new String[] {"users", "statuses", "follows"}) {
                if (!data.has(key)) data.put(key, new JSONArray());
            }
            if (!data.has("tokens")) data.put("tokens", new JSONObject());
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("unreadable store " + file, e);
        }
    }

    private void save() {
        File file = file();
        if (file == null) return;
        try {
            Files.write(file.toPath(), data.toString(1).getBytes(StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("unwritable store " + file, e);
        }
    }

    /** Signs the named account in (creating it on first use); returns {"token","uid"}. */
    public synchronized JSONObject signIn(String screenName) throws JSONException {
        load();
        JSONObject user = findUser("screen_name", screenName);
        if (user == null) {
            JSONArray users = data.getJSONArray("users");
            long id = 1001;
            for (int i = 0; i < users.length(); i++) id = Math.max(id, users.getJSONObject(i).getLong("id") + 1);
            user = new JSONObject().put("id", id).put("screen_name", screenName);
            users.put(user);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        data.getJSONObject("tokens").put(token, user.getLong("id"));
        save();
        return new JSONObject().put("token", token).put("uid", user.getLong("id"));
    }

    /** The account a token was made for, or -1 for an unknown token. */
    public synchronized long uidOf(String token) {
        load();
        return token == null ? -1 : data.optJSONObject("tokens").optLong(token, -1);
    }

    public synchronized JSONObject user(long id) {
        load();
        return findUser("id", id);
    }

    /** Users other than uid whose screen name contains keyword (ignoring case), at most count. */
    public synchronized JSONArray search(long uid, String keyword, int count) throws JSONException {
        load();
        JSONArray users = data.getJSONArray("users");
        JSONArray found = new JSONArray();
        for (int i = 0; i < users.length() && found.length() < count; i++) {
            JSONObject user = users.getJSONObject(i);
            if (user.getLong("id") != uid && user.getString("screen_name").toLowerCase().contains(keyword.toLowerCase())) {
                found.put(user);
            }
        }
        return found;
    }

    /** The latest post of an account, or null. */
    public synchronized JSONObject lastStatus(long uid) throws JSONException {
        load();
        JSONArray statuses = data.getJSONArray("statuses");
        for (int i = statuses.length() - 1; i >= 0; i--) {
            if (statuses.getJSONObject(i).getLong("uid") == uid) return statuses.getJSONObject(i);
        }
        return null;
    }

    public synchronized JSONObject post(long uid, String text, String picture) throws JSONException {
        load();
        JSONArray statuses = data.getJSONArray("statuses");
        JSONObject status = new JSONObject().put("id", statuses.length() + 1).put("uid", uid).put("text", text)
                .put("created_at", System.currentTimeMillis());
        if (picture != null) status.put("pic", picture);
        statuses.put(status);
        save();
        System.out.println("[" + name + "] post " + status.getInt("id") + " by " + findUser("id", uid).getString("screen_name")
                + ": " + text.replace('\n', ' ') + (picture != null ? " (picture " + picture + ")" : ""));
        return status;
    }

    /** Records that uid follows target; false when it already did. */
    public synchronized boolean follow(long uid, long target) throws JSONException {
        load();
        JSONArray follows = data.getJSONArray("follows");
        for (int i = 0; i < follows.length(); i++) {
            JSONArray pair = follows.getJSONArray(i);
            if (pair.getLong(0) == uid && pair.getLong(1) == target) return false;
        }
        follows.put(new JSONArray().put(uid).put(target));
        save();
        System.out.println("[" + name + "] " + uid + " follows " + target);
        return true;
    }

    private JSONObject findUser(String key, Object value) {
        JSONArray users = data.optJSONArray("users");
        for (int i = 0; users != null && i < users.length(); i++) {
            JSONObject user = users.optJSONObject(i);
            if (user != null && String.valueOf(value).equals(user.opt(key) == null ? null : String.valueOf(user.opt(key)))) {
                return user;
            }
        }
        return null;
    }

    /** A post takes the time that the system property "<name>.latency" gives (ms, default 0), as on a slow network. */
    public void latency() {
        try {
            Thread.sleep(Long.getLong(name + ".latency", 0L));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Weibo-style length: a CJK or other non-ASCII character counts 2, ASCII 1, halved and rounded up. */
    public static int weiboLength(String text) {
        int units = 0;
        for (char c : text.toCharArray()) units += c < 128 ? 1 : 2;
        return (units + 1) / 2;
    }
}
