/*
 * Fetches a CD key with one GET request. The login id, key and APK version, with nulls sent as
 * empty strings, are encoded as query parameters after CDKEY_URL. The body is taken from the input
 * stream for statuses below 400 and from the error stream otherwise, then decoded as UTF-8. It
 * counts only when the status is 200 and the JSON holds a cdkey string.
 */
package com.talvotra.carrotfantasy.share;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.WeiboParameters;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the game's CD-key server for the key of a login. Any failure (no connection, an error
 * answer, an answer without a key) is a WeiboException whose message is the server's answer.
 */
public final class CdkeyHelper
{
  static final String CDKEY_URL = "http://cdkey.game.example/cdkey/generate?";

  public static String generate(String loginID, String loginkey, String apk_version) throws WeiboException
  {
    WeiboParameters params = new WeiboParameters();
    params.add("loginID", loginID == null ? "" : loginID);
    params.add("loginkey", loginkey == null ? "" : loginkey);
    params.add("version", apk_version == null ? "" : apk_version);
    String body;
    int status;
    try
    {
      HttpURLConnection connection = (HttpURLConnection) new URL(CDKEY_URL + params.encode()).openConnection();
      // Connecting and reading may each take up to 10 seconds; a timeout is an IOException and
      // ends up wrapped in a WeiboException.
      connection.setConnectTimeout(10000);
      connection.setReadTimeout(10000);
      status = connection.getResponseCode();
      // The error stream can be null, which leaves the body empty.
      InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      if (in != null)
      {
        in.transferTo(out);
        in.close();
      }
      body = out.toString(StandardCharsets.UTF_8);
    }
    catch (IOException e)
    {
      throw new WeiboException(e);
    }
    // Every other status, other 2xx and 3xx answers included, throws with the body as message.
    if (status != HttpURLConnection.HTTP_OK)
      throw new WeiboException(body);
    try
    {
      // A body of {"cdkey":"X"} returns X; a non-JSON body or one without a cdkey throws.
      return new JSONObject(body).getString("cdkey");
    }
    catch (JSONException e)
    {
      throw new WeiboException(body);
    }
  }
}
