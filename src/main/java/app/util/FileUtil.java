/*
 * Reads the first line of a text file, or replaces a file's contents, by path. Both methods return
 * quietly on an empty path and print any I/O failure instead of throwing it.
 */
package app.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class FileUtil {

	/**
	 * 读取指定路径下的文件第一行数据
	 *
	 * @param path
	 *            指定的路径
	 * @return 读取到的字符串
	 */
	public static final String readFirstLine(String path) {
		// An empty path, a missing file, an empty file and a read error all return "", so callers
		// cannot tell these cases apart.
		if (TextUtils.isEmpty(path)) {
			return "";
		}

		BufferedReader reader = null;

		try {
			File f = new File(path);

			if (!f.exists()) {
				return "";
			}

			reader = new BufferedReader(new FileReader(f));

			String content = reader.readLine();

			if (content != null) {
				// Leading and trailing whitespace is trimmed off the returned line.
				return content.trim();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}

		return "";
	}

	/**
	 * 将字符串写入到指定路径的文件中 把整串数据覆盖之前的数据
	 * 
	 * @param path
	 *            指定的路径
	 * @param text
	 *            要写入到文件中的字符串
	 */
	public static final void writeText(String path, String text) {
		if (TextUtils.isEmpty(path)) {
			return;
		}

		BufferedWriter writer = null;

		try {
			File f = new File(path);

			if (!f.exists()) {
				// createNewFile throws when the parent directory is missing. That exception is
				// caught below, and nothing is written.
				f.createNewFile();
			}

			// FileWriter encodes the text with the platform default charset.
			writer = new BufferedWriter(new FileWriter(f));

			writer.write(text);
			writer.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the file handle even after a failed write.
			if (writer != null) {
				try {
					writer.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
	}
}
