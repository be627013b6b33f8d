// Stand-in for the Tencent Weibo SDK (not available): the base of the API classes. Each request
// runs at once against the local store (standin.social.SocialStore "tencent.weibo") and answers
// {"ret":0,"errcode":0,"msg":"ok","data":...}; a token the store did not make gives ret 3.
package com.tencent.weibo.api;

import com.tencent.weibo.oauthv2.OAuthV2;

import org.json.JSONException;
import org.json.JSONObject;

import standin.social.SocialStore;

abstract class TencentAPI {
    interface Request {
        Object answer(long uid) throws JSONException;
    }

    final SocialStore store = SocialStore.of("tencent.weibo");

    final String request(OAuthV2 oauth, Request request) throws Exception {
        long uid = store.uidOf(oauth.getAccessToken());
        if (uid < 0 || !Long.toHexString(uid).equals(oauth.getOpenid())) {
            return answer(3, 0, "check sign error", null);
        }
        Object data = request.answer(uid);
        return data instanceof String ? (String) data : answer(0, 0, "ok", data);
    }

    static String answer(int ret, int errcode, String msg, Object data) throws JSONException {
        return new JSONObject().put("ret", ret).put("errcode", errcode).put("msg", msg).put("data", data == null ? JSONObject.NULL : data).toString();
    }
}
