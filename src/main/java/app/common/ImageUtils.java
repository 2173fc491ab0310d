/*
 * Two bitmap helpers: scaling to an exact size, and encoding as a PNG Base64 string.
 */
package app.common;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片工具：缩放，转 Base64。
 */
public class ImageUtils {

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // Passing true filters while scaling; the aspect ratio is not kept when width and height
        // differ from it.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * 压缩为 PNG 后转为 Base64 字符串（不换行）。
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality 100 is ignored.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
    }
}
