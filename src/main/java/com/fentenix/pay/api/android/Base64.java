package com.fentenix.pay.api.android;

import java.io.UnsupportedEncodingException;

/**
 * Base64 文本编解码（UTF-8）。
 */
public class Base64 {

	/** Text that is not Base64 is refused like an unknown encoding. */
	public static String decode(String text) throws UnsupportedEncodingException {
		try {
			return new String(android.util.Base64.decode(text, android.util.Base64.DEFAULT), "UTF-8");
		} catch (IllegalArgumentException e) {
			throw new UnsupportedEncodingException("not Base64: " + e.getMessage());
		}
	}
}
