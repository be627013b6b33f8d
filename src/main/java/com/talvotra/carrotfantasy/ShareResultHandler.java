/*
 * Handler that applies the outcome of Tencent share work to the dialog, switching on message
 * codes. They cover the user name (4099), share success (4105), failure text (4113), timeout
 * (4103), text-length tip (4116), closing (4098, 4102), network error (4114), login prompt (4101),
 * re-authorization after an error (4128) and login reset (4121). The success, failure and cancel
 * branches cancel timeoutTimer as well as dismissing progressDialog. An exception in any branch is
 * caught and ignored, so that message is dropped.
 */
package com.talvotra.carrotfantasy;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.talvotra.carrotfantasy.share.NetworkChecker;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.oauthv2.OAuthV2Client;
import com.tencent.weibo.webview.WeiboDialog;

final class ShareResultHandler extends Handler {
    final TencentShareDialog owner;

    ShareResultHandler(TencentShareDialog dialog) {
        owner = dialog;
    }

    public final void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 4099:
                    String userName = (String) msg.obj;
                    owner.usernameText.setText(userName);
                    break;
                case 4105:
                    owner.timeoutTimer.cancel();
                    // If shareFinished is false the success dialog is shown; if true only a short
                    // toast appears.
                    if (!owner.shareFinished)
                        TencentShareDialog.showSuccessDialog(owner, CarrotFantasy.instance);
                    else
                        Toast.makeText(CarrotFantasy.instance, R.string.share_success, Toast.LENGTH_SHORT).show();
                    owner.progressDialog.dismiss();
                    break;
                case 4113:
                    owner.progressDialog.dismiss();
                    owner.timeoutTimer.cancel();
                    Toast.makeText(CarrotFantasy.instance, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    System.gc();
                    break;
                case 4103:
                    // The share thread is aborted first. The dialog or toast appears only if the
                    // progress dialog is still showing, so a timeout arriving after success or
                    // cancel has already dismissed it stays silent.
                    owner.shareThread.abort();
                    if (owner.progressDialog.isShowing()) {
                        owner.progressDialog.dismiss();
                        if (!owner.shareFinished)
                            owner.showTimeoutDialog(CarrotFantasy.instance);
                        else
                            Toast.makeText(CarrotFantasy.instance, R.string.share_timeover, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 4116:
                    // arg1 is passed as the format argument of the share_char_over string.
                    String tip = CarrotFantasy.instance.getResources().getString(R.string.share_char_over, msg.arg1);
                    Toast.makeText(CarrotFantasy.instance, tip, Toast.LENGTH_SHORT).show();
                    break;
                case 4098:
                    owner.dismiss();
                    break;
                case 4114:
                    NetworkChecker.showNetworkError(CarrotFantasy.instance);
                    break;
                case 4101:
                    Toast.makeText(CarrotFantasy.instance, R.string.share_please_login, Toast.LENGTH_SHORT).show();
                    break;
                case 4102:
                    owner.progressDialog.dismiss();
                    owner.timeoutTimer.cancel();
                    owner.dismiss();
                    break;
                case 4128:
                    // Unlike the other branches, dismissal and timer cancellation are skipped when
                    // either reference is null, but the toast and the new login still happen.
                    if (owner.progressDialog != null && owner.timeoutTimer != null) {
                        owner.progressDialog.dismiss();
                        owner.timeoutTimer.cancel();
                    }
                    Toast.makeText(CarrotFantasy.instance, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    System.gc();
                    // The old OAuthV2 is discarded and rebuilt the same way the login button
                    // builds it, then the authorization dialog is shown again.
                    if (owner.oauth != null)
                        owner.oauth = null;
                    owner.oauth = new OAuthV2(owner.siteUrl);
                    owner.oauth.setClientId(owner.clientId);
                    owner.oauth.setClientSecret(owner.clientSecret);
                    OAuthV2Client.getQHttpClient().shutdownConnection();
                    String authUrl = OAuthV2Client.generateImplicitGrantUrl(owner.oauth);
                    new WeiboDialog(CarrotFantasy.instance, authUrl, owner.new OAuthListener(), owner.oauth).show();
                    break;
                case 4121:
                    TencentShareDialog.resetLogin(owner);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }
    }
}
