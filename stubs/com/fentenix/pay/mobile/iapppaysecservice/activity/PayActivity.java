// Stand-in for the iapp pay UI of the pay SDK (not available): it answers unpaid (cancelled) at once.
// Only test code sets `paidKey` (a private key: Base64 of "key+iv"): then it answers paid (1001) with
// a result signed by that key, as the pay server does.
package com.fentenix.pay.mobile.iapppaysecservice.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fentenix.pay.api.android.Base64;
import com.fentenix.pay.mobile.iapppaysecservice.utils.DesProxy;

public class PayActivity extends Activity {
    public static final int RESULT_PAID = 1001;
    /** Set by test code only: pay, and sign the result with this private key. */
    public static String paidKey = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (paidKey == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent intent = getIntent();
            String result = intent.getStringExtra("exorderno") + "&" + intent.getStringExtra("waresid") + "&"
                    + intent.getStringExtra("price");
            String[] keys;
            try {
                keys = Base64.decode(paidKey).split("\\+");
            } catch (java.io.UnsupportedEncodingException e) {
                keys = new String[] {"", ""};
            }
            Intent data = new Intent();
            data.putExtra("signvalue", DesProxy.encrypt(result, keys[0], keys.length > 1 ? keys[1] : ""));
            data.putExtra("resultinfo", "paid");
            setResult(RESULT_PAID, data);
        }
        finish();
    }
}
