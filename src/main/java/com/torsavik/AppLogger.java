package com.torsavik;

import android.content.Context;
import android.os.SystemClock;

/**
 * The game's own event log: sessions, events, purchases and crashes, one line each through the
 * standard output (logcat on a phone), tagged [AppLogger]. "@last" stands for the last account.
 */
public class AppLogger {
	private static long sessionStart = 0;

	public static void init(Context appContext) {
		log("init " + appContext.getPackageName());
	}

	/** Logs an uncaught exception before the previous handler ends the app. */
	public static void initCrashReport() {
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		if (previous != null && previous.getClass().getName().startsWith(AppLogger.class.getName())) {
			return;
		}
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable error) {
				log("crash in " + thread.getName() + ": " + error);
				if (previous != null) {
					previous.uncaughtException(thread, error);
				}
			}
		});
	}

	public static void onStart() {
		sessionStart = SystemClock.elapsedRealtime();
		log("session start");
	}

	public static void onEnd() {
		log("session end after " + (SystemClock.elapsedRealtime() - sessionStart) + " ms");
	}

	public static void onEvent(String account, String event, int value) {
		log("event " + account + " " + event + " " + value);
	}

	public static void onBuy(String account, String payType, String item, int count, float money) {
		log("buy " + account + " " + payType + " " + item + " x" + count + " " + money);
	}

	private static void log(String line) {
		System.out.println("[AppLogger] " + line);
	}
}
