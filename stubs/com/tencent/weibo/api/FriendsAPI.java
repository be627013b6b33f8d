// Stand-in for the Tencent Weibo SDK (not available): @-suggestions, the store's other accounts
// whose name contains the keyword, data {"info":[{"name":"...","nick":"..."}]}.
package com.tencent.weibo.api;

import com.tencent.weibo.oauthv2.OAuthV2;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendsAPI extends TencentAPI {
    public String matchNickTips(OAuthV2 oauth, String format, String match, int reqnum) throws Exception {
        return request(oauth, uid -> {
            JSONArray users = store.search(uid, match, reqnum);
            JSONArray info = new JSONArray();
            for (int i = 0; i < users.length(); i++) {
                String name = users.getJSONObject(i).getString("screen_name");
                info.put(new JSONObject().put("name", name).put("nick", name));
            }
            return new JSONObject().put("info", info);
        });
    }
}
