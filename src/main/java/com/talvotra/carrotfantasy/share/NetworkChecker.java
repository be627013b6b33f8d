package com.talvotra.carrotfantasy.share;

import android.content.Context;
import android.widget.Toast;

import com.talvotra.carrotfantasy.Agreement;
import com.talvotra.carrotfantasy.R;

/**
 * The network state for the share, download and ad paths: the codes of Agreement.getNetworkType
 * (1 connected; -1 not connected; -3 no network; -4 lookup failed; -5 a WAP connection).
 */
public final class NetworkChecker
{
  public static int getNetworkType(Context context)
  {
    return Agreement.getNetworkType(context);
  }

  /** The notice shown when an action needs the network and there is none. */
  public static void showNetworkError(Context context)
  {
    Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
  }
}
