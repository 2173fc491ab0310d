/*
 * Tests WelcomeActivity, which adds one to the launch count stored in "gk_launcher_num" each time
 * it starts. On the first and second launch it waits for the remote config fetched through
 * UpdateChecker's executor: MainActivity opens within a second of the config, or after four
 * seconds without it, and only once. From the third launch it goes straight to the splash and
 * hands push extras or its URI on to MainActivity. The tests swap checker.executor to decide when
 * the fetch runs, and drive the main looper's clock from the moment of launch.
 */
package com.cyvovik.magazine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.cyvovik.magazine.activitys.MainActivity;
import com.cyvovik.magazine.activitys.WelcomeActivity;
import com.qq.e.comm.managers.GDTAdSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import app.ads.core.AppStore;
import app.constants2.ChannelConfig;
import app.support.AppUtil;
import app.support.UpdateChecker;
import app.util.DefaultSpUtil;
import cn.seltelor.ad.models.LoginResp;
import server.StubServer;

/** The launcher: counts the launch, waits for the remote config on early launches, then the splash and MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    private StubServer server;
    private UpdateChecker checker;
    /**
     * The executor as set up, used to run a captured fetch off the main thread and put back in
     * tearDown.
     */
    private Executor background;
    private Object loginResp;
    /**
     * Uptime when the activity was built, the zero point for runTo.
     */
    private long launchedAt;

    @Before
    public void setUp() {
        server = Backend.start();
        checker = UpdateChecker.init(app, "", "");
        background = checker.executor;
        loginResp = AppStore.getInstance().getValue("LoginResp");
    }

    @After
    public void tearDown() {
        server.stop();
        checker.executor = background;
        // the ad refresh initialises the ad networks' stand-ins: back to the state before any init
        AppStore.getInstance().setValue("LoginResp", loginResp);
        TTAdSdk.init(app, new TTAdConfig.Builder().build());
        GDTAdSdk.init(app, null);
    }

    private WelcomeActivity launch(int launchesBefore, Intent intent) {
        // The count before this launch; the activity adds one, so 1 becomes 2.
        DefaultSpUtil.putDefaultInt(app, "gk_launcher_num", launchesBefore);
        launchedAt = SystemClock.uptimeMillis();
        return Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
    }

    private static void runFor(long ms) {
        // idleFor moves the clock forward and runs what falls due; the idle that follows runs
        // tasks those just posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until ms after the launch. */
    private void runTo(long ms) {
        // Subtracts the time already spent, e.g. waiting on the fetch: launched at 100 and now at
        // 350, runTo(4000) idles 3750 ms.
        runFor(launchedAt + ms - SystemClock.uptimeMillis());
    }

    private static Intent startedMain(WelcomeActivity welcome) {
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        return next;
    }

    @Test
    public void secondLaunchWaitsForTheConfigRefreshesTheAdsThenOpensMain() {
        AtomicBoolean fetched = new AtomicBoolean();
        // Wraps the real executor so the test knows when the fetch has finished.
        checker.executor = r -> background.execute(() -> {
            r.run();
            fetched.set(true);
        });
        WelcomeActivity welcome = launch(1, null);
        assertEquals(2, AppUtil.getLaunchCount());
        Backend.await(fetched::get);
        // The config request carries the channel, and the host from the reply is stored under
        // "host".
        assertEquals("official", server.lastParams("api/common/config").get("channel"));
        assertEquals("http://sh.host.example/", DefaultSpUtil.getDefaultString(app, "host", ""));
        // MainActivity does not open the moment the config arrives.
        assertNull(shadowOf(welcome).getNextStartedActivity());

        // One second later it has opened.
        runFor(1000);
        startedMain(welcome);
        // the ad login, then the self ads of the union it initialises
        Backend.await(() -> !DefaultSpUtil.getDefaultString(app, "selfad_result", "").isEmpty());
        // The ad login reply now holds ad slots.
        assertFalse(((LoginResp) AppStore.getInstance().getValue("LoginResp")).guanggaoweiList.isEmpty());
    }

    @Test
    public void withoutTheConfigItOpensMainAfterFourSecondsAndSwallowsBackAndHome() {
        // Drops the fetch, so the config never arrives.
        checker.executor = r -> { };
        WelcomeActivity welcome = launch(0, null);
        // Back and Home are swallowed while waiting: onKeyDown returns true and the activity keeps
        // running.
        welcome.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        welcome.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(welcome.onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME)));
        // Nothing opens at 3999 ms; at 4000 ms MainActivity opens.
        runTo(3999);
        assertFalse(welcome.isFinishing());
        assertNull(shadowOf(welcome).getNextStartedActivity());
        runTo(4000);
        startedMain(welcome);
    }

    @Test
    public void aConfigAfterTheFourSecondsOpensMainNoSecondTime() {
        Runnable[] fetch = new Runnable[1];
        // Keeps the fetch so it can run after the four seconds have passed.
        checker.executor = r -> fetch[0] = r;
        // The flag is static, so the finally block turns it back on for other tests.
        ChannelConfig.autoLoginEnabled = false;
        try {
            WelcomeActivity welcome = launch(0, null);
            runTo(6000);
            startedMain(welcome);
            AtomicBoolean fetched = new AtomicBoolean();
            background.execute(() -> {
                fetch[0].run();
                fetched.set(true);
            });
            Backend.await(fetched::get);
            // A config arriving after MainActivity opened does not open it a second time.
            runFor(3000);
            assertNull(shadowOf(welcome).getNextStartedActivity());
        } finally {
            ChannelConfig.autoLoginEnabled = true;
        }
    }

    @Test
    public void thirdLaunchGoesStraightToTheSplashAndHandsOnPushExtrasOrItsUri() {
        Intent push = new Intent(app, WelcomeActivity.class).putExtra("url", "http://sh.host.example/bc/mobile/msg?id=1&from=push").putExtra("title", "通知");
        WelcomeActivity welcome = launch(2, push);
        assertEquals(3, AppUtil.getLaunchCount());
        Uri data = startedMain(welcome).getData();
        assertEquals("umeng://push_extra", data.getScheme() + "://" + data.getHost());
        assertEquals("http://sh.host.example/bc/mobile/msg?id=1&from=push", data.getQueryParameter("url"));
        assertEquals("通知", data.getQueryParameter("title"));
        assertNull(server.lastParams("api/common/config"));

        Uri page = Uri.parse("http://sh.host.example/bc/mobile/msg?id=1");
        // A VIEW intent's URI is handed on unchanged.
        assertEquals(page, startedMain(launch(2, new Intent(Intent.ACTION_VIEW, page))).getData());
    }

    @Test
    public void withAutoLoginOffMainFollowsAfterTwoSecondsWithoutAnAd() {
        // With auto-login off, MainActivity follows at 2000 ms and not before, with no ad in
        // adContent.
        ChannelConfig.autoLoginEnabled = false;
        try {
            WelcomeActivity welcome = launch(2, null);
            runTo(1999);
            assertNull(shadowOf(welcome).getNextStartedActivity());
            runTo(2000);
            startedMain(welcome);
            assertEquals(0, ((ViewGroup) welcome.findViewById(R.id.adContent)).getChildCount());
        } finally {
            ChannelConfig.autoLoginEnabled = true;
        }
    }
}
