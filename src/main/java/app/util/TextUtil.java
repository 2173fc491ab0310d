package app.util;

/**
 * 文本工具类。
 */
public class TextUtil {
	/**
	 * 判断文本是否为空。
	 * @param text 文本。
	 * @return true为空，反之不为空。
	 */
	public static boolean isEmpty(String text) {
		// Whitespace-only text is not empty here.
		return null == text || text.equals("");
	}
}
