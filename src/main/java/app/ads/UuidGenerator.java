/*
 * Makes an id from the first 16 characters of HashUtil.md5 applied to a random UUID; if that
 * throws, it falls back to the current time in milliseconds.
 */
package app.ads;

import java.util.UUID;

public class UuidGenerator {
    /**
     * 生成16位长度的唯一ID
     */
    public static String generateUuid() {
        try {
            return HashUtil.md5(UUID.randomUUID().toString()).substring(0, 16);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "" + System.currentTimeMillis();
    }
}
