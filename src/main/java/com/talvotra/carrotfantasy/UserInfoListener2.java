package com.talvotra.carrotfantasy;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

final class UserInfoListener2
  implements RequestListener
{
  public final void onComplete(String paramString)
  {
    if (paramString != null)
    {
      if (paramString.indexOf("{") >= 0)
      {
        try
        {
          shareHelper.usePayType = new JSONObject(paramString).getString("type");
          shareHelper.loading = "no";
        }
        catch (JSONException localJSONException)
        {
        }
      }
    }
    // an answer without a type still ends the wait in useType, which then keeps the default
    shareHelper.loading = "no";
  }

  public final void onError(WeiboException paramWeiboException)
  {
    shareHelper.loading = "no";
  }

  public final void onIOException(IOException paramIOException)
  {
    shareHelper.loading = "no";
  }
}
