package app.ads;

import android.content.Context;

/**
 * Simple logger that prints messages to the standard error and output streams.
 */
public class AdLog {

	/**
	 * This evaluates to "AdLog", the default tag for the wrappers.
	 */
	public static final String TAG = AdLog.class.getSimpleName();

	/** 
	 * Action name for log messages.
	 */
	public static final String LOG_ACTION = "cn.seltelor.ads.LOG";

	private static Context appContext;

	/**
	 * Affects only console output; record is called either way.
	 */
	public static boolean enabled = true;
	
	/**
	 * Init the log.
	 * 
	 * @param appContext application context
	 */
	public static void init(Context appContext) {
		// The stored context is not used by any method of this class.
		AdLog.appContext = appContext;
	}

	/**
	 * Called for every message, even when enabled is false.
	 */
	private static void record(String tag, String message) {
		// Records nothing for now.
	}

	/**
	 * Wrapper error message.
	 */
	public static void logError(String message) {
		printError(TAG, message);
	}

	public static void printError(String tag, String message) {
		if (enabled) {
			System.err.println(tag + ": " + message);
		}

		// printError and printInfo write to System.err and System.out, not LogCat.
		record(tag, message);
	}

	/**
	 * Wrapper info message.
	 */
	public static void logInfo(String message) {
		printInfo(TAG, message);
	}

	public static void printInfo(String tag, String message) {
		if (enabled) {
			System.out.println(tag + ": " + message);
		}

		record(tag, message);
	}

	/**
	 * Easy debug logging on console with the default tag.
	 */
	public static void logMessage(String message) {
		// Behaves exactly like logInfo.
		printInfo(TAG, message);
	}

	public static void logTagged(String tag, String message) {
		printInfo(tag, message);
	}
}
