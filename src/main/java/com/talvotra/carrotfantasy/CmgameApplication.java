/*
 * Loads the megjb native library at application start, then initializes the Unicom payment SDK
 * with a result listener.
 */
package com.talvotra.carrotfantasy;

import android.app.Application;

import com.unicom.dcLoader.Utils;

public class CmgameApplication extends Application{
	@Override
	public void onCreate() {
		System.loadLibrary("megjb");

		Utils.getInstances().initSDK(super.getApplicationContext(), new UnipayResultListener(this));
	}

}
