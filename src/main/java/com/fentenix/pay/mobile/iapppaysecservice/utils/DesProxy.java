package com.fentenix.pay.mobile.iapppaysecservice.utils;

import android.util.Base64;

import com.talvotra.carrotfantasy.share.Md5Hasher;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 签名用的 DES(CBC) 加解密：密钥和向量各 8 个字符，密文为 Base64 文本。
 */
public class DesProxy {

	/** The MD5 digest of the text, as 32 hex digits. */
	public static String encode(String text) {
		return Md5Hasher.md5Hex(text);
	}

	/** The cipher text, or "" when the key or iv is not usable. */
	public static String encrypt(String text, String key, String iv) {
		try {
			byte[] data = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(text.getBytes("UTF-8"));
			return Base64.encodeToString(data, Base64.NO_WRAP);
		} catch (Exception e) {
			LogUtils.log("DesProxy", "encrypt()", e.toString());
			return "";
		}
	}

	/** The plain text, or "" when the cipher text, key or iv is not usable. */
	public static String decrypt(String text, String key, String iv) {
		try {
			byte[] data = cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.decode(text, Base64.NO_WRAP));
			return new String(data, "UTF-8");
		} catch (Exception e) {
			LogUtils.log("DesProxy", "decrypt()", e.toString());
			return "";
		}
	}

	private static Cipher cipher(int mode, String key, String iv) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), "DES"), new IvParameterSpec(iv.getBytes("UTF-8")));
		return cipher;
	}
}
