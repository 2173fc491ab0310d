/*
 * Hashes text with MD5 into lowercase hex, returning the input unchanged if it is null, empty, or
 * hashing throws.
 */
package app.util;

import java.security.MessageDigest;

/**
 * MD5计算工具。
 */
public class Md5Util {
	/**
	 * 计算文本的md5值。
	 * @param text 文本。
	 * @return 文本的ｍｄ５值。
	 */
	public static String md5(String text) {
		if (null == text || text.equals("")) return text;
		String ret = text;
		try {
			String algorithm = "MD5";
			MessageDigest md = MessageDigest.getInstance(algorithm);
			final char[] hexadecimalDigits = { '0', '1', '2', '3', '4', '5',
					'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

			byte[] bytes = md.digest(text.getBytes("UTF8"));
			/* Insert lead 0 for every byte */
			StringBuffer buf = new StringBuffer();
			for (int j = 0; j < bytes.length; j++) {
				// Masking to 0..255 then dividing and taking the remainder by 16 gives two digits
				// per byte, keeping leading zeros: 10 becomes '0' then 'a'.
				buf.append(hexadecimalDigits[(bytes[j] & 0xff) / 0x10]);
				buf.append(hexadecimalDigits[(bytes[j] & 0xff) % 0x10]);
			}
			return buf.toString();
		} catch (Exception e) {
		}
		return ret;
	}
}
