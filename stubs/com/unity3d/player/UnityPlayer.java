// Stand-in for the Unity engine's player (Unity is not part of this project): the current activity,
// and UnitySendMessage, which prints the message the game object would get, e.g.
// "[unity] AdMediationSDK.onAdLoaded(rv_toutiao)".
package com.unity3d.player;

import android.app.Activity;

public final class UnityPlayer {
    public static Activity currentActivity = null;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("[unity] " + gameObject + "." + method + "(" + message + ")");
    }
}
