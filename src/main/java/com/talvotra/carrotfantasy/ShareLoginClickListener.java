/*
 * Click listener that starts the Tencent Weibo OAuth2 implicit-grant login. If NetworkChecker
 * reports any network type other than 1, it dismisses the progress dialog and sends message 4114,
 * with the type in arg1, to resultHandler. Otherwise it builds a fresh OAuthV2 on the owner and
 * shows a WeiboDialog whose new OAuthListener receives the result.
 */
package com.talvotra.carrotfantasy;

import android.os.Message;
import android.view.View;

import com.talvotra.carrotfantasy.share.NetworkChecker;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.oauthv2.OAuthV2Client;
import com.tencent.weibo.webview.WeiboDialog;

final class ShareLoginClickListener
  implements View.OnClickListener
{
  final TencentShareDialog owner;

  ShareLoginClickListener(TencentShareDialog dialog)
  {
    owner = dialog;
  }

  public final void onClick(View v)
  {
    int netType = NetworkChecker.getNetworkType(CarrotFantasy.instance);
    if (netType != 1)
    {
      owner.progressDialog.dismiss();
      Message msg = new Message();
      msg.what = 4114;
      msg.arg1 = netType;
      owner.resultHandler.sendMessage(msg);
      return;
    }
    // Each click replaces any earlier OAuthV2, so every login starts from siteUrl and the client
    // credentials alone.
    owner.oauth = new OAuthV2(owner.siteUrl);
    owner.oauth.setClientId(owner.clientId);
    owner.oauth.setClientSecret(owner.clientSecret);
    OAuthV2Client.getQHttpClient().shutdownConnection();
    String authUrl = OAuthV2Client.generateImplicitGrantUrl(owner.oauth);
    new WeiboDialog(CarrotFantasy.instance, authUrl, owner.new OAuthListener(), owner.oauth).show();
  }
}
