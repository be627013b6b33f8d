// Stand-in for the Sina Weibo SDK (not available): posts a status (with a picture file) to the local
// store. Refused as the service does: empty text 10016, over 140 characters 20012, the same text
// as the account's last post 20019, a missing picture file 20007.
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONObject;

import java.io.File;

import standin.social.SocialStore;

public class StatusesAPI extends WeiboAPI {
    public StatusesAPI(Oauth2AccessToken token) {
        super(token);
    }

    public void update(String content, String lat, String lon, RequestListener listener) {
        post("/2/statuses/update.json", content, null, listener);
    }

    public void upload(String content, String file, String lat, String lon, RequestListener listener) {
        post("/2/statuses/upload.json", content, file, listener);
    }

    private void post(String path, String content, String picture, RequestListener listener) {
        store.latency();
        request(path, listener, uid -> {
            if (content == null || content.isEmpty()) {
                throw error(10016, "miss required parameter (status)", path);
            }
            if (SocialStore.weiboLength(content) > 140) {
                throw error(20012, "Text too long, please input text less than 140 characters!", path);
            }
            JSONObject last = store.lastStatus(uid);
            if (last != null && last.getString("text").equals(content)) {
                throw error(20019, "repeat content!", path);
            }
            if (picture != null && !new File(picture).isFile()) {
                throw error(20007, "does multipart has image?", path);
            }
            return store.post(uid, content, picture).toString();
        });
    }
}
