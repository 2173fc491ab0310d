package app.ads;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 哈希加密工具类。
 */
public class HashUtil {
	
	/**
	 * 字节数据转十六进制。
	 * @param bytes 要转换的字节数组。
	 * @return 十六进制字符串。
	 */
	private static String bytesToHex(byte[] bytes) {
		StringBuffer md5str = new StringBuffer();
		int digital;
		for (int i = 0; i < bytes.length; i++) {
			digital = bytes[i];

			if (digital < 0) {
				// Adding 256 maps a negative byte to the range 0-255, so -1 becomes 255.
				digital += 256;
			}
			// OR-ing with 0x100 forces three hex digits, and substring(1,3) keeps the last two;
			// 0x05 becomes "105", which gives "05".
			md5str.append(Integer.toHexString(digital | 0x100).substring(1, 3));
		}
		return md5str.toString();
	}

	/**
	 * 转为加密后的结果。
	 * 
	 * @param src
	 *            要加密的源内容。
	 * @param currentMode
	 *            当前加密类型。加密类型的可取值为： MD5、SHA-1、SHA-256、SHA-384、SHA-512
	 * @return 报错返回null，否则返回加密后的字符串,传入的源内容为nul或者为空字符串，则原样返回。
	 */
	private static String digest(String src, String currentMode) {
		// Null and empty inputs return unchanged; a whitespace-only input still throws
		// IllegalArgumentException, which is not caught.
		if (null == src || "".equals(src))
			return src;
		try {
			if (src == null || "".equals(src.trim()))
				throw new IllegalArgumentException("请输入要加密的内容");
			String mode = "md5";
			// A blank mode falls back to md5; an unknown name results in null.
			if (currentMode != null && !"".equals(currentMode.trim())) {
				mode = currentMode;
			}
			MessageDigest md = MessageDigest.getInstance(mode);
			md.update(src.getBytes("UTF8"));
			return bytesToHex(md.digest());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * MD5加密（小写字母+数字）。
	 * 
	 * @param src
	 *            要加密的源内容。
	 * @return 加密后的字符串。
	 */
	public static String md5(String src) {
		return digest(src, "md5");
	}

	/**
	 * MD5-SHA-1加密(40位)。
	 * 
	 * @param src
	 *            要加密的内容。
	 * @return MD5-SHA-1加密后的字符串。
	 */
	public static String md5ThenSha1(String src) {
		// A null md5 result, including for null input, passes through sha1 as null.
		return sha1(md5(src));
	}

	/**
	 * md5加密，结果转为大写。
	 * 
	 * @param src
	 *            要加密的内容。
	 * @return md5加密后的字符串。
	 */
	public static String md5Upper(String src) {
		String ret = digest(src, "md5");
		// Throws NullPointerException for null input, or when digest returns null.
		return ret.toUpperCase();
	}

	/**
	 * SHA-1加密(40位)。
	 * 
	 * @param src
	 *            要加密的内容。
	 * @return SHA-1加密后的字符串。
	 */
	public static String sha1(String src) {
		return digest(src, "sha-1");
	}

}
