/*
 * Unity entry activity that initializes the mediation SDK from manifest meta-data when it is
 * created, and relays permission results to the SDK, the platform and the Unity scene.
 */
package com.tellanor.admediation.sdk.unity3d;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.unity3d.player.UnityPlayerActivity;
import com.tellanor.admediation.sdk.AdMediationSDK;

public class AdMediationUnityActivity extends UnityPlayerActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        PackageManager pMgr = getPackageManager();
        if ( pMgr != null ) {
            try {
                ApplicationInfo appInfo = pMgr.getApplicationInfo(getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
                if ( appInfo != null &&
                        appInfo.metaData != null ) {
                    String _appId = appInfo.metaData.getString("AD_MEDIATION_APPID");
                    String _secretKey = appInfo.metaData.getString("AD_MEDIATION_SECRET_KEY");
                    // The app id and the secret key must both be non-empty; otherwise, or if the
                    // package lookup throws, initialization is skipped silently.
                    if ( !TextUtils.isEmpty(_appId) &&
                            !TextUtils.isEmpty(_secretKey)) {
                        String _debug = appInfo.metaData.getString("AD_MEDIATION_DEBUG");
                        // Debug mode is on only when AD_MEDIATION_DEBUG is a string equal to yes
                        // in any letter case, such as "Yes"; a missing value or "true" leaves it
                        // off.
                        AdMediationSDK.init(this, _appId, _secretKey, (!TextUtils.isEmpty(_debug) && _debug.equalsIgnoreCase("yes")) ? true : false);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
    }

    /**
     * The SDK sees the result first, then the platform, then the helper, which messages Unity only
     * for the SDK's own request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // forward event to sdk.
        AdMediationSDK.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        // commit to super
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // seek for unity
        AdMediationUnityHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
