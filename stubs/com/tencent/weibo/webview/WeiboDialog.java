// Stand-in for the Tencent Weibo SDK (not available): the sign-in page as a plain dialog (account
// name in android:id/edit, "Sign in" / "Cancel"). Signing in makes a local token in the Tencent
// stand-in's store (standin.social.SocialStore "tencent.weibo"), fills the given OAuthV2
// (access token, openid, openkey) and tells the listener.
package com.tencent.weibo.webview;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

import com.tencent.weibo.oauthv2.OAuthV2;

import org.json.JSONException;
import org.json.JSONObject;

import standin.social.SocialStore;

public class WeiboDialog extends AlertDialog {
    public interface AuthListener {
        void onComplete(OAuthV2 oauth);

        void onCancel();
    }

    public WeiboDialog(Context context, String url, AuthListener listener, OAuthV2 oauth) {
        super(context);
        EditText account = new EditText(context);
        account.setId(android.R.id.edit);
        account.setText(System.getProperty("tencent.weibo.account", "player"));
        setTitle("Tencent Weibo sign-in");
        setMessage(url);
        setView(account);
        setButton(BUTTON_POSITIVE, "Sign in", (dialog, which) -> {
            try {
                JSONObject signed = SocialStore.of("tencent.weibo").signIn(account.getText().toString().trim());
                oauth.setAccessToken(signed.getString("token"));
                oauth.setOpenid(Long.toHexString(signed.getLong("uid")));
                oauth.setOpenkey(signed.getString("token").substring(0, 16));
                listener.onComplete(oauth);
            } catch (JSONException e) {
                listener.onCancel();
            }
        });
        setButton(BUTTON_NEGATIVE, "Cancel", (dialog, which) -> listener.onCancel());
        setOnCancelListener(dialog -> listener.onCancel());
    }
}
