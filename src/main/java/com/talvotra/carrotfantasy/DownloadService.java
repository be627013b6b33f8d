/*
 * Service that downloads an APK from shareHelper.downUrl into download/baoweiluobo.apk on external
 * storage on a background thread, showing progress as a percentage in a notification.
 * onStartCommand resolves the target paths and builds the notification, then starts DownloadTask.
 * That task calls downloadFile and reports the outcome through the handler: what 0 after a
 * download of at least one byte, what 1 after any exception. downloadFile reads the notification,
 * manager and pending intent fields set by onStartCommand, so these must be set before the task
 * starts.
 */
package com.talvotra.carrotfantasy;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadService extends Service {
	
	public DownloadService() {}
	
	private Binder binder = new DownloadBinder();

	private File downloadDir = null;
	File apkFile = null;

	final class DownloadTask implements Runnable {
		/**
		 * The message is taken from handler when the task is built in onStartCommand, after field
		 * initialization, so handler is already set.
		 */
		Message message = handler.obtainMessage();

		public final void run() {
			message.what = 0;
			try {
				// If external storage was not mounted, downloadDir and apkFile are still null; the
				// NullPointerException this raises is caught below and reported as what 1.
				if (!downloadDir.exists())
					downloadDir.mkdirs();
				if (!apkFile.exists())
					apkFile.createNewFile();

				long downloadSize = downloadFile(shareHelper.downUrl, apkFile);
				// A zero-byte download sends no message at all.
				if (downloadSize > 0) {
					handler.sendMessage(message);
				}
			} catch (Exception e) {
				e.printStackTrace();
				message.what = 1;
				handler.sendMessage(message);
			}
		}
	}

	public final long downloadFile(String url, File file) throws Exception {
		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
		long downloadSize = 0;

		try {
			URL downloadUrl = new URL(url);
			URLConnection conn = downloadUrl.openConnection();
			int size = conn.getContentLength();

			inputStream = conn.getInputStream();
			// The file is opened without append, so each download replaces what was there.
			fileOutputStream = new FileOutputStream(file, false);

			byte buffer[] = new byte[1024];
			int readSize = 0;
			int percent = 0;
			while ((readSize = inputStream.read(buffer)) > 0) {
				fileOutputStream.write(buffer, 0, readSize);
				downloadSize += readSize;
				// without a content length (size -1) the notification keeps 0% until the end
				if (size > 0 && (percent == 0 || ((int) (100 * downloadSize / size)) - 1 > percent)) {
					// percent is a throttle counter that rises one step per update, so after
					// catching up, notifications follow the real progress about once per percent.
					// For example, with size 1000000 the first chunk posts 0%, and the next post
					// waits until real progress reaches 3%.
					percent += 1;
					setLatestEventInfo(notification, this,
							"CarrotFantasy", (int) (downloadSize * 100 / size)
									+ "%", pendingIntent);
					// Notifying again with id 0 replaces the same notification instead of adding a
					// new one.
					notificationManager.notify(0, notification);
				}
			}
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
			if (fileOutputStream != null) {
				fileOutputStream.close();
			}
		}

		return downloadSize;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	// Notification.setLatestEventInfo is gone from the SDK: the same title, text and tap intent
	static void setLatestEventInfo(Notification notification, Context context,
			CharSequence title, CharSequence text, PendingIntent contentIntent) {
		notification.extras.putCharSequence(Notification.EXTRA_TITLE, title);
		notification.extras.putCharSequence(Notification.EXTRA_TEXT, text);
		notification.contentIntent = contentIntent;
	}

	public final class DownloadBinder extends Binder {
		/**
		 * Lets a bound client get the running service instance directly.
		 */
		public final DownloadService getService() {
			return DownloadService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			downloadDir = new File(Environment.getExternalStorageDirectory()
					+ "/download/");
			apkFile = new File(downloadDir.getPath(), "baoweiluobo.apk");
		}
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification();
		this.intent = new Intent(this, DownloadService.class);
		pendingIntent = PendingIntent.getActivity(this, 0, this.intent, 0);

		// Set notification icon and scrolling note bar
		notification.icon = R.drawable.icon;
		notification.tickerText = "Start the download";
		setLatestEventInfo(notification, this, "CarrotFantasy", "0%",
				pendingIntent);
		notificationManager.notify(0, notification);
		new Thread(new DownloadTask()).start();
		return super.onStartCommand(intent, flags, startId);
	}

	private Handler handler = new DownloadHandler(this);

	NotificationManager notificationManager = null;
	Notification notification = null;
	Intent intent = null;

	PendingIntent pendingIntent = null;

}
