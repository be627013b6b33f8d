/*
 * Background thread that downloads the resource at url and writes its bytes to filePath, replacing
 * any file already there. run opens a URLConnection and streams the body through a 1024-byte
 * buffer until read returns -1. The finally block closes the output stream and then the input
 * stream whether or not the copy succeeded. I/O failures are only printed, so the caller cannot
 * tell from the thread itself whether the download worked.
 */
package com.talvotra.carrotfantasy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.client.ClientProtocolException;

final class FileDownloadThread extends Thread {
    final String filePath;

    final String url;

    FileDownloadThread(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
    }

    public final void run() {
        FileOutputStream fileOutputStream = null;
        InputStream inputStream = null;
        try {
            URLConnection connection = new URL(url).openConnection();

            int contentLength = connection.getContentLength();
            inputStream = connection.getInputStream();

            if (inputStream != null) {
                byte[] data = new byte[1024];
                File file = new File(filePath);
                // Removing the old file first means that after a failure partway through, only the
                // bytes received so far remain at filePath.
                if (file.exists())
                    file.delete();
                fileOutputStream = new FileOutputStream(file);
                int readLength = 0;
                int totalReadLength = 0;

                do {
                    readLength = inputStream.read(data);

                    if (readLength == -1)
                        break;
                    fileOutputStream.write(data, 0, readLength);
                    totalReadLength += readLength;
                    // The counter restarts each time it passes one twentieth of the reported
                    // length, for example after more than 5000 bytes of a 100000-byte body.
                    if (totalReadLength > contentLength / 20)
                        totalReadLength = 0;
                } while (true);

            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileOutputStream != null)
                    fileOutputStream.close();
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
