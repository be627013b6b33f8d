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

  ShareLoginClickListener(TencentShareDialog paramTencentShareDialog)
  {
    owner = paramTencentShareDialog;
  }

  public final void onClick(View paramView)
  {
    int i = NetworkChecker.getNetworkType(CarrotFantasy.instance);
    if (i != 1)
    {
      owner.progressDialog.dismiss();
      Message localMessage = new Message();
      localMessage.what = 4114;
      localMessage.arg1 = i;
      owner.resultHandler.sendMessage(localMessage);
      return;
    }
    owner.oauth = new OAuthV2(owner.siteUrl);
    owner.oauth.setClientId(owner.clientId);
    owner.oauth.setClientSecret(owner.clientSecret);
    OAuthV2Client.getQHttpClient().shutdownConnection();
    String str = OAuthV2Client.generateImplicitGrantUrl(owner.oauth);
    new WeiboDialog(CarrotFantasy.instance, str, owner.new OAuthListener(), owner.oauth).show();
  }
}
