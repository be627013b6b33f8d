// Stand-in for the Sina Weibo SDK (not available): @-suggestions, the store's other accounts whose
// name contains the keyword, as [{"uid":N,"nickname":"..."}].
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchAPI extends WeiboAPI {
    public SearchAPI(Oauth2AccessToken token) {
        super(token);
    }

    public void atUsers(String q, int count, FRIEND_TYPE type, RANGE range, RequestListener listener) {
        request("/2/search/suggestions/at_users.json", listener, uid -> {
            JSONArray users = store.search(uid, q, count);
            JSONArray answer = new JSONArray();
            for (int i = 0; i < users.length(); i++) {
                JSONObject user = users.getJSONObject(i);
                answer.put(new JSONObject().put("uid", user.getLong("id")).put("nickname", user.getString("screen_name")));
            }
            return answer.toString();
        });
    }
}
