/*
 * Receives a Weibo reply that is expected to hold a uid. A JSON object reply has its uid stored on
 * the owner and passed to SinaShareDialog.onUidReceived. API errors go to handleWeiboError, and
 * I/O failures are ignored.
 */
package com.talvotra.carrotfantasy;

import com.talvotra.carrotfantasy.share.JsonValidator;
import com.talvotra.carrotfantasy.share.StringUtils;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

import org.json.JSONObject;

final class WeiboRequestListener
  implements RequestListener
{
  WeiboRequestListener(SinaShareDialog caller)
  {
    this.owner = caller;
  }
  public final void onComplete(String response)
  {
    // A missing uid key or a non-numeric value throws and is swallowed here, which leaves
    // owner.uid and the callback untouched.
    try
    {
      if ((!StringUtils.isEmpty(response)) && (JsonValidator.isJsonObject(response)))
      {
        JSONObject json = new JSONObject(response);
        this.owner.uid = Long.parseLong(json.getString("uid"), 10);
        SinaShareDialog.onUidReceived(this.owner, this.owner.uid);
      }
    }
    catch (Exception exception)
    {
    }
  }

  public final void onIOException(IOException e)
  {
  }

  public final void onError(WeiboException e)
  {
    this.owner.handleWeiboError(e);
  }
  final SinaShareDialog owner;
}
