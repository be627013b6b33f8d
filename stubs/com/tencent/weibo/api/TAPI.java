// Stand-in for the Tencent Weibo SDK (not available): posts to the local store. Refused as the
// service does: empty or over-long text ret 1, the account's last text again ret 4 errcode 67, a
// missing picture file ret 1.
package com.tencent.weibo.api;

import com.tencent.weibo.oauthv2.OAuthV2;

import org.json.JSONObject;

import java.io.File;

import standin.social.SocialStore;

public class TAPI extends TencentAPI {
    public String add(OAuthV2 oauth, String format, String content, String clientip) throws Exception {
        return addPic(oauth, format, content, clientip, null);
    }

    public String addPic(OAuthV2 oauth, String format, String content, String clientip, String picpath) throws Exception {
        store.latency();
        return request(oauth, uid -> {
            if (content == null || content.isEmpty() || SocialStore.weiboLength(content) > 140) {
                return answer(1, 0, "content is empty or too long", null);
            }
            if (picpath != null && !new File(picpath).isFile()) {
                return answer(1, 0, "picture not found", null);
            }
            JSONObject last = store.lastStatus(uid);
            if (last != null && last.getString("text").equals(content)) {
                return answer(4, 67, "repeated content", null);
            }
            JSONObject status = store.post(uid, content, picpath);
            return new JSONObject().put("id", String.valueOf(status.getLong("id"))).put("time", status.getLong("created_at") / 1000);
        });
    }
}
