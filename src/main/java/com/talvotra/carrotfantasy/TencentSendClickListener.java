/*
 * Send button of the Tencent share dialog. Without network type 1, it hides the progress dialog
 * and posts 4114 with the type in arg1. If the open id, access token or open key is empty, it
 * builds a new OAuthV2 from the dialog's app settings and opens the sign-in dialog instead of
 * sending. Otherwise startShare runs, and any exception is caught and ignored.
 */
package com.talvotra.carrotfantasy;

import android.os.Message;
import android.view.View;

import com.talvotra.carrotfantasy.share.NetworkChecker;
import com.talvotra.carrotfantasy.share.StringUtils;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.oauthv2.OAuthV2Client;
import com.tencent.weibo.webview.WeiboDialog;

final class TencentSendClickListener implements View.OnClickListener {
    final TencentShareDialog owner;

    TencentSendClickListener(TencentShareDialog dialog) {
        owner = dialog;
    }

    public final void onClick(View v) {
        try {
            int netType = NetworkChecker.getNetworkType(CarrotFantasy.instance);
            if (netType != 1) {
                owner.progressDialog.dismiss();
                Message msg = new Message();
                msg.what = 4114;
                msg.arg1 = netType;
                owner.resultHandler.sendMessage(msg);
                return;
            }
            if ((StringUtils.isEmpty(owner.oauth.getOpenid()))
                    || (StringUtils.isEmpty(owner.oauth.getAccessToken()))
                    || (StringUtils.isEmpty(owner.oauth.getOpenkey()))) {
                owner.oauth = new OAuthV2(owner.siteUrl);
                owner.oauth.setClientId(owner.clientId);
                owner.oauth.setClientSecret(owner.clientSecret);
                OAuthV2Client.getQHttpClient().shutdownConnection();
                String authUrl = OAuthV2Client.generateImplicitGrantUrl(owner.oauth);
                // OAuthListener receives the signed-in token and saves it; the same oauth object
                // is handed to WeiboDialog.
                new WeiboDialog(CarrotFantasy.instance, authUrl, owner.new OAuthListener(), owner.oauth).show();
                return;
            }
            owner.startShare();
            return;
        } catch (Exception e) {
        }
    }
}
