/*
 * Implements the Weibo request callbacks with empty bodies, so a request made with it ignores its
 * response, I/O failure and API error alike.
 */
package com.talvotra.carrotfantasy;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

final class EmptyRequestListener
  implements RequestListener
{
  EmptyRequestListener(SinaShareDialog caller)
  {
    this.owner = caller;
  }

  public final void onComplete(String response)
  {
  }

  public final void onIOException(IOException e)
  {
  }

  public final void onError(WeiboException e)
  {
  }
  final SinaShareDialog owner;
}
