/*
 * A full-screen activity that shows a web page whose URL arrives as an intent extra, choosing one
 * of three layouts by exact URL match. The page loads only when NetworkChecker reports 1.
 * Otherwise only the policy URL falls back to the bundled asset, and any other URL leaves the view
 * empty. Links clicked inside the page go to shareHelper.intentWebView rather than navigating in
 * place. The close button finishes the activity. The instance and its views sit in static fields,
 * which onDestroy clears only while they still belong to this instance.
 */
package com.talvotra.carrotfantasy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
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

import com.talvotra.carrotfantasy.share.NetworkChecker;

public class ZYWebView extends Activity {
    public static ZYWebView instance;
    public static FrameLayout webLayout;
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

        Bundle extras = getIntent().getExtras();
        // Extras are required: without them extras is null and onCreate throws.
        String url = extras.getString("url");
        int x = extras.getInt("x");
        int y = extras.getInt("y");
        int wid = extras.getInt("width");
        int hei = extras.getInt("height");

        // Matching is exact string equality. Any other URL, including null or empty, gets the
        // agree layout.
        if(!TextUtils.isEmpty(url) && url.equals("http://cdn.game.example/loop/lb1/android.html")){
            setContentView(R.layout.android_webview);
        }else if (!TextUtils.isEmpty(url) && url.equals("http://cdn.game.example/policy/agetip.html")){
            setContentView(R.layout.android_webview_agetip);
        }else {
            setContentView(R.layout.android_webview_agree);
        }

        webLayout = findViewById(R.id.android_webLayout);
        // 178 of 255 is about 70% opacity, so whatever lies behind the overlay stays partly
        // visible.
        webLayout.getBackground().setAlpha(178);
        ImageView bgBtn = findViewById(R.id.webview_bg);

        webView = findViewById(R.id.android_webview);
        webView.setBackgroundColor(1);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getBackground().setAlpha(1);
        WebSettings websetting = webView.getSettings();
        websetting.setJavaScriptEnabled(true);
        websetting.setSupportZoom(true);
        websetting.setBuiltInZoomControls(true);
        websetting.setAllowUniversalAccessFromFileURLs(false);
        websetting.setAllowFileAccessFromFileURLs(false);

        webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // The network check uses the static context from CarrotFantasy, not this activity.
        if (NetworkChecker.getNetworkType(CarrotFantasy.context) == 1){
            webView.loadUrl(url);
        }else if (!TextUtils.isEmpty(url) && url.equals("http://cdn.game.example/policy/index.html")) {
            webView.loadUrl("file:///android_asset/index.html");
        }

        //得到焦点
        webView.requestFocus();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("ZYWebView", "shouldOverrideUrlLoading  " + url);
                // A null URL is dropped. Returning true still stops the WebView from loading
                // anything itself.
                if (url != null) {
                    openInWebView(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d("ZYWebView", "努力加载中  " + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d("ZYWebView","onPageFinished  " + url);
            }
        });

        ImageView btnClose = findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeWebView();
            }
        });
    }

    public static void openInWebView(String url) {
        Log.d("ZYWebView", "updateURL" + url);
        shareHelper.intentWebView(url);
    }

    /**
     * Works through the static instance, which onDestroy sets to null, so calling this after the
     * activity is destroyed throws.
     */
    public static void closeWebView() {

        instance.finish();
        Log.d("ZYWebView", " removeWebView  ");

    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("ZYWebView","onStart");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("ZYWebView","onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("ZYWebView","onResume");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("ZYWebView","onStop");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("ZYWebView","onRestart");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("ZYWebView","onDestroy");
        // A newer ZYWebView may already have replaced the statics in its own onCreate. Clearing
        // only when instance is this keeps the newer activity's references intact.
        if (instance == this) {
            instance = null;
            webLayout = null;
            webView = null;
            webSettings = null;
            window = null;
        }
    }
}
