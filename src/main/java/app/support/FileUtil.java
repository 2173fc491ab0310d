/*
 * Static helpers that move bytes between files, byte arrays and Base64 text. decodeBase64ToFile
 * decodes and then writes through writeBytesToFile, and encodeFileToBase64 reads through
 * readFileBytes and then encodes.
 */
package app.support;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Base64;

public class FileUtil {
	private static final int BUFFER_SIZE = 1024;

	/**
	 * Creates any missing parent directories and then the file, and copies content in 1024-byte
	 * chunks over whatever the file held. Both streams are closed in the finally block even if a
	 * write fails.
	 */
	public static void writeBytesToFile(byte[] content, String outPath) throws Exception {
		InputStream is = new ByteArrayInputStream(content);
		// 2.创建存储写入文件的目录
		File dest = new File(outPath);
		// 判断文件目录是否存在
		if (!dest.getParentFile().exists()) {
			dest.getParentFile().mkdirs();
		}
		dest.createNewFile();
		// 3.创建文件
		OutputStream os = new FileOutputStream(dest);
		try {
			// 4.写入文件
			byte[] b = new byte[BUFFER_SIZE];
			int len = 0;
			while ((len = is.read(b)) != -1) {
				os.write(b, 0, len);
				os.flush();
			}
		} finally {
			os.close();
			is.close();
		}
	}

	public static byte[] decodeBase64(String b64Data) throws Exception {
		return Base64.getDecoder().decode(b64Data.getBytes());
	}

	public static void decodeBase64ToFile(String outPath, String b64Data) throws Exception {
		byte[] b = decodeBase64(b64Data);
		writeBytesToFile(b, outPath);
	}

	/**
	 * Base64 output is pure ASCII, so decoding it as UTF-8 gives the same characters.
	 */
	public static String encodeBase64(byte[] data) throws Exception {
		byte[] b = Base64.getEncoder().encode(data);
		return new String(b, "UTF-8");
	}

	public static String encodeFileToBase64(String path) throws Exception {
		byte[] b = readFileBytes(path);
		return encodeBase64(b);
	}

	/**
	 * Returns an empty array, not null, when the path does not exist. Otherwise it reads 1024-byte
	 * chunks into a buffer that starts at 2048 bytes and grows as needed.
	 */
	public static byte[] readFileBytes(String path) throws Exception {
		byte[] b = new byte[]{};
		File f = new File(path);
		if (f.exists()) {
			InputStream is = new FileInputStream(f);
			ByteArrayOutputStream baos = new ByteArrayOutputStream(BUFFER_SIZE * 2);// 1K * 2
			try {
				byte[] tmp = new byte[BUFFER_SIZE];
				int len = -1;
				//1.开始读取文件
				while ((len = is.read(tmp)) != -1) {
					baos.write(tmp, 0, len);
					baos.flush();
				}
			} finally {
				baos.close();
				is.close();
			}
			b = baos.toByteArray();
		}
		return b;
	}
}
