/*
 * Reports byte capacities of external storage, the internal data partition or any given path, each
 * computed as a StatFs block size times a block count. External-storage queries check the mounted
 * state first and return -1 when unmounted, while the path query returns -1 if StatFs fails.
 */
package app.util;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;

/**
 * Sdcard相关的工具。
 */
public class StorageUtil {
	
	private static String LOG_TAG = "StorageUtil";
	
	/** 无效的数值 */
	private static final int INVALID_SIZE = -1;

	

	/**
	 * 判断 sdcard 是否已经装载/挂载
	 */
	public static boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 获取sdcard 路径
	 */
	public static String getSdCardPath() {
		// An empty string, not null, signals unmounted storage.
		return isSdCardMounted() ? Environment.getExternalStorageDirectory()
				.getAbsolutePath() : "";
	}

	/**
	 * 获得 sdcard的总容量。单位：字节
	 */
	public static long getSdCardTotalSize() {
		if (isSdCardMounted()) {
			File dir = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(dir.getPath());
			long blockSize = sf.getBlockSize();
			long blockCount = sf.getBlockCount();
			// Both factors are long, so 4096-byte blocks times 1,000,000 blocks gives
			// 4,096,000,000 without int overflow.
			return blockCount * blockSize;
		}
		return INVALID_SIZE;
	}

	/**
	 * 获得 sdcard的可用容量。单位：字节
	 */
	public static long getSdCardAvailableSize() {
		if (isSdCardMounted()) {
			File dir = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(dir.getPath());
			long blockSize = sf.getBlockSize();
			// Counts only blocks usable by the calling app, unlike getBlockCount.
			long availCount = sf.getAvailableBlocks();
			return blockSize * availCount;
		}
		return INVALID_SIZE;
	}

	/**
	 * 获得手机内存总容量。单位：字节
	 */
	public static long getDataTotalSize() {
		// The data directory is queried without a mount check.
		File dir = Environment.getDataDirectory();
		StatFs sf = new StatFs(dir.getPath());
		long blockSize = sf.getBlockSize();
		long blockCount = sf.getBlockCount();
		return blockCount * blockSize;
	}

	/**
	 * 获得手机内存可用容量。单位：字节
	 */
	public static long getDataAvailableSize() {
		File dir = Environment.getDataDirectory();
		StatFs sf = new StatFs(dir.getPath());
		long blockSize = sf.getBlockSize();
		long availCount = sf.getAvailableBlocks();
		return blockSize * availCount;
	}

	/**
	 * 获取指定路径所在空间的可用容量
	 * 
	 * @param filePath
	 *            指定路径
	 * @return 可用容量，出错返回-1。
	 */
	public static long getAvailableSize(String filePath) {
		try
		{
			// StatFs throws for an invalid or inaccessible path, and the catch turns that into -1.
			StatFs sf = new StatFs(filePath);
			long blockSize = sf.getBlockSize();
			long blockCount = sf.getAvailableBlocks();
			return blockCount * blockSize;
		}
		catch (Exception e) {
			Log.e(LOG_TAG,"获取 sdcard 缓存大小 出错，请查看AndroidManifest.xml 是否添加了sdcard的访问权限");      
			e.printStackTrace();
		}
		return INVALID_SIZE;
	}

}
