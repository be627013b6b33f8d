package com.talvotra.carrotfantasy.util;

/**
 * The steps before the China Mobile billing SDK (GameInterface) is used: its native library
 * (libmegjb) is loaded once, then the SDK is set up. Billing first runs the steps that have not
 * run yet, so a purchase made before the set-up still finds the SDK ready.
 */
public class cmUtil {
	private static boolean prepared = false;
	private static boolean ready = false;

	public static void prepare() {
		if (!prepared) {
			System.loadLibrary("megjb");
			prepared = true;
		}
	}

	public static void init() {
		prepare();
	}

	public static void configure() {
		ready = true;
	}

	public static void prepareBilling() {
		if (!ready) {
			init();
			configure();
		}
	}
}
