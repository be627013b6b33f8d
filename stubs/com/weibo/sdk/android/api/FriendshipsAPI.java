// Stand-in for the Sina Weibo SDK (not available): follows an account; following it again is
// refused with 20506.
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONObject;

public class FriendshipsAPI extends WeiboAPI {
    public FriendshipsAPI(Oauth2AccessToken token) {
        super(token);
    }

    public void create(long userId, String screenName, RequestListener listener) {
        String path = "/2/friendships/create.json";
        request(path, listener, uid -> {
            if (!store.follow(uid, userId)) {
                throw error(20506, "Already followed", path);
            }
            return new JSONObject().put("id", userId).put("screen_name", screenName).toString();
        });
    }
}
