// Stand-in for the Sina Weibo SDK (not available): the base of the API classes. Each request runs
// at once on the caller's thread against the local store (standin.social.SocialStore "weibo") and
// answers JSON to the listener; a refused request gives onError with {"error_code":N,"error":...}.
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import standin.social.SocialStore;

public abstract class WeiboAPI {
    public enum FRIEND_TYPE { ATTENTIONS }

    public enum RANGE { ALL }

    interface Request {
        String answer(long uid) throws JSONException, WeiboException;
    }

    final Oauth2AccessToken token;
    final SocialStore store = SocialStore.of("weibo");

    WeiboAPI(Oauth2AccessToken token) {
        this.token = token;
    }

    /** Runs a request for the token's account; an unknown token is refused with 21332. */
    final void request(String path, RequestListener listener, Request request) {
        try {
            long uid = store.uidOf(token == null ? null : token.getToken());
            if (uid < 0) {
                throw error(21332, "invalid_access_token", path);
            }
            listener.onComplete(request.answer(uid));
        } catch (WeiboException e) {
            listener.onError(e);
        } catch (JSONException e) {
            listener.onError(new WeiboException(e));
        }
    }

    static WeiboException error(int code, String text, String path) throws JSONException {
        return new WeiboException(new JSONObject().put("error_code", code).put("error", text).put("request", path).toString());
    }
}
