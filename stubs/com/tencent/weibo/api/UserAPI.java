// Stand-in for the Tencent Weibo SDK (not available): the signed-in account's profile,
// data {"name":"...","nick":"...","openid":"..."}.
package com.tencent.weibo.api;

import com.tencent.weibo.oauthv2.OAuthV2;

import org.json.JSONObject;

public class UserAPI extends TencentAPI {
    public String info(OAuthV2 oauth, String format) throws Exception {
        return request(oauth, uid -> {
            String name = store.user(uid).getString("screen_name");
            return new JSONObject().put("name", name).put("nick", name).put("openid", oauth.getOpenid());
        });
    }
}
