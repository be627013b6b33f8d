// Stand-in for the China Unicom pay SDK (not available): keeps the SDK's listener, and a pay
// answers unpaid (cancelled) on the main thread. Only test code sets `paid` to answer paid.
package com.unicom.dcLoader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Utils {
    /** Set by test code only: the next pays answer paid. */
    public static boolean paid = false;
    static final int PAID = 1;
    static final int CANCELLED = 3;
    private static Utils instance;
    UnipayPayResultListener sdkListener;

    public interface UnipayPayResultListener {
        void PayResult(String payCode, int payType, int productPrice, String channelId);
    }

    public static synchronized Utils getInstances() {
        if (instance == null) {
            instance = new Utils();
        }
        return instance;
    }

    public void initSDK(Context context, UnipayPayResultListener listener) {
        sdkListener = listener;
    }

    public void pay(Context context, final String payCode, final UnipayPayResultListener listener) {
        final int result = paid ? PAID : CANCELLED;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.PayResult(payCode, result, 0, "");
            }
        });
    }
}
