package com.talvotra.carrotfantasy;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class DownloadServiceConnection implements ServiceConnection {
    public final void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder) {
        shareHelper.downLoadService = ((DownloadService.DownloadBinder) paramIBinder).getService();
    }

    public final void onServiceDisconnected(ComponentName paramComponentName) {
    }
}
