// The start command's stand-in for the phone (stubs/, not a test): it starts the server
// replacement, points the app at it with the proxy properties, and under Robolectric starts the
// app the way Android does from its launcher, following each activity it starts, until the home
// page has loaded its data. It prints every screen and dialog it reaches with the texts shown and
// saves a PNG of each under target/screens/. Run it with the README's start command.
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import cn.studyou.library.view.BannerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private int screens = 0;
    private final Set<Dialog> seenDialogs = new HashSet<Dialog>();

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.port());
        System.out.println("== server replacement on 127.0.0.1:" + server.port());
        try {
            android.app.Application app = RuntimeEnvironment.getApplication();
            System.out.println("== application " + app.getClass().getName());
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // 跟随每个被启动的界面，直到首页加载完数据
            for (int hop = 0; intent != null && hop < 5; hop++) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(type, intent).setup().get();
                show(activity);
                intent = null;
                for (int step = 0; step < 200 && intent == null; step++) {
                    runFor(100);
                    showDialogs();
                    Intent next = shadowOf(app).getNextStartedActivity();
                    if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                        intent = next;
                    } else if (homeLoaded(activity)) {
                        // 轮播图的图片到达后再保存（最多等 10 秒）
                        for (int wait = 0; wait < 100 && !bannerLoaded(activity); wait++) {
                            runFor(100);
                        }
                        runFor(1500);
                        show(activity);
                        showDialogs();
                        return;
                    }
                }
            }
        } finally {
            server.stop();
        }
    }

    /** Lets background work and the main looper run for ms milliseconds. */
    private static void runFor(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }

    private static boolean homeLoaded(Activity activity) {
        View refresh = activity.findViewById(com.cyvovik.magazine.R.id.refreshLayout);
        return refresh instanceof SmartRefreshLayout && !((SmartRefreshLayout) refresh).isRefreshing();
    }

    /** Whether every image of a shown banner has its picture. */
    private static boolean bannerLoaded(Activity activity) {
        View banner = activity.findViewById(com.cyvovik.magazine.R.id.banner);
        if (!(banner instanceof BannerLayout) || banner.getVisibility() != View.VISIBLE) {
            return true;
        }
        ViewGroup strip = (ViewGroup) ((BannerLayout) banner).getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (((ImageView) strip.getChildAt(i)).getDrawable() == null) {
                return false;
            }
        }
        return true;
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== screen " + activity.getClass().getSimpleName() + " (" + save(root, activity.getClass().getSimpleName()) + ")");
        printTexts(root);
    }

    private void showDialogs() throws Exception {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (Dialog dialog : dialogs) {
            if (dialog.isShowing() && seenDialogs.add(dialog)) {
                View root = dialog.getWindow().getDecorView();
                System.out.println("== dialog " + dialog.getClass().getSimpleName() + " (" + save(root, "dialog") + ")");
                printTexts(root);
            }
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private String save(View root, String name) throws Exception {
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", ++screens, name));
        if (root.getWidth() <= 0 || root.getHeight() <= 0) {
            return "not laid out";
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return file.getPath();
    }
}
