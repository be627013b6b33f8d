// Stand-in for the Sina Weibo SDK (not available). authorize shows a plain sign-in dialog (account
// name in android:id/edit, "Sign in" / "Cancel"); signing in makes a local token in the Weibo
// stand-in's store (standin.social.SocialStore) and answers access_token, expires_in and uid.
// The token lasts "weibo.expires_in" seconds (system property, default one day).
package com.weibo.sdk.android;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

import standin.social.SocialStore;

public class Weibo {
    public static boolean isWifi = false;
    private static Weibo instance;
    private final String appKey;
    private final String redirectUrl;

    private Weibo(String appKey, String redirectUrl) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
    }

    public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
        if (instance == null) {
            instance = new Weibo(appKey, redirectUrl);
        }
        return instance;
    }

    public void authorize(Context context, WeiboAuthListener listener) {
        EditText account = new EditText(context);
        account.setId(android.R.id.edit);
        account.setText(System.getProperty("weibo.account", "player"));
        new AlertDialog.Builder(context).setTitle("Sina Weibo sign-in (" + appKey + ")").setView(account)
                .setPositiveButton("Sign in", (dialog, which) -> {
                    try {
                        JSONObject signed = SocialStore.of("weibo").signIn(account.getText().toString().trim());
                        Bundle values = new Bundle();
                        values.putString("access_token", signed.getString("token"));
                        values.putString("expires_in", System.getProperty("weibo.expires_in", "86400"));
                        values.putString("uid", String.valueOf(signed.getLong("uid")));
                        listener.onComplete(values);
                    } catch (JSONException e) {
                        listener.onWeiboException(new WeiboException(e));
                    }
                })
                .setNegativeButton("Cancel", (dialog, which) -> listener.onCancel())
                .setOnCancelListener(dialog -> listener.onCancel())
                .create().show();
    }
}
