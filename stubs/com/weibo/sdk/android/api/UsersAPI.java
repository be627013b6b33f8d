// Stand-in for the Sina Weibo SDK (not available): a user's profile from the local store; an
// unknown uid is refused with 20003.
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONObject;

public class UsersAPI extends WeiboAPI {
    public UsersAPI(Oauth2AccessToken token) {
        super(token);
    }

    public void show(long userId, RequestListener listener) {
        String path = "/2/users/show.json";
        request(path, listener, uid -> {
            JSONObject user = store.user(userId);
            if (user == null) {
                throw error(20003, "User does not exists!", path);
            }
            return user.toString();
        });
    }
}
