// Stand-in for the WeChat SDK (not available), pay part: WeChat's answer to a pay. WeChat on this
// phone answers a pay unpaid (cancelled by the user) by starting the app's
// <package>.wxapi.WXPayEntryActivity, whose handleIntent reads the answer. Only test code sets
// `paid` to answer paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class PayResp extends BaseResp {
    /** Set by test code only: the next pays answer paid. */
    public static boolean paid = false;
    public String extData;

    static boolean answer(Context context, PayReq req) {
        Intent intent = new Intent().setClassName(context.getPackageName(),
                context.getPackageName() + ".wxapi.WXPayEntryActivity");
        intent.putExtra("_wxapi_payresp_errcode", paid ? ERR_OK : ERR_USER_CANCEL);
        intent.putExtra("_wxapi_payresp_extdata", req.extData);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    static boolean handle(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !intent.hasExtra("_wxapi_payresp_errcode")) {
            return false;
        }
        PayResp resp = new PayResp();
        resp.errCode = intent.getIntExtra("_wxapi_payresp_errcode", ERR_USER_CANCEL);
        resp.extData = intent.getStringExtra("_wxapi_payresp_extdata");
        handler.onResp(resp);
        return true;
    }
}
