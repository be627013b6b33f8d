/*
 * Reads a named file from the app's cache directory as UTF-8 text; an I/O failure also gives null.
 */
package com.fentenix.pay.api.android.statistics;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取应用缓存目录里的文件。
 */
public class ToolUtils {

	/** The file's text, or null when the cache has no such file. */
	public static String readFileFromCache(Context context, String name) {
		File file = new File(context.getCacheDir(), name);
		if (!file.isFile()) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(file);
			try {
				// The buffer takes the length seen at open time, so anything the file gains later
				// is not read.
				byte[] data = new byte[(int) file.length()];
				int read = 0;
				while (read < data.length) {
					int n = in.read(data, read, data.length - read);
					// If the file shrank, the loop ends early and only the bytes actually read are
					// decoded.
					if (n < 0) {
						break;
					}
					read += n;
				}
				return new String(data, 0, read, "UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
