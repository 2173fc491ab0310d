/* Replacement for Glide (obfuscated d.b.a.b_2): loads an http(s) url, a file path or a file://
 * uri into a Bitmap off the main thread and delivers it on the main looper (stubs/, not Glide). */
package d.b.a;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import d.b.a.t.l.e_2;
import d.b.a.t.m.f_2;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class b_2 {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "image-loader");
            t.setDaemon(true);
            return t;
        }
    });

    private b_2() {
    }

    /** Starts a request for the given context. */
    public static Request D(Context context) {
        return new Request();
    }

    /** Starts a request for the given activity. */
    public static Request G(Activity activity) {
        return new Request();
    }

    /**
     * One load: the source set by q, delivered by r1 (into an ImageView) or o1 (into a target).
     */
    public static final class Request {

        private String source;

        Request() {
        }

        /** Loads as a bitmap (the only kind this loader makes). */
        public Request u() {
            return this;
        }

        /** Sets the source: an http(s) url, a file path or a file:// uri. */
        public Request q(String source) {
            this.source = source;
            return this;
        }

        /** Loads into the ImageView; on failure the view is left as it is. */
        public void r1(final ImageView view) {
            load(new e_2<Bitmap>() {
                @Override
                public void b(Bitmap resource, f_2<? super Bitmap> transition) {
                    view.setImageBitmap(resource);
                }

                @Override
                public void o(Drawable placeholder) {
                }
            });
        }

        /** Loads into the target: b(bitmap, null) on success, o(null) on failure. */
        public void o1(e_2<Bitmap> target) {
            load(target);
        }

        private void load(final e_2<Bitmap> target) {
            final String src = source;
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = null;
                    try {
                        bitmap = decode(src);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    final Bitmap result = bitmap;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (result != null) {
                                target.b(result, null);
                            } else {
                                target.o(null);
                            }
                        }
                    });
                }
            });
        }
    }

    /** Decodes the source, or returns null when there is none or it is no image. */
    private static Bitmap decode(String src) throws IOException {
        if (src == null || src.length() == 0) {
            return null;
        }
        String lower = src.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            HttpURLConnection conn = (HttpURLConnection) new URL(src).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            try {
                int code = conn.getResponseCode();
                if (code < 200 || code >= 300) {
                    return null;
                }
                InputStream in = conn.getInputStream();
                try {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } finally {
                conn.disconnect();
            }
        }
        if (lower.startsWith("file:")) {
            src = Uri.parse(src).getPath();
        }
        return BitmapFactory.decodeFile(src);
    }
}
