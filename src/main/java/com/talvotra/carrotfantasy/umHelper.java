/*
 * Static wrappers that forward analytics events and online config calls to MobclickAgent, each
 * passing CarrotFantasy.instance as the context.
 */
package com.talvotra.carrotfantasy;

import android.os.Handler;

import com.umeng.analytics.MobclickAgent;

public class umHelper extends Handler
{
	public static void onEvent(String ID, String label)
	{
		MobclickAgent.onEvent(CarrotFantasy.instance, ID, label);
	}
	
	public static String getConfigParams(String key)
	{
		return MobclickAgent.getConfigParams(CarrotFantasy.instance, key);
	}
	
	public static void updateOnlineConfig()
	{
		MobclickAgent.updateOnlineConfig(CarrotFantasy.instance);
	}
}
