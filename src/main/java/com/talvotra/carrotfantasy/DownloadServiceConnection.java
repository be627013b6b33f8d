/*
 * Service connection that, once bound, takes the DownloadService instance from its binder and
 * stores it in the shareHelper.downLoadService field; a disconnect leaves that field as it was.
 */
package com.talvotra.carrotfantasy;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class DownloadServiceConnection implements ServiceConnection {
    public final void onServiceConnected(ComponentName name, IBinder service) {
        shareHelper.downLoadService = ((DownloadService.DownloadBinder) service).getService();
    }

    public final void onServiceDisconnected(ComponentName name) {
    }
}
