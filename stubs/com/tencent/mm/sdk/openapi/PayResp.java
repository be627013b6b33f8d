// Stand-in for the WeChat SDK (not available), pay part: WeChat's answer to a pay. WeChat on this
// phone answers a pay unpaid (cancelled by the user) by starting the app's
// <package>.wxapi.WXPayEntryActivity, whose handleIntent reads the answer. Only an answer that it
// gave to a pay that the app sent is handed on; any other intent is not handled. Only test code
// sets `paid` to answer paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PayResp extends BaseResp {
    /** Set by test code only: the next pays answer paid. */
    public static boolean paid = false;
    public String extData;
    /** The answers given and not handed on yet, by the token that their intent carries. */
    private static final Map<String, PayResp> given = new HashMap<>();

    static boolean answer(Context context, PayReq req) {
        PayResp resp = new PayResp();
        resp.errCode = paid ? ERR_OK : ERR_USER_CANCEL;
        resp.extData = req.extData;
        String token = UUID.randomUUID().toString();
        given.put(token, resp);
        Intent intent = new Intent().setClassName(context.getPackageName(),
                context.getPackageName() + ".wxapi.WXPayEntryActivity");
        intent.putExtra("_wxapi_payresp_token", token);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    static boolean handle(Intent intent, IWXAPIEventHandler handler) {
        PayResp resp = intent == null ? null : given.remove(intent.getStringExtra("_wxapi_payresp_token"));
        if (resp == null) {
            return false;
        }
        handler.onResp(resp);
        return true;
    }
}
