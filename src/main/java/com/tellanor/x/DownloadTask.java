/*
 * Runs one download as a Runnable. start spawns a named thread, and run streams the HTTP body into
 * a ".part" sibling file, renames it to the target, and then calls the callback on that same
 * thread. successful is set only after the rename succeeds, just before onComplete. getFileUri
 * turns the target into a URI, choosing its form by platform version.
 */
package com.tellanor.x;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL to a local file on its own thread, then calls back on that thread. The file
 * appears under its name only when it is complete.
 */
public final class DownloadTask implements Runnable {

    public interface Callback {
        void onComplete(DownloadTask task);

        void onFailure(DownloadTask task, Throwable e);
    }

    public final String url;
    public final File file;
    public final Callback callback;
    /**
     * Written on the download thread with no synchronisation, so other threads should rely on the
     * callback rather than polling this field.
     */
    public boolean successful = false;

    public DownloadTask(String url, File file, Callback callback) {
        this.url = url;
        this.file = file;
        this.callback = callback;
    }

    public void start() {
        new Thread(this, "adx-download").start();
    }

    @Override
    public void run() {
        // For example, ad.mp4 downloads into ad.mp4.part.
        File part = new File(file.getPath() + ".part");
        try {
            // A path with no parent directory throws here, and that throw ends in onFailure like
            // any other error.
            file.getParentFile().mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // 15 s to connect, and 30 s for each read.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            try {
                // Only 200 counts as success; any other status, 206 included, becomes a failure.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                }
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(part);
                try {
                    byte[] buffer = new byte[8192];
                    // read returns -1 at the end of the stream, which stops the loop.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                    in.close();
                }
            } finally {
                connection.disconnect();
            }
            // The complete file appears under its real name in one step; if the rename fails, the
            // part file is deleted below.
            if (!part.renameTo(file)) {
                throw new IOException("cannot move " + part + " to " + file);
            }
            successful = true;
        } catch (Throwable e) {
            // Removes any partial data; the target file itself is never written directly.
            part.delete();
            if (callback != null) {
                callback.onFailure(this, e);
            }
            return;
        }
        // onComplete is called outside the try, so an exception thrown by the callback is not
        // reported back as onFailure.
        if (callback != null) {
            callback.onComplete(this);
        }
    }

    public boolean isSuccessful() {
        return successful;
    }

    /**
     * A content URI from the SDK's file provider from Android 7 on (the support library's when the
     * app has it, else AndroidX's), a file URI before.
     */
    public Uri getFileUri(Context context) {
        // Below Android 7 a plain file URI is returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Uri.fromFile(file);
        }
        try {
            // The authority is the package name plus ".adx.fileprovider", which must match a
            // provider the app declares.
            return android.support.v4.content.FileProvider.getUriForFile(context,
                    context.getPackageName() + ".adx.fileprovider", file);
        } catch (NoClassDefFoundError e) {
            return androidx.core.content.FileProvider.getUriForFile(context,
                    context.getPackageName() + ".adx.fileproviderx", file);
        }
    }
}
