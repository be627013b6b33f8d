/*
 * Takes the WeChat pay result: onCreate passes the launching intent to the shared API in
 * shareHelper, which reports the response to onResp, and onResp forwards it to
 * WxChannel.onPayResp.
 */
package com.talvotra.carrotfantasy.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.talvotra.carrotfantasy.paywork.channel.WxChannel;
import com.talvotra.carrotfantasy.shareHelper;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * 微信支付结果的入口：微信启动它，交回支付结果后关闭。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the shared API is not set, the intent is ignored and the activity just closes.
        if (shareHelper.api != null) {
            shareHelper.api.handleIntent(getIntent(), this);
        }
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        WxChannel.onPayResp(resp);
    }
}
