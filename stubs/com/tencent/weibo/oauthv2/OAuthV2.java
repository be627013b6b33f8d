// Stand-in for the Tencent Weibo SDK (not available): the OAuth 2 sign-in data of one account.
package com.tencent.weibo.oauthv2;

public class OAuthV2 {
    private String redirectUri = "";
    private String clientId = "";
    private String clientSecret = "";
    private String accessToken = "";
    private String openid = "";
    private String openkey = "";
    private String clientIP = "";
    private String oauthVersion = "2.a";
    private String scope = "all";

    public OAuthV2() {
    }

    public OAuthV2(String redirectUri) {
        this.redirectUri = redirectUri;
    }

    public String getRedirectUri() { return redirectUri; }
    public String getClientId() { return clientId; }
    public void setClientId(String clientId) { this.clientId = clientId; }
    public void setClientSecret(String clientSecret) { this.clientSecret = clientSecret; }
    public String getAccessToken() { return accessToken; }
    public void setAccessToken(String accessToken) { this.accessToken = accessToken; }
    public String getOpenid() { return openid; }
    public void setOpenid(String openid) { this.openid = openid; }
    public String getOpenkey() { return openkey; }
    public void setOpenkey(String openkey) { this.openkey = openkey; }
    public String getClientIP() { return clientIP; }
    public void setClientIP(String clientIP) { this.clientIP = clientIP; }
    public String getOauthVersion() { return oauthVersion; }
    public void setOauthVersion(String oauthVersion) { this.oauthVersion = oauthVersion; }
    public String getScope() { return scope; }
    public void setScope(String scope) { this.scope = scope; }
}
