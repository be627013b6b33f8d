/*
 * Computes the MD5 digest of a string's UTF-8 bytes and writes each of the 16 digest bytes as two
 * characters from a 16-entry table, giving a 32-character string. Null and empty input return a
 * fixed constant without hashing, and a failure returns null.
 */
package com.talvotra.carrotfantasy.share;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public final class Md5Hasher
{
  public static final String md5Hex(String data)
  {
    String md5Result = null;
    if ((data == null) || ("".equals(data)))
    {
      md5Result = "d41d8cd98f00b204e9800998ecf8427e";
    }
    else
    {
      char[] digit = new char[16];
      digit[0] = 48;
      digit[1] = 49;
      digit[2] = 50;
      digit[3] = 51;
      digit[4] = 52;
      digit[5] = 53;
      digit[6] = 54;
      digit[7] = 55;
      digit[8] = 56;
      digit[9] = 57;
      digit[10] = 97;
      digit[11] = 98;
      digit[12] = 99;
      digit[13] = 100;
      digit[14] = 101;
      digit[15] = 102;
      byte[] byteData;
      try
      {
        byteData = data.getBytes("UTF-8");
      }
      catch (UnsupportedEncodingException e)
      {
        return md5Result;
      }
      try
      {
        MessageDigest mdMd5 = MessageDigest.getInstance("MD5");
        mdMd5.update(byteData);
        byte[] resultHash = mdMd5.digest();
        char[] result = new char[2 * resultHash.length];
        int k = 0;
        int j = resultHash.length;
        for (int i = 0; i < j; i++)
        {
          byte b = resultHash[i];
          // The byte is sign-extended to int before the shift, so the mask is needed to keep only
          // four bits. For b = -1, the high and low indexes are both 15.
          result[(k++)] = digit[(b >>> 4 & 0xF)];
          result[(k++)] = digit[(b & 0xF)];
        }
        md5Result = new String(result);
      }
      catch (Exception ex)
      {
      }
    }
    return md5Result;
  }
}
