// Stand-in for the Domob ad SDK (not available): the callbacks of an interstitial ad.
package cn.domob.android.ads;

public interface DomobInterstitialAdListener {
    void onInterstitialAdReady();

    void onInterstitialAdFailed(DomobAdManager.ErrorCode errorCode);

    void onInterstitialAdPresent();

    void onInterstitialAdDismiss();

    void onInterstitialAdLeaveApplication();

    void onLandingPageOpen();

    void onLandingPageClose();
}
