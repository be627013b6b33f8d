// Stand-in for the Tencent Weibo SDK (not available): the sign-in page address and the shared
// HTTP client (there are no connections to shut here).
package com.tencent.weibo.oauthv2;

import com.tencent.weibo.utils.QHttpClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class OAuthV2Client {
    private static final QHttpClient CLIENT = new QHttpClient();

    public static QHttpClient getQHttpClient() {
        return CLIENT;
    }

    /** The implicit-grant sign-in page for the app: the token comes back in the redirect. */
    public static String generateImplicitGrantUrl(OAuthV2 oauth) {
        try {
            return "https://open.t.qq.com/cgi-bin/oauth2/authorize?client_id=" + oauth.getClientId()
                    + "&response_type=token&redirect_uri=" + URLEncoder.encode(oauth.getRedirectUri(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
