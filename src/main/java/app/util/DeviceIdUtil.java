package app.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.UUID;

/**
 * 生成设备ID的工具。
 */
public class DeviceIdUtil{
	private static final String DEVICE_ID_KEY = "geekappdeviceid";
	private static final String AD_FILE_NAME = "geekappad";

	/**
	 * 获取设备ID。
	 * @param context 应用程序上下文
	 * @return 设备ID。
	 */
	public static String getDeviceId(Context context) {
		// Lookup order is preferences first, then the file in external storage, then a fresh
		// random id.
		String deviceId = DefaultSpUtil.getDefaultString(context,
				DEVICE_ID_KEY, "");
		if (TextUtils.isEmpty(deviceId)) {
			String dir = getStorageDir(context);
			if (!TextUtils.isEmpty(dir)) {
				// The file copy lets the id be restored after the preferences are cleared, as long
				// as the file remains.
				deviceId = FileUtil.readFirstLine(dir + File.separator
						+ AD_FILE_NAME);
			}
		}
		if (TextUtils.isEmpty(deviceId)) {
			// A new id is the MD5 of a random UUID, which is 32 lowercase hex characters.
			deviceId = Md5Util.md5(UUID.randomUUID().toString());
		}
		try {
			// Both stores are rewritten on every call so they stay in sync; a failure here is only
			// printed and the id is still returned.
			DefaultSpUtil.putDefaultString(context, DEVICE_ID_KEY, deviceId);
			String dir = getStorageDir(context);
			if (!TextUtils.isEmpty(dir)) {
				FileUtil.writeText(dir + File.separator + AD_FILE_NAME,
						deviceId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deviceId;
	}

	/**
	 * 获得存储数据的文件夹。
	 * @param context 应用程序上下文
	 * @return 存储数据的文件夹。
	 */
	public static String getStorageDir(Context context) {
		// Internal files are used when storage is removable and not mounted, or when
		// getExternalFilesDir(null) gives no folder.
		File dir = ("mounted".equals(Environment.getExternalStorageState()) || !Environment
				.isExternalStorageRemovable()) ? context.getExternalFilesDir(
				null) : null;
		return (dir != null ? dir : context.getFilesDir())
				.getAbsolutePath();
	}

}
