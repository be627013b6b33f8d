/*
 * Shows a service web page full screen, passes the launch parameters from the intent into it, and
 * links page events to the native title bar. onCreate sets up the window, binds the views, reads
 * the intent extras and then configures the WebView. Configuring the WebView queues the page load
 * and installs the chrome client and the page listener. Each time a page finishes loading, the
 * stored extras plus the device id and fixed version fields are sent as one JSON string to the
 * page's doInit function. The activity registers with VisibilityManager so setBackVisible can
 * toggle the back button from outside. It closes on resume if the language it was opened with no
 * longer matches, and it clears all WebView cookies when destroyed.
 */
package com.brivania.service.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivania.core.config.CoreConfig;
import com.brivania.core.util.DeviceUtil;
import com.brivania.core.util.JsonUtil;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.webview.JsCallback;
import com.brivania.service.bridge.JsBridge;
import com.brivania.service.callback.VisibilityListener;
import com.brivania.service.callback.VisibilityManager;
import com.brivania.service.config.UrlConfig;
import com.brivania.service.widget.AdvancedWebView;
import com.brivania.service.widget.StatusBarHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载服务网页的Activity
 */

public class FYServiceActivity extends Activity implements View.OnClickListener, VisibilityListener {
    private int loadState = 1;
    private String pendingUrl = "";
    /**
     * Filled only in onResume, from FYResUtils.getLanguage().
     */
    private String currentLanguage;
    /**
     * Holds the page's full-screen custom view, such as video, while the WebView is hidden.
     */
    private FrameLayout videoContainer;
    private AdvancedWebView webView;
    private Button backButton;
    private TextView titleView;
    private TextView closeButton;

    /**
     * The extras below are copied from the launch intent in readIntentParams and are null for any
     * key the intent lacks.
     */
    private String appId;
    private String source;
    private String openId;
    private String channelId;
    private String language;
    private String gameVersion;
    private String deviceModel;
    private String osVersion;
    private String os;
    private String serverId;
    private String serverName;
    private String playerId;
    private String playerName;
    private String playerLevel;
    private String playerLevelVip;
    private String sign;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Passes every activity result on to the AdvancedWebView unchanged.
        this.webView.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();

            // 语言与传入的语言不一致时关闭页面
            if (!FYStringUtils.isEmpty(language)) {
                // The check only runs when a "language" extra was given. Because it runs on every
                // resume, the page closes on return once getLanguage() reports a different value
                // from the one it was opened with.
                currentLanguage = FYResUtils.getLanguage();
                if (!currentLanguage.equals(language)) {
                    finish();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cookie store is process-wide, so the removal below clears cookies for every WebView
        // in the app, not only this page.
        webView.destroy();
        // 清除Cookie
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 the cookies are flushed and then removed asynchronously with no
            // callback; older versions remove them through CookieSyncManager and sync.
            cookieManager.flush();
            CookieManager.getInstance().removeAllCookies(null);
        } else {
            CookieSyncManager.createInstance(this);
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(FYResUtils.getLayoutId("fyservicewebview"));
        StatusBarHelper.init(this);

        // Lets outside code reach setBackVisible on this instance.
        VisibilityManager.getInstance().setListener(this);
        //views
        initViews();
        //app_id,source,open_id,channel_id,language,game_version,device_model,os_version,os,server_id,server_name,player_id,player_name,player_level
        readIntentParams(getIntent());
        //WebView setup
        setupWebView(webView);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The two close ids and fybackgame all destroy the WebView and finish; only fysurlback and
        // fybackgame get click listeners in initViews.
        if (id == FYResUtils.getId("adrelayoutClose") || id == FYResUtils.getId("adbuttonclose")) {
            webView.destroy();
            finish();
        } else if (id == FYResUtils.getId("fysurlback")) {
            webView.goBack();
        } else if (id == FYResUtils.getId("fybackgame")) {
            webView.destroy();
            finish();
        } else if (id == FYResUtils.getId("adbuttonshuaxin")) {
            webView.reload();
        }
    }

    private void initViews() {
        this.webView = findViewById(FYResUtils.getId("fyadvancewebview"));
        this.backButton = findViewById(FYResUtils.getId("fysurlback"));
        this.titleView = findViewById(FYResUtils.getId("fystitle"));
        this.closeButton = findViewById(FYResUtils.getId("fybackgame"));
        this.videoContainer = findViewById(FYResUtils.getId("flVideoContainer"));
        this.backButton.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 竖屏时退出全屏，横屏时全屏
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                // Each branch clears the opposite flag before adding its own, so FLAG_FULLSCREEN
                // and FLAG_FORCE_NOT_FULLSCREEN are never set together.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            default:
                break;
        }
    }

    private void readIntentParams(Intent intent) {
        // An intent with no extras reads as an empty bundle. A missing key gives null, which the
        // page receives as "".
        if (intent.getExtras() == null) intent.putExtras(new Bundle());
        appId = intent.getExtras().getString("app_id");
        source = intent.getExtras().getString("source");
        openId = intent.getExtras().getString("open_id");
        channelId = intent.getExtras().getString("channel_id");
        language = intent.getExtras().getString("language");
        gameVersion = intent.getExtras().getString("game_version");
        deviceModel = intent.getExtras().getString("device_model");
        osVersion = intent.getExtras().getString("os_version");
        os = intent.getExtras().getString("os");
        serverId = intent.getExtras().getString("server_id");
        serverName = intent.getExtras().getString("server_name");
        playerId = intent.getExtras().getString("player_id");
        playerName = intent.getExtras().getString("player_name");
        playerLevel = intent.getExtras().getString("player_level");
        playerLevelVip = intent.getExtras().getString("player_level_vip");
        sign = intent.getExtras().getString("sign");
    }

    /**
     * Webview 配置
     *
     * @param webView webview
     */
    private void setupWebView(final AdvancedWebView webView) {
        // JavaScript is required for the FYServiceJSInterface bridge and for the doInit call after
        // each page load.
        webView.getSettings().setJavaScriptEnabled(true);
        // With the app cache off and LOAD_NO_CACHE set, every load fetches from the network.
        webView.getSettings().setAppCacheEnabled(false);
        webView.addJsInterface(new JsBridge(), "FYServiceJSInterface");
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an https page load some http subresources, which the API 21
            // default blocks.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Posting the load defers it until onCreate returns, so the chrome client and page
        // listener installed below are already in place when loading starts.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                //load url
                webView.loadUrl(UrlConfig.getInstance().getUrl());
            }
        });
        //WebChromeClient setup
        setupChromeClient();
        //WebView callback
        setupWebCallbacks();
    }

    /**
     * 设置WebView回调
     */
    private void setupWebCallbacks() {
        webView.setListener(this, new AdvancedWebView.PageListener() {
            @Override
            public void onPageStarted(String url, Bitmap favicon) {
                // Shown only when the WebView has history to go back to, and checked again at the
                // start of every navigation.
                if (webView.canGoBack()) {
                    backButton.setVisibility(View.VISIBLE);
                } else {
                    backButton.setVisibility(View.GONE);
                }
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onPageFinished(String url) {
                // A fresh object is built on every page finish, so each navigation, including
                // reloads, calls doInit again.
                JSONObject jsonObject = new JSONObject();
                try {
                    String isDebug = CoreConfig.getInstance().isDebug;
                    // clearNull turns missing extras into "" so every key is present.
                    jsonObject.put("app_id", FYStringUtils.clearNull(appId));//游戏ID
                    jsonObject.put("source", FYStringUtils.clearNull(source));//页面来源
                    jsonObject.put("open_id", FYStringUtils.clearNull(openId));//用户OpenId
                    jsonObject.put("channel_id", FYStringUtils.clearNull(channelId));//渠道编码
                    jsonObject.put("language", FYStringUtils.clearNull(language));//语言
                    jsonObject.put("game_version", FYStringUtils.clearNull(gameVersion));//游戏版本号
                    jsonObject.put("device_model", FYStringUtils.clearNull(deviceModel));//终端型号
                    jsonObject.put("os_version", FYStringUtils.clearNull(osVersion));//终端操作系统版本号
                    jsonObject.put("os", FYStringUtils.clearNull(os));//终端操作系统
                    jsonObject.put("server_id", FYStringUtils.clearNull(serverId));//游戏区服ID
                    jsonObject.put("server_name", FYStringUtils.clearNull(serverName));//游戏区服名称
                    jsonObject.put("player_id", FYStringUtils.clearNull(playerId));//角色ID
                    jsonObject.put("player_name", FYStringUtils.clearNull(playerName));//角色名称
                    jsonObject.put("player_level", FYStringUtils.clearNull(playerLevel));//角色等级
                    jsonObject.put("device_id", FYStringUtils.clearNull(DeviceUtil.getDeviceId()));//设备唯一标识
                    jsonObject.put("player_level_vip", FYStringUtils.clearNull(playerLevelVip));//角色vip等级
                    jsonObject.put("sdk_version", FYStringUtils.clearNull("3.3.12"));//sdk版本号
                    jsonObject.put("api_version", "1.1");//接口版本
                    jsonObject.put("is_debug", isDebug);//是否调试
                    jsonObject.put("sign", FYStringUtils.clearNull(sign));//签名字段
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final String initJson = JsonUtil.toJson(jsonObject);
                FYLog.d(initJson);

                // doInit receives the whole parameter set as one JSON string argument. Its result
                // is cast to String and passed to the empty overload below, so it is ignored.
                webView.callJsMethod("doInit", new Object[]{initJson},
                        new JsCallback() {
                            @Override
                            public void onResult(Object result) {
                                onResult((String) result);
                            }

                            public void onResult(String result) {
                            }
                        });
            }

            @Override
            public void onPageCommitVisible(String url) {

            }

            @Override
            public void onReceivedError(int errorCode, String description, String failingUrl) {

            }

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength, String filename) {

            }
        });
    }

    /**
     * 设置ChromeClient
     */
    private void setupChromeClient() {
        webView.setWebChromeClient(new WebChromeClient() {
            private WebChromeClient.CustomViewCallback customViewCallback;

            @Override
            public void onCloseWindow(WebView window) {
            }

            @Override
            public void onReceivedTitle(WebView view, final String title) {
                super.onReceivedTitle(view, title);
                // Posted to the UI thread so the title update is always run there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        titleView.setText(title);
                    }
                });
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // The WebView is hidden while the custom view fills the container, and
                // onHideCustomView reverses this. removeAllViews there drops the page's view so
                // the next show starts with an empty container.
                webView.setVisibility(View.GONE);
                videoContainer.setVisibility(View.VISIBLE);
                videoContainer.addView(view);
                customViewCallback = callback;
                super.onShowCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                webView.setVisibility(View.VISIBLE);
                videoContainer.setVisibility(View.GONE);
                videoContainer.removeAllViews();
                super.onHideCustomView();
            }
        });
    }

    @Override
    public void setBackVisible(boolean isVisible) {
        // Each branch posts to the UI thread, so this may be called from any thread.
        FYLog.d(String.valueOf(isVisible));
        if (isVisible) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    backButton.setVisibility(View.VISIBLE);
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    backButton.setVisibility(View.GONE);
                }
            });
        }
    }
}
