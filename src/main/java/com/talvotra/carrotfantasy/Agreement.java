/*
 * Shows a consent screen before the game starts. On a first launch it loads a policy page into a
 * WebView with agree and disagree buttons. Once "true" is stored under "haveAgree" in the
 * "userinfo" preferences, later launches skip straight to CarrotFantasy. The activity keeps itself
 * and its views in static fields, so the static helpers saveAgreement, openUrl, exitApp and
 * startGame act on whichever instance last ran onCreate. getNetworkType decides whether the remote
 * policy page or the bundled asset copy is loaded.
 */
package com.talvotra.carrotfantasy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

public class Agreement extends Activity {
    /**
     * Assigned in onCreate before any helper runs; the static helpers dereference it directly, so
     * calling them before an instance exists throws.
     */
    public static Agreement instance;
    private static ConnectivityManager connectivityManager;
    private static NetworkInfo networkInfo;
    public static FrameLayout agreementLayout;
    public static WebView webView;
    private static WebSettings webSettings;
    private static Window window;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        Log.d("Agreement","AgreementonCreate====  ");
        // On Android P and later the window extends into the short-edge display cutout and hides
        // the navigation bar; the IMMERSIVE flag keeps the bar hidden until the user swipes it
        // back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //设置页面全屏显示
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
            //一定要设置Decor全屏
            int flag = window.getDecorView().getSystemUiVisibility();
            flag |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
            window.getDecorView().setSystemUiVisibility(flag);
            window.getDecorView().requestFocus();
        }

        instance = this;
        // Once shareHelper.isShowAgreement has been set by an earlier run, this run calls
        // shareHelper.sdkExitGame and returns before any layout is set, so the agreement UI is
        // never built twice.
        if (shareHelper.isShowAgreement){
            shareHelper.sdkExitGame();
            return;
        }
        shareHelper.isShowAgreement = true;
        // readPreference returns null when nothing was ever saved, and TextUtils.isEmpty handles
        // that. Only the exact string "true" skips the screen, so a stored "false" shows the
        // agreement again.
        String haveAgree = readPreference(instance,"userinfo","haveAgree");
        Log.d("Agreement","init start  " + haveAgree);
        if (!TextUtils.isEmpty(haveAgree) && haveAgree.equals("true")) {
            startGame();
        } else {
            setContentView(R.layout.activity_agreement);
            agreementLayout =  findViewById(R.id.android_agreementLayout);
            // 255 is the top of the 0 to 255 alpha range, so the background is fully opaque.
            agreementLayout.getBackground().setAlpha(255);
            ImageView bgBtn =  findViewById(R.id.agreement_bg);
            webView = findViewById(R.id.android_webview);
            webView.setBackgroundColor(1);
            webView.getSettings().setDefaultTextEncodingName("utf-8");
            webView.getBackground().setAlpha(1);
            WebSettings websetting = webView.getSettings();
            websetting.setJavaScriptEnabled(true);
            websetting.setSupportZoom(true);
            websetting.setBuiltInZoomControls(true);
            websetting.setDatabaseEnabled(true);
            // Pages loaded from file URLs, such as the bundled asset fallback, may not read other
            // files or other origins.
            websetting.setAllowUniversalAccessFromFileURLs(false);
            websetting.setAllowFileAccessFromFileURLs(false);

            webSettings = webView.getSettings();
            // Wide viewport together with overview mode scales the page so its full width fits the
            // screen.
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setDomStorageEnabled(true);

            // Only a result of 1 (a connected network that is not flagged "wap") loads the remote
            // page. Every negative result falls back to the asset copy, so the policy still
            // appears offline.
            if (getNetworkType(instance) == 1){
                webView.loadUrl("http://cdn.game.example/policy/index.html");
            }else {
                Log.d("Agreement","reload  ");
                webView.loadUrl("file:///android_asset/index.html");
            }

            webView.requestFocus();
            // Every link the page tries to open is handed to openUrl as an external VIEW intent.
            // Returning true stops the WebView from navigating itself.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Log.d("Agreement", "shouldOverrideUrlLoading  " + url);
                    openUrl(url);
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    Log.d("Agreement", "努力加载中  " + url);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    Log.d("Agreement","onPageFinished  " + url);
                }
            });

            ImageView btnAgree =  findViewById(R.id.btn_agree);
            btnAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The choice is saved before startGame, because startGame finishes this
                    // activity.
                    saveAgreement("true");
                    startGame();
                }
            });

            ImageView btnDisAgree =  findViewById(R.id.btn_disagree);
            btnDisAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // savePreferences commits synchronously, so "false" is written before exitApp
                    // ends the process.
                    saveAgreement("false");
                    exitApp();
                }
            });
        }
    }

    //判断网络类型
    public static int getNetworkType(Context context) {
        // Stays 1 only when an active, connected network exists and its extra info does not
        // contain "wap" after position 0. A null network gives -3, a disconnected one -1, a wap
        // match -5, and any exception (for example a null ConnectivityManager) -4. For example,
        // extra info "CMWAP" lowercases to "cmwap", where indexOf("wap") is 2, which is greater
        // than 0, so the result is -5.
        int netType = 1;
        try {
            connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            networkInfo = connectivityManager.getActiveNetworkInfo();

            if (networkInfo == null) {
                return -3;
            } else if (!networkInfo.isConnected()) {
                return -1;
            } else if ((!FYStringUtils.isEmpty(networkInfo.getExtraInfo())) &&
                    (networkInfo.getExtraInfo().toLowerCase().indexOf("wap") > 0)) {
                return -5;
            }

        } catch (Exception e) {
            return -4;
        }
        return netType;
    }


    /**
     * Uses the static instance as Context and writes the key that onCreate reads back through
     * readPreference.
     */
    public static void saveAgreement(String haveAgree ) {
        Log.d("Agreement", "saveMessage");
        Map<String, String> data = new HashMap<>();
        data.put("haveAgree", haveAgree);
        savePreferences(instance,"userinfo",data);
    }

    /**
     * Puts all entries in one editor. commit() writes synchronously on the calling thread, so the
     * values are on disk before a following System.exit or finish.
     */
    public static void savePreferences(Context context, String preferenceName, Map<String,String> data) {
        SharedPreferences preferences = context.getSharedPreferences(preferenceName, MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        for (Map.Entry<String,String> entry:  data.entrySet()){
            edit.putString(entry.getKey(), entry.getValue());
        }
        edit.commit();
    }

    /**
     * Returns null when the key was never written.
     */
    public static String readPreference(Context context, String preferencesName, String key) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, MODE_PRIVATE);
        return preferences.getString(key,null);
    }

    /**
     * Any exception from parsing or starting the activity, such as no app handling the URL, is
     * swallowed, so a failed link does nothing.
     */
    public static void openUrl(String url) {
        Log.d("Agreement", "updateURL" + url);
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            instance.startActivity(intent);
        } catch (Exception e) {

        }
    }

    /**
     * finish() followed by System.exit(0) ends the whole process, not just this screen.
     */
    public static void exitApp() {

        instance.finish();
        System.exit(0);
        Log.d("Agreement", " removeWebView  ");

    }

    /**
     * Sleeps 150 ms on the calling thread, the main thread from onCreate or a click, then launches
     * the game. finish() keeps Back from returning to the consent screen.
     */
    private static void startGame() {
        try {
            Thread.sleep(150);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Intent i = new Intent(instance, CarrotFantasy.class);
        instance.startActivity(i);
        instance.finish();
    }

    /**
     * The lifecycle overrides below only log and delegate to super.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Log.d("Agreement","onStart");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("Agreement","onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("Agreement","onResume");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("Agreement","onStop");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("Agreement","onRestart");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("Agreement","onDestroy");
    }
}
