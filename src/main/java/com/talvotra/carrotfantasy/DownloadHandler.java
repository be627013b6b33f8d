/*
 * Finishes a download run by the download service. On message 0 it turns the service's
 * notification into a tap-to-install entry for the downloaded APK, clears the saved download flag
 * and stops the service; any other message only stops the service.
 */
package com.talvotra.carrotfantasy;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.talvotra.carrotfantasy.share.AuthPrefs;

final class DownloadHandler extends Handler {
        final DownloadService service ;
        
        DownloadHandler(final DownloadService ds) { service = ds ; }

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
            {
                // Auto-cancel removes the notification once the user taps it to install.
                service.notification.flags = service.notification.flags | Notification.FLAG_AUTO_CANCEL;
                Uri uri = Uri.fromFile(service.apkFile);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                service.pendingIntent = PendingIntent.getActivity(service, 0, intent, 0);
                service.notification.defaults = Notification.DEFAULT_SOUND;
                DownloadService.setLatestEventInfo(service.notification, service, "CarrotFantasy", "Install", service.pendingIntent);
                service.notificationManager.notify(0, service.notification);
                
                AuthPrefs.saveDownloadFlag(CarrotFantasy.instance, false);
                
                service.stopService(service.intent);
            }
            break;
            }
            // Runs for every message, so after message 0 the service is stopped a second time.
            service.stopService(service.intent);
        }
    }
