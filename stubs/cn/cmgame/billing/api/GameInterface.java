// Stand-in for the China Mobile game billing SDK (not available): initialisation is kept, and a
// billing answers unpaid (cancelled) on the main thread. Only test code sets `paid` to answer paid.
package cn.cmgame.billing.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class GameInterface {
    /** Set by test code only: the next billings answer paid. */
    public static boolean paid = false;
    static final int RESULT_PAID = 1;
    static final int RESULT_CANCELLED = 3;
    static String appName;

    public interface IPayCallback {
        void onResult(int resultCode, String billingIndex, Object obj);
    }

    public static void initializeApp(Activity activity, String name, String provider, String serviceTel,
            String contact, Object listener) {
        appName = name;
    }

    public static void doBilling(Context context, boolean useSim, boolean isRepeated, final String billingIndex,
            String cpParam, final IPayCallback callback) {
        final int result = paid ? RESULT_PAID : RESULT_CANCELLED;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.onResult(result, billingIndex, null);
            }
        });
    }
}
