/*
 * Builds ACTION_SEND intents and opens the system chooser, titled with the app name. Web pages go
 * out as plain text. A remote image is shared as its URL text, and a local one as a content URI
 * from the app's FileProvider, with read permission granted to the chosen app. Any failure to
 * build the URI or start the chooser is printed, and the share silently ends.
 */
package app.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.cyvovik.magazine.R;

import java.io.File;

/**
 * 分享：通过系统的分享面板分享网页或图片。
 */
public class ShareHelper {
    /**
     * Must equal the authority of a FileProvider declared for this app; getUriForFile throws for
     * an unknown authority or for a path outside its configured roots, and the catch then drops
     * the share.
     */
    public static final String fileProvider = "com.cyvovik.magazine.fileprovider";

    /**
     * 以文本分享网页：标题、描述和地址。
     */
    public static void shareWebPage(Activity activity, String url, String title, String desc, String imgUrl) {
        // A blank title or desc is skipped, so with only a url the text is just the url; with all
        // three it is title, desc and url on separate lines.
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(title)) {
            text.append(title).append("\n");
        }
        if (!TextUtils.isEmpty(desc)) {
            text.append(desc).append("\n");
        }
        text.append(url);
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        // EXTRA_SUBJECT is set even when title is empty or null.
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text.toString());
        sendIntent.setType("text/plain");
        startChooser(activity, sendIntent);
    }

    /**
     * 分享图片：网络图片分享其地址，本地图片通过 FileProvider 分享文件。
     */
    public static void shareImageSource(Activity activity, String pathOrUrl) {
        // Null or empty input does nothing and opens no chooser.
        if (TextUtils.isEmpty(pathOrUrl)) {
            return;
        }
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        if (pathOrUrl.startsWith("http:") || pathOrUrl.startsWith("https:")) {
            sendIntent.putExtra(Intent.EXTRA_TEXT, pathOrUrl);
            sendIntent.setType("text/plain");
        } else {
            try {
                File file = new File(pathOrUrl.startsWith("file://") ? Uri.parse(pathOrUrl).getPath() : pathOrUrl);
                Uri uri = FileProvider.getUriForFile(activity, fileProvider, file);
                sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                sendIntent.setType("image/*");
                // Without this grant the receiving app could not read the content URI.
                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        startChooser(activity, sendIntent);
    }

    private static void startChooser(Activity activity, Intent sendIntent) {
        try {
            // Wrapped so that a device with no activity for the intent does not crash the caller.
            activity.startActivity(Intent.createChooser(sendIntent, activity.getResources().getText(R.string.app_name)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
