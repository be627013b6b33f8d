// Stand-in for the Domob ad SDK (not available): holds the error codes that a failed interstitial
// reports to its listener.
package cn.domob.android.ads;

public class DomobAdManager {
    public enum ErrorCode {
        NOT_LOADED
    }
}
