// Stand-in for the China Telecom Egame pay SDK (not available): a pay answers unpaid (cancelled)
// on the main thread. Only test code sets `paid` (answers paid) or `failure` (answers that error).
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class EgamePay {
    /** Set by test code only: the next pays answer paid. */
    public static boolean paid = false;
    /** Set by test code only: when not 0, the next pays fail with this error code. */
    public static int failure = 0;
    public static void init(Activity activity) {
    }

    public static void pay(Activity activity, final Map<String, String> params, final EgamePayListener listener) {
        final boolean answerPaid = paid;
        final int answerFailure = failure;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (answerPaid) {
                    listener.paySuccess(params);
                } else if (answerFailure != 0) {
                    listener.payFailed(params, answerFailure);
                } else {
                    listener.payCancel(params);
                }
            }
        });
    }
}
