package app.util;

import android.content.Context;
import android.widget.Toast;

import d.j.app.AppBuildConfig;

/**
 * 提示信息(Toast)工具。
 */
public class ToastUtil {
	/**
	 * 有条件的显示Toast。用于调试。
	 * @param context 应用程序上下文。
	 * @param toastText 提示信息。
	 */
	public static void showDebugToast(Context context, String toastText) {
		// In release builds nothing is shown at all.
		if (AppBuildConfig.debug) {
			showToast(context, toastText);
		}
	}

	/**
	 * 显示Toast。提示信息为空时不显示。
	 * @param context 应用程序上下文。
	 * @param toastText 提示信息。
	 */
	public static void showToast(Context context, String toastText) {
		// Null or empty text shows nothing; only the short duration is used.
		if (null != toastText && !toastText.equals("")) {
			Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show();
		}
	}
}
