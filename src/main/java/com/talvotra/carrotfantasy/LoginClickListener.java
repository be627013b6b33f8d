package com.talvotra.carrotfantasy;

import android.os.Message;
import android.view.View;

import com.talvotra.carrotfantasy.share.NetworkChecker;
import com.talvotra.carrotfantasy.share.StringUtils;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.oauthv2.OAuthV2Client;
import com.tencent.weibo.webview.WeiboDialog;

final class LoginClickListener implements View.OnClickListener {
    final TencentShareDialog owner;

    LoginClickListener(TencentShareDialog paramTencentShareDialog) {
        owner = paramTencentShareDialog;
    }

    public final void onClick(View paramView) {
        try {
            int i = NetworkChecker.getNetworkType(CarrotFantasy.instance);
            if (i != 1) {
                owner.progressDialog.dismiss();
                Message localMessage = new Message();
                localMessage.what = 4114;
                localMessage.arg1 = i;
                owner.resultHandler.sendMessage(localMessage);
                return;
            }
            if ((StringUtils.isEmpty(owner.oauth.getOpenid()))
                    || (StringUtils.isEmpty(owner.oauth.getAccessToken()))
                    || (StringUtils.isEmpty(owner.oauth.getOpenkey()))) {
                owner.oauth = new OAuthV2(owner.siteUrl);
                owner.oauth.setClientId(owner.clientId);
                owner.oauth.setClientSecret(owner.clientSecret);
                OAuthV2Client.getQHttpClient().shutdownConnection();
                String str = OAuthV2Client.generateImplicitGrantUrl(owner.oauth);
                WeiboDialog localWeiboDialog = new WeiboDialog(CarrotFantasy.instance, str, owner.new OAuthListener(), owner.oauth);
                localWeiboDialog.show();
                return;
            }
            owner.startShare();
            return;
        } catch (Exception localException) {
        }
    }
}
