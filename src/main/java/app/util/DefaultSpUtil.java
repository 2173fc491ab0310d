package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 默认配置工具。
 */
public class DefaultSpUtil {
	/**
	 * ctx is not used; the given sp is wiped completely, with every key removed.
	 */
	public static void clearPreferences(Context ctx,
			final SharedPreferences sp) {
		final SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		// The commit result is ignored, so a failed clear goes unnoticed.
		editor.commit();
	}
	
	/**
	 * 获取保存在默认配置文件中的可取值的字符串。
	 * 
	 * @param ctx
	 *            应用程序上下文。
	 * @param key
	 *            键。
	 * @param defaultValue
	 *            默认值。
	 * @return 默认配置文件中的可取值的字符串或者是默认值。
	 */
	public static String getDefaultString(Context ctx, String key,
			String defaultValue) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		// These read the app's default preferences file, which is separate from the file SpUtil
		// uses.
		return settings.getString(key, defaultValue);
	}

	/**
	 * 获取保存在默认配置文件中的可取值的整数。
	 * 
	 * @param ctx
	 *            应用程序上下文。
	 * @param key
	 *            键。
	 * @param defaultValue
	 *            默认值。
	 * @return 默认配置文件中的可取值的整数或者是默认值。
	 */
	public static int getDefaultInt(Context ctx, String key, int defaultValue) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		// A stored value of another type under key causes a ClassCastException rather than a
		// fallback to defaultValue.
		return settings.getInt(key, defaultValue);
	}

	/**
	 * 获取保存在默认配置文件中的可取值的布尔值。
	 * 
	 * @param ctx
	 *            应用程序上下文。
	 * @param key
	 *            键。
	 * @param defaultValue
	 *            默认值。
	 * @return 默认配置文件中的可取值的布尔值或者是默认值。
	 */
	public static boolean getDefaultBoolean(Context ctx, String key,
			boolean defaultValue) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		return settings.getBoolean(key, defaultValue);
	}

	/**
	 * 获取保存在默认配置文件中的可取值的浮点数。
	 * 
	 * @param ctx
	 *            应用程序上下文。
	 * @param key
	 *            键。
	 * @param defaultValue
	 *            默认值。
	 * @return 默认配置文件中的可取值的浮点数或者是默认值。
	 */
	public static float getDefaultFloat(Context ctx, String key,
			float defaultValue) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		return settings.getFloat(key, defaultValue);
	}

	/**
	 * 获取保存在默认配置文件中的可取值的长整数。
	 * 
	 * @param ctx
	 *            应用程序上下文。
	 * @param key
	 *            键。
	 * @param defaultValue
	 *            默认值。
	 * @return 默认配置文件中的可取值的长整数或者是默认值。
	 */
	public static long getDefaultLong(Context ctx, String key,
			long defaultValue) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		return settings.getLong(key, defaultValue);
	}

	/**
	 * 保存字符串数据到默认配置文件中。
	 * 
	 * @param ctx
	 *            应用程序上下文。
	 * @param key
	 *            键。
	 * @param value
	 *            要保存的值。
	 */
	public static void putDefaultString(Context ctx, String key,
			String value) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		// commit() runs synchronously and its result is discarded.
		settings.edit().putString(key, value).commit();
	}

	/**
	 * 保存整数到默认配置文件中。
	 * 
	 * @param ctx
	 *            应用程序上下文。
	 * @param key
	 *            键。
	 * @param value
	 *            要保存的值。
	 */
	public static void putDefaultInt(Context ctx, String key, int value) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		settings.edit().putInt(key, value).commit();
	}

	/**
	 * Reports only whether key exists, whatever the type of its value.
	 */
	public static boolean containsKey(Context ctx, String key) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		return settings.contains(key);
	}

	/**
	 * 保存布尔值到默认配置文件中。
	 * 
	 * @param ctx
	 *            应用程序上下文。
	 * @param key
	 *            键。
	 * @param value
	 *            要保存的值。
	 */
	public static void putDefaultBoolean(Context ctx, String key,
			boolean value) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		settings.edit().putBoolean(key, value).commit();
	}

	/**
	 * 保存浮点数到默认配置文件中。
	 * 
	 * @param ctx
	 *            应用程序上下文。
	 * @param key
	 *            键。
	 * @param value
	 *            要保存的值。
	 */
	public static void putDefaultFloat(Context ctx, String key,
			float value) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		settings.edit().putFloat(key, value).commit();
	}

	/**
	 * 保存长整数到默认配置文件中。
	 * 
	 * @param ctx
	 *            应用程序上下文。
	 * @param key
	 *            键。
	 * @param value
	 *            要保存的值。
	 */
	public static void putDefaultLong(Context ctx, String key,
			long value) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		// The put methods overwrite any earlier value under key even if its type differs.
		settings.edit().putLong(key, value).commit();
	}
}
