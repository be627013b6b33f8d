package com.talvotra.carrotfantasy.paywork.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.fentenix.pay.api.android.PayConnect;
import com.fentenix.pay.api.android.PayRequest;
import com.talvotra.carrotfantasy.paywork.PayChannel;
import com.talvotra.carrotfantasy.paywork.PayManager;
import com.talvotra.carrotfantasy.paywork.PayOrder;
import com.talvotra.carrotfantasy.paywork.PayWrapper;
import com.talvotra.carrotfantasy.share.JsonValidator;
import com.talvotra.carrotfantasy.shareHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ab 渠道：爱贝支付（com.fentenix）。签名的 PayRequest -> PayProxyActivity -> PayActivity，
 * 结果回到游戏 Activity 的 onActivityResult，用 PayRequest.isLegalSign 验签。
 * 应用 id（appid）和私钥（appkey）来自游戏的 getIappParams（JSON）。
 */
public class AbChannel extends PayChannel {
    /** The request code of PayRequest.startPay. */
    public static final int REQUEST_PAY = 199;
    /** PayProxyActivity's result code for a finished pay. */
    public static final int RESULT_PAID = 1001;

    private PayOrder pending;

    @Override
    public void initOnActCreate(Application application) {
        PayConnect.init(iappParam("appid"));
    }

    /** A value of the game's iapp pay params, "" when they or the key are missing. */
    static String iappParam(String key) {
        String params = shareHelper.getIappParams();
        if (!JsonValidator.isJsonObject(params)) {
            return "";
        }
        try {
            return new JSONObject(params).optString(key);
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Starts the iapp pay of one ware; false when PayRequest refuses the order.
     */
    public static boolean startIappPay(Activity activity, Object waresId, String orderNo, int price, int quantity,
            String cpPrivateInfo) {
        PayRequest request = new PayRequest(activity);
        request.addParam("appid", iappParam("appid"));
        request.addParam("waresid", waresId);
        request.addParam("exorderno", orderNo);
        request.addParam("price", price);
        request.addParam("quantity", quantity);
        request.addParam("cpprivateinfo", cpPrivateInfo);
        String urlParams = request.genSignedUrlParamString(iappParam("appkey"));
        if (urlParams == null) {
            return false;
        }
        request.startPay(activity, urlParams);
        return true;
    }

    /** Whether an iapp pay result is a paid one with a legal signature. */
    public static boolean isPaid(int resultCode, Intent data) {
        return resultCode == RESULT_PAID && data != null
                && PayRequest.isLegalSign(data.getStringExtra("signvalue"), iappParam("appkey"));
    }

    @Override
    public boolean doAbPay(PayOrder payOrder) {
        pending = payOrder;
        if (!startIappPay(PayManager.getActivity(), payOrder.itemId, payOrder.real_order_id, payOrder.price,
                payOrder.count, payOrder.order_id)) {
            pending = null;
            PayWrapper.onPayFailed(0, "订单无效");
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PAY || pending == null) {
            return;
        }
        PayOrder order = pending;
        pending = null;
        if (isPaid(resultCode, data)) {
            PayWrapper.onPaySucceeded(order.order_id);
        } else {
            PayWrapper.onPayFailed(resultCode, "支付失败");
        }
    }
}
