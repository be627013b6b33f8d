/*
 * Computes a file's MD5 digest by streaming it through MessageDigest in 8 KB chunks, then writes
 * the 16 result bytes as 32 lowercase hex digits.
 */
package com.fentenix.digest;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件的 MD5 摘要（32 位十六进制）。
 */
public class FileDigest {

	public static String digest(File file) throws IOException, NoSuchAlgorithmException {
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				md5.update(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		StringBuilder hex = new StringBuilder();
		for (byte b : md5.digest()) {
			// b & 0xff makes every byte two digits: byte -1 becomes 255 and prints "ff", and 10
			// prints "0a".
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
