package app.util;

import android.util.Log;

import d.j.app.AppBuildConfig;

/**
 * 提供日志跟踪功能。
 */
public class LogUtil {
	public static final String TAG = "PROMOLOG";

	/**
	 * 记录错误消息，如果程序处于调试模式。
	 * @param message 消息内容。
	 */
	public static void logError(String message) {
		// A null message is dropped even in debug mode, so callers need no null check.
		if (!AppBuildConfig.debug || null == message) {	//如果禁用日志或者消息为空
			return;
		}
		// Each message goes to both the console and LogCat under the PROMOLOG tag.
		System.err.println(TAG + " : " + message);	//打印到控制台
		Log.e(TAG, message);						//打印到LogCat
	}

	/**
	 * 记录调试消息，如果程序处于调试模式。
	 * @param message 消息内容。
	 */
	public static void logDebug(String message) {
		if (!AppBuildConfig.debug || null == message) {	//如果禁用日志或者消息为空
			return;
		}
		System.out.println(TAG + " : " + message); 	//打印到控制台
		Log.d(TAG, message);						//打印到LogCat
	}
}
