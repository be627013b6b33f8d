/*
 * Starts WeChat pay from a PayOrder and turns WeChat's pay answer into the game's success or
 * failure callback. The order_id travels through WeChat in extData, so onPayResp can report it
 * without keeping any state.
 */
package com.talvotra.carrotfantasy.paywork.channel;

import com.talvotra.carrotfantasy.paywork.PayChannel;
import com.talvotra.carrotfantasy.paywork.PayOrder;
import com.talvotra.carrotfantasy.paywork.PayWrapper;
import com.talvotra.carrotfantasy.shareHelper;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.PayReq;
import com.tencent.mm.sdk.openapi.PayResp;

/**
 * wx 渠道：微信支付。微信的结果经 wxapi.WXPayEntryActivity 回到 onPayResp。
 */
public class WxChannel extends PayChannel {

    @Override
    public boolean doWxPay(PayOrder payOrder) {
        PayReq req = new PayReq();
        req.appId = shareHelper.APP_ID;
        req.prepayId = payOrder.real_order_id;
        req.extData = payOrder.order_id;
        // The transaction is made distinct per request by the current time in milliseconds.
        req.transaction = "pay" + System.currentTimeMillis();
        // A missing API or a refused send reports failure at once with code -1 and returns false.
        if (shareHelper.api == null || !shareHelper.api.sendReq(req)) {
            PayWrapper.onPayFailed(-1, "微信不可用");
            return false;
        }
        return true;
    }

    /** WeChat's answer to a pay: the game hears the result of its order. */
    public static void onPayResp(BaseResp resp) {
        // Answers that are not pay responses are ignored.
        if (!(resp instanceof PayResp)) {
            return;
        }
        if (resp.errCode == BaseResp.ERR_OK) {
            PayWrapper.onPaySucceeded(((PayResp) resp).extData);
        } else {
            PayWrapper.onPayFailed(resp.errCode, "支付失败");
        }
    }
}
