package com.talvotra.carrotfantasy.share;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.brivania.core.utils.FYStringUtils;

/**
 * Text helpers for the share dialogs and the phone's ids. A getter that the phone does not answer
 * (no permission, no SIM, no Wi-Fi) gives "".
 */
public final class StringUtils
{
  public static boolean isEmpty(String text)
  {
    return FYStringUtils.isEmpty(text);
  }

  /**
   * Weibo length in half-width units: an ASCII character counts 1, any other character 2. The
   * callers halve it, rounding up, to get the words of the 140 limit.
   */
  public static int weightedLength(String text)
  {
    int length = 0;
    for (int i = 0; i < text.length(); i++)
    {
      length += text.charAt(i) < 128 ? 1 : 2;
    }
    return length;
  }

  public static String getPhone(Context context)
  {
    try
    {
      TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      return FYStringUtils.clearNull(telephony.getLine1Number());
    }
    catch (SecurityException e)
    {
      return "";
    }
  }

  public static String getImei(Context context)
  {
    try
    {
      TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      return FYStringUtils.clearNull(telephony.getDeviceId());
    }
    catch (SecurityException e)
    {
      return "";
    }
  }

  public static String getAndroidId(Context context)
  {
    return FYStringUtils.clearNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
  }

  public static String getMac(Context context)
  {
    WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    if (wifi == null || wifi.getConnectionInfo() == null)
    {
      return "";
    }
    return FYStringUtils.clearNull(wifi.getConnectionInfo().getMacAddress());
  }

  /** The hardware serial number of the phone. */
  public static String getDeviceId()
  {
    return FYStringUtils.clearNull(Build.SERIAL);
  }
}
