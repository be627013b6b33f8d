// Stand-in for the WeChat SDK (not available). The WeChat app on this phone is played in-process:
// registerApp records the app id; getWXAppSupportAPI answers the WeChat version that the system
// property "wechat.api" gives (a number, 0x... allowed; default 0x22000001, one that has the
// timeline; 0 when WeChat is "not installed"); sendReq takes a registered app's message and
// prints what WeChat received; a pay (PayReq) is answered as PayResp says.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String registered;

            @Override
            public boolean registerApp(String id) {
                registered = id;
                return getWXAppSupportAPI() > 0;
            }

            @Override
            public int getWXAppSupportAPI() {
                return Long.decode(System.getProperty("wechat.api", "0x22000001")).intValue();
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (req instanceof PayReq) {
                    return registered != null && getWXAppSupportAPI() > 0 && PayResp.answer(context, (PayReq) req);
                }
                if (registered == null || getWXAppSupportAPI() == 0 || !(req instanceof SendMessageToWX.Req)) {
                    return false;
                }
                SendMessageToWX.Req send = (SendMessageToWX.Req) req;
                WXMediaMessage message = send.message;
                String media = message.mediaObject instanceof WXImageObject ? "image " + ((WXImageObject) message.mediaObject).imageData.length + " bytes" : "text";
                System.out.println("[wechat] " + (send.scene == SendMessageToWX.Req.WXSceneTimeline ? "timeline" : "session")
                        + " " + send.transaction + ": " + media + ", thumb " + (message.thumbData == null ? 0 : message.thumbData.length)
                        + " bytes, \"" + message.description + "\"");
                return true;
            }

            @Override
            public boolean handleIntent(android.content.Intent intent, IWXAPIEventHandler handler) {
                return PayResp.handle(intent, handler);
            }
        };
    }
}
