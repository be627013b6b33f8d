// Stand-in for the UC game SDK (not available): init, a sign-in dialog that signs in with a locally
// made session id, and a pay that answers unpaid (event 8). Only test code sets `paid` to answer
// paid (event 7). Events reach the registered receivers on the main thread.
package cn.uc.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.param.SDKParams;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Imitates the UC SDK singleton: init, login and pay each post their result as an event to the
 * registered receivers, and login and pay first need an Activity and a finished init.
 */
public class UCGameSdk {
    public static final int EVENT_INIT_SUCCEEDED = 1;
    public static final int EVENT_LOGIN_SUCCEEDED = 4;
    public static final int EVENT_PAY_SUCCEEDED = 7;
    public static final int EVENT_PAY_FAILED = 8;
    /** Set by test code only: the next pays answer paid. */
    public static boolean paid = false;
    private static final UCGameSdk sdk = new UCGameSdk();
    private final List<SDKEventReceiver> receivers = new ArrayList<SDKEventReceiver>();
    private boolean initialized;

    public static UCGameSdk defaultSdk() {
        return sdk;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.add(receiver);
    }

    /**
     * Unlike the UC SDK, which reads the game's settings from params and can report an init
     * failure, this stub ignores both arguments and always reports success.
     */
    public void initSdk(Activity activity, SDKParams params) {
        initialized = true;
        send(EVENT_INIT_SUCCEEDED);
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        new AlertDialog.Builder(activity).setTitle("UC account").setMessage("Sign in to pay")
                .setPositiveButton("Sign in", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        send(EVENT_LOGIN_SUCCEEDED, UUID.randomUUID().toString().replace("-", ""));
                    }
                }).show();
    }

    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        if (paid) {
            Bundle data = new Bundle();
            data.putString("cp_order_id", String.valueOf(params.get("cp_order_id")));
            send(EVENT_PAY_SUCCEEDED, data);
        } else {
            send(EVENT_PAY_FAILED, "cancelled");
        }
    }

    private void check(Activity activity) throws AliLackActivityException, AliNotInitException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
        if (!initialized) {
            throw new AliNotInitException();
        }
    }

    private void send(final int event, final Object... args) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                for (SDKEventReceiver receiver : new ArrayList<SDKEventReceiver>(receivers)) {
                    receiver.post(event, args);
                }
            }
        });
    }
}
