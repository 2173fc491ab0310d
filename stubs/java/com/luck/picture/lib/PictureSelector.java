/* Replacement for PictureSelector: picks one image through the system picker (the activity's
 * ActivityResultRegistry, GetContent "image/*"), crops its centre to the aspect ratio when crop is
 * on, writes a JPEG into the cache dir and returns it as the cut path (stubs/). */
package com.luck.picture.lib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class PictureSelector {

    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    private final Activity activity;
    private int mimeType;
    private int maxSelectNum = 1;
    private int aspectX;
    private int aspectY;
    private boolean compress;
    private boolean enableCrop;
    private ImageEngine imageEngine;
    private ActivityResultLauncher<String> launcher;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    /** Starts a selection from the activity (a ComponentActivity). */
    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /** The kind of media; only PictureMimeType.ofImage() is offered. */
    public PictureSelector openGallery(int mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    /** Kept; the system picker returns one image. */
    public PictureSelector maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelector withAspectRatio(int x, int y) {
        this.aspectX = x;
        this.aspectY = y;
        return this;
    }

    /** Writes the JPEG at quality 80 instead of 100. */
    public PictureSelector isCompress(boolean compress) {
        this.compress = compress;
        return this;
    }

    /** Crops the centre of the picture to the aspect ratio. */
    public PictureSelector isEnableCrop(boolean enableCrop) {
        this.enableCrop = enableCrop;
        return this;
    }

    /** Kept; the system picker shows its own thumbnails. */
    public PictureSelector imageEngine(ImageEngine imageEngine) {
        this.imageEngine = imageEngine;
        return this;
    }

    /**
     * Opens the system picker. A picked image comes back as one LocalMedia through onResult; a
     * cancelled pick, or one that cannot be read as an image, calls onCancel.
     */
    public void forResult(final OnResultCallbackListener<LocalMedia> listener) {
        // A plain Activity fails this cast; PictureSelector opens its own gallery from any
        // Activity.
        launcher = ((ComponentActivity) activity).getActivityResultRegistry().register(
                "PictureSelector#" + NEXT_KEY.incrementAndGet(),
                new ActivityResultContracts.GetContent(),
                new ActivityResultCallback<Uri>() {
                    @Override
                    public void onActivityResult(Uri uri) {
                        launcher.unregister();
                        String path = uri == null ? null : save(uri);
                        if (path == null) {
                            listener.onCancel();
                        } else {
                            List<LocalMedia> result = new ArrayList<>();
                            // The written file is the cut path even when crop is off; in
                            // PictureSelector the cut path is set only for a cropped picture.
                            result.add(new LocalMedia(path));
                            listener.onResult(result);
                        }
                    }
                });
        launcher.launch("image/*");
    }

    /** Decodes the picked image, crops it when asked and writes it; null on failure. */
    private String save(Uri uri) {
        try {
            Bitmap bitmap;
            InputStream in = activity.getContentResolver().openInputStream(uri);
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                if (in != null) {
                    in.close();
                }
            }
            if (bitmap == null) {
                return null;
            }
            if (enableCrop && aspectX > 0 && aspectY > 0) {
                bitmap = cropCentre(bitmap, aspectX, aspectY);
            }
            File file = new File(activity.getCacheDir(), "picture_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, compress ? 80 : 100, out);
            } finally {
                out.close();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The largest centred part of the bitmap with the ratio x:y. */
    private static Bitmap cropCentre(Bitmap src, int x, int y) {
        int w = src.getWidth();
        int h = src.getHeight();
        int cropW = w;
        int cropH = (int) ((long) w * y / x);
        if (cropH > h) {
            cropH = h;
            cropW = (int) ((long) h * x / y);
        }
        cropW = Math.max(1, cropW);
        cropH = Math.max(1, cropH);
        return Bitmap.createBitmap(src, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
    }
}
