// Stand-in for the Sina Weibo SDK (not available): the signed-in account's uid, {"uid":N}.
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONObject;

public class AccountAPI extends WeiboAPI {
    public AccountAPI(Oauth2AccessToken token) {
        super(token);
    }

    public void getUid(RequestListener listener) {
        request("/2/account/get_uid.json", listener, uid -> new JSONObject().put("uid", uid).toString());
    }
}
