/*
 * Request callback for the pay type: the type field of a JSON reply goes to
 * shareHelper.usePayType. Success, error and I/O failure each set shareHelper.loading to "no".
 */
package com.talvotra.carrotfantasy;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

final class PayTypeListener
  implements RequestListener
{
  public final void onComplete(String response)
  {
    if (response != null)
    {
      // Only text containing a brace is parsed; a reply without one, or malformed JSON, leaves
      // usePayType as it was.
      if (response.indexOf("{") >= 0)
      {
        try
        {
          shareHelper.usePayType = new JSONObject(response).getString("type");
          shareHelper.loading = "no";
        }
        catch (JSONException e)
        {
        }
      }
    }
    // an answer without a type still ends the wait in useType, which then keeps the default
    shareHelper.loading = "no";
  }

  public final void onError(WeiboException e)
  {
    shareHelper.loading = "no";
  }

  public final void onIOException(IOException e)
  {
    shareHelper.loading = "no";
  }
}
