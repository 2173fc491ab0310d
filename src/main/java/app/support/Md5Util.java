/*
 * Produces the lowercase hexadecimal MD5 digest of a string's UTF-8 bytes, which is 32 characters
 * for any non-empty input.
 */
package app.support;

import java.security.MessageDigest;

public class Md5Util {

    /**
     * MD5加密算法
     *
     * @param original 原文
     * @return 小写十六进制摘要，空串、null 或失败时原样返回
     */
    public static String md5(String original) {
        if (original == null || original.equals("")) {
            return original;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            char[] hexArray = new char[]{'0', '1', '2', '3', '4', '5', '6',
                    '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
            byte[] bytes = md.digest(original.getBytes("UTF8"));
            StringBuffer hexBytes = new StringBuffer();
            // Each byte becomes two hex digits. Masking with 0xff turns the signed byte -1 into
            // 255, which /16 and %16 then map to "f" and "f".
            for (int i = 0; i < bytes.length; i++) {
                hexBytes.append(hexArray[(bytes[i] & 0xff) / 0x10]);
                hexBytes.append(hexArray[(bytes[i] & 0xff) % 0x10]);
            }
            return hexBytes.toString();
        } catch (Exception e) {
        }
        return original;
    }

}
