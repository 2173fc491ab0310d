package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具类。
 */
public class SpUtil {
	/** 
	 * 保存在手机里面的文件名 
	 */ 
	public static String PREFS_NAME = "MyPreferencesUtils";
	
	/** 
	 * 保存boolean数据到 SharedPreferences 
	 * @param context 上下文环境 
	 * @param key 存储节点名称 
	 * @param value 存储节点的值 
	 * @return 存储是否成功 
	 */ 
	public static boolean putBoolean(Context context, String key, boolean value) {
		// Context.MODE_PRIVATE = 私有模式
		// Context.MODE_PRIVATE+Context.MODE_MULTI_PROCESS：多进程操作
		// MODE_WORLD_READABLE = 可读模式工作
		// MODE_WORLD_WRITEABLE = 可写模式工作
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		// Opened with MODE_PRIVATE | MODE_MULTI_PROCESS so that values are reread for use across
		// processes.
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(key, value);
		// commit() writes synchronously and returns whether the write succeeded, so avoid calling
		// it on the UI thread.
		return editor.commit(); 
	}
	

	/**
	 * 获取保存在 SharedPreferences 中 int数据 
	 * @param context 上下文环境 
	 * @param key 存储节点名称 
	 * @param defValue 默认值 
	 * @return 返回存储节点的值 
	 */
	public static int getInt(Context context, String key, int defValue) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		// defValue is returned when the key is missing; if the key holds a different type,
		// SharedPreferences throws ClassCastException.
		return settings.getInt(key, defValue); 
	}


	/** 
	 * 获取保存在 SharedPreferences 中 boolean数据 
	 * @param context 上下文环境 
	 * @param key 存储节点名称 
	 * @param defValue 默认值 
	 * @return 返回存储节点的值 
	 */ 
	public static boolean getBoolean(Context context, String key, boolean defValue) { 
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		return settings.getBoolean(key, defValue);
	}
	
	
	/** 
	 * 保存int数据到 SharedPreferences 
	 * @param context 上下文环境 
	 * @param key 存储节点名称 
	 * @param value 存储节点的值 
	 * @return 存储是否成功 
	 */ 
	public static boolean putInt(Context context, String key, int value) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(key, value);
		return editor.commit(); 
	}
	
	
	
	/** 
	 * 获取保存在 SharedPreferences 中 string数据 
	 * @param context 上下文环境 
	 * @param key 存储节点名称 
	 * @param defValue 默认值 
	 * @return 返回存储节点的值 
	 */ 
	public static String getString(Context context, String key, String defValue) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		// Every get and put here uses the same PREFS_NAME file; reassigning that public static
		// field redirects all later calls.
		return settings.getString(key, defValue); 
	}
	
	/** 
	 * 保存String 数据到 SharedPreferences 
	 * @param context 上下文环境 
	 * @param key 存储节点名称 
	 * @param value 存储节点的值 
	 * @return 存储是否成功 
	 */ 
	public static boolean putString(Context context, String key, String value) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		return editor.commit(); 
	}
	
	/**
	 * Only static helpers, so the class is never instantiated.
	 */
	private SpUtil() {}
}
