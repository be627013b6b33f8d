/*
 * Handles the send button. Without network type 1 it posts message 4114, with the type in arg1, to
 * shareHandler. Otherwise it loads the saved token and uploads if the session is valid, or posts
 * message 101 if not.
 */
package com.talvotra.carrotfantasy;

import android.os.Message;
import android.view.View;

import com.talvotra.carrotfantasy.share.AuthPrefs;
import com.talvotra.carrotfantasy.share.NetworkChecker;

final class SinaSendClickListener
  implements View.OnClickListener
{
  SinaSendClickListener(SinaShareDialog caller)
  {
    this.owner = caller;
  }

  public final void onClick(View v)
  {
    int netType = NetworkChecker.getNetworkType(CarrotFantasy.instance);
    if (netType != 1)
    {
      Message message = new Message();
      message.what = 4114;
      message.arg1 = netType;
      this.owner.shareHandler.sendMessage(message);
    }
    else
    {
      // The token is reloaded from preferences on each click and kept in the dialog's static
      // field.
      SinaShareDialog.accessToken = AuthPrefs.loadSinaToken(CarrotFantasy.instance);
      if (SinaShareDialog.accessToken.isSessionValid())
      {
        this.owner.tryStartUpload();
      }
      else
      {
        Message message = new Message();
        message.what = 101;
        this.owner.shareHandler.sendMessage(message);
      }
    }
  }
  final SinaShareDialog owner;
}
