/*
 * Reads saved login state and device details from several named SharedPreferences files, and
 * writes one download flag. Each loader falls back to defaults when a key is missing, so callers
 * must check the contents, for example through isSessionValid on the Weibo token.
 */
package com.talvotra.carrotfantasy.share;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.weibo.oauthv2.OAuthV2;
import com.weibo.sdk.android.Oauth2AccessToken;

public final class AuthPrefs
{
  public static Oauth2AccessToken loadSinaToken(Context context)
  {
    // A missing token reads as an empty string and a missing expiry reads as 0.
    Oauth2AccessToken token = new Oauth2AccessToken();
    SharedPreferences settings = context.getSharedPreferences("com_talvotra_carrotfantasy_sina", Context.MODE_APPEND);
    token.setToken(settings.getString("token", ""));
    token.setExpiresTime(settings.getLong("expiresTime", 0L));
    return token;
  }

  public static OAuthV2 loadTencentToken(Context context)
  {
    // Each of the seven copied fields falls back to an empty string, so a login that was never
    // saved yields an OAuthV2 with those fields empty.
    OAuthV2 oAuth = new OAuthV2();
    SharedPreferences settings = context.getSharedPreferences("com_talvotra_carrotfantasy_tencent", Context.MODE_APPEND);
    oAuth.setClientId(settings.getString("oauth_consumer_key", ""));
    oAuth.setAccessToken(settings.getString("access_token", ""));
    oAuth.setOpenid(settings.getString("openid", ""));
    oAuth.setClientIP(settings.getString("clientip", ""));
    oAuth.setOauthVersion(settings.getString("oauth_version", ""));
    oAuth.setScope(settings.getString("scope", ""));
    oAuth.setOpenkey(settings.getString("openkey", ""));

    return oAuth;
  }

  public static void saveDownloadFlag(Context context, boolean isdown)
  {
    SharedPreferences pre = context.getSharedPreferences("com_talvotra_carrotfantasy_down", Context.MODE_APPEND);
    SharedPreferences.Editor editor = pre.edit();
    editor.putBoolean("isdown", isdown);
    // commit writes synchronously and returns whether it succeeded; that result is ignored here.
    editor.commit();
  }

  public static String loadPhone(Context context)
  {
    return context.getSharedPreferences("com_talvotra_carrotfantasy_device", Context.MODE_APPEND).getString("phone", "");
  }

  public static String loadAndroidId(Context context)
  {
    return context.getSharedPreferences("com_talvotra_carrotfantasy_device", Context.MODE_APPEND).getString("android_id", "");
  }

  public static String loadCmUse(Context context)
  {
    // Unlike the other device values, a missing cm_use defaults to "1" rather than to an empty
    // string.
    return context.getSharedPreferences("com_talvotra_carrotfantasy_device", Context.MODE_APPEND).getString("cm_use", "1");
  }

  public static String loadDeviceId(Context context)
  {
    return context.getSharedPreferences("com_talvotra_carrotfantasy_device", Context.MODE_APPEND).getString("device_id", "");
  }

  public static String loadMac(Context context)
  {
    return context.getSharedPreferences("com_talvotra_carrotfantasy_device", Context.MODE_APPEND).getString("mac", "");
  }
}
