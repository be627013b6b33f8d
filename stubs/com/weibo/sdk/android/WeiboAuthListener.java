// Stand-in for the Sina Weibo SDK (not available): the sign-in result.
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {
    void onComplete(Bundle values);

    void onError(WeiboDialogError e);

    void onCancel();

    void onWeiboException(WeiboException e);
}
