/*
 * Billing result callback for one purchase; payType picks the number recorded when it succeeds.
 * Result 1 saves the success to shared preferences, reports it through shareHelper.bbs and an
 * analytics event, calls shareHelper.onBuy and shows a success toast. Result 2 and any other code
 * report failure to shareHelper.bbs and show fail or cancel text. Afterwards, on API level 11 and
 * up, the activity's system UI flags are set again.
 */
package com.talvotra.carrotfantasy;

import android.content.SharedPreferences;
import android.os.Build;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

import com.umeng.analytics.MobclickAgent;

final class PayCallback implements GameInterface.IPayCallback {
    final int payType;

    PayCallback(int paramInt) {
        payType = paramInt;
    }

    public final void onResult(final int paramInt, String paramString, Object paramObject) {
        switch (paramInt) {
            default:
                shareHelper.bbs(false, CarrotFantasy.tickCount);
                Toast.makeText(CarrotFantasy.instance, R.string.dianxin_cancel, Toast.LENGTH_SHORT).show();
                break;
            case 1:
                // payType 2 maps to 16, 3 to 4 and 4 to 36; any other type stores 0.
                int i;
                if (payType == 2)
                    i = 16;
                else if (payType == 3) {
                    i = 4;
                } else if (payType == 4) {
                    i = 36;
                } else {
                    i = 0;
                }
                // The editor stores issuccess as true, the current tickCount as theme and the
                // mapped number, and commit writes them synchronously before shareHelper is told.
                SharedPreferences.Editor localEditor = CarrotFantasy.instance.getSharedPreferences("com_talvotra_carrotfantasy_down", 32768).edit();
                localEditor.putBoolean("issuccess", true);
                localEditor.putInt("theme", CarrotFantasy.tickCount);
                localEditor.putInt("number", i);
                localEditor.commit();
                shareHelper.bbs(true, CarrotFantasy.tickCount);
                // getPhoneNumberType returning "yidong" in any case logs the event under CMCC;
                // every other value logs under CMCC_DAIFU.
                if (shareHelper.getPhoneNumberType().equalsIgnoreCase("yidong"))
                    MobclickAgent.onEvent(CarrotFantasy.instance, "CMCC", "SUCCESS_2");
                else {
                    MobclickAgent.onEvent(CarrotFantasy.instance, "CMCC_DAIFU", "SUCCESS_2");
                }
                shareHelper.onBuy();
                Toast.makeText(CarrotFantasy.instance, R.string.dianxin_succes, Toast.LENGTH_SHORT).show();
                break;
            case 2:
                shareHelper.bbs(false, CarrotFantasy.tickCount);
                Toast.makeText(CarrotFantasy.instance, R.string.dianxin_fail, Toast.LENGTH_SHORT).show();
        }
        // Any exception from the system UI call is swallowed, so the callback still returns
        // normally.
        try {
            int j = Integer.valueOf(Build.VERSION.SDK_INT).intValue();
            if (j >= 11) {
                // restore the full-screen immersive system UI flags
                CarrotFantasy.instance.getWindow().getDecorView().setSystemUiVisibility(5894);
            }
            return;
        } catch (Exception localException) {
        }

    }
}
