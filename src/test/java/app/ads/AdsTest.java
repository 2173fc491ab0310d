/*
 * Robolectric tests for the ad stack against the Backend server. They cover device login through
 * AdHostConfig, weighted picking in AdManager, banners, splashes, feeds and videos on each
 * network, event reports through ReportClient, and the self ads of SelfAd, UnionAdProvider and
 * AdLauncher. Most tests log in first with login(), or build a LoginResp by hand with empty() and
 * ad(). Ad callbacks are recorded by Events as strings and compared with exact lists, while idle()
 * advances the main looper so that posted work and timers run. AppStore, AdManager and
 * AdHostConfig are process-wide, so setUp and tearDown reset the stored login, the host and both
 * SDKs between tests.
 */
package app.ads;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static java.util.Collections.singleton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.cyvovik.magazine.Backend;
import com.cyvovik.magazine.R;
import com.cyvovik.magazine.activitys.MainActivity;
import com.cyvovik.magazine.activitys.WebActivity;
import com.cyvovik.magazine.activitys.WelcomeActivity;
import com.qq.e.comm.managers.GDTAdSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import ad.pangle.PrimaryProvider;
import ad.pangle.SplashLoader;
import app.ads.core.AppStore;
import app.ads.core.report.ReportClient;
import app.ads.manager.AdManager;
import app.ads.provider.AdListener;
import app.ads.provider.AdProvider;
import app.ads.union.UnionAdProvider;
import app.common.AdHelper;
import app.common.core.util.AdHostConfig;
import app.util.DefaultSpUtil;
import app.util.DeviceIdUtil;
import cn.seltelor.ad.models.BaseResp;
import cn.seltelor.ad.models.GuanggaoLianmengModel;
import cn.seltelor.ad.models.GuanggaoweiModel;
import cn.seltelor.ad.models.LoginResp;
import cn.seltelor.ad.models.UserModel;
import server.StubServer;

/**
 * Ads: AdManager over Pangle, GDT and the self ads (SelfAd, UnionAdProvider, AdLauncher), with the ad
 * server of the server replacement; the networks are the stand-ins of stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Ends in a slash, so AdHostConfig.init keeps it unchanged and getHost can be compared with it
     * directly.
     */
    private static final String HOST = "http://console.adserver.example/";
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final AdManager ads = AdManager.getInstance();
    private final FrameLayout box = new FrameLayout(ctx);
    private StubServer server;
    /**
     * The host in force when the test began, restored in tearDown so that later tests see the same
     * value.
     */
    private String host;

    @Before
    public void setUp() {
        server = Backend.start();
        host = AdHostConfig.getHost();
        // Cleared because initUnions compares against the stored response; a leftover one would
        // mark this test's unions as already initialised.
        AppStore.getInstance().setValue("LoginResp", null);
    }

    @After
    public void tearDown() {
        // Null when a test has stopped the server itself.
        if (server != null) server.stop();
        AppStore.getInstance().setValue("LoginResp", null);
        AdHostConfig.init(ctx, host);
        // Resets the SDKs so that networks a test brought up through a login do not keep working
        // in the next test.
        networksOff();
    }

    /** Keeps each event an AdListener or AdCallback hears, as "event id code". */
    static class Events implements AdListener, AdCallback {
        /**
         * Events in arrival order; tests compare the list whole, or by prefix with has.
         */
        final List<String> list = new ArrayList<String>();

        private void add(String event, GuanggaoweiModel m, Object code) {
            list.add(event + " " + m.id + " " + code);
            // ends a chain of retries that would not stop
            assertTrue(list.toString(), list.size() < 100);
        }

        /**
         * Prefix match, so "onError" finds an error for any slot and code.
         */
        boolean has(String prefix) {
            for (String e : list) {
                if (e.startsWith(prefix)) return true;
            }
            return false;
        }

        @Override public void onCached(AdProvider p, GuanggaoweiModel m, int code, String msg) { add("onCached", m, code); }
        @Override public void onStart(GuanggaoweiModel m, int code, String msg) { add("onStart", m, code); }
        @Override public void onComplete(GuanggaoweiModel m, int code, String msg) { add("onComplete", m, code); }
        @Override public void onShow(GuanggaoweiModel m, int code, String msg) { add("onShow", m, code); }
        @Override public void onClick(GuanggaoweiModel m, int code, String msg) { add("onClick", m, code); }
        @Override public void onClose(GuanggaoweiModel m, int code, String msg) { add("onClose", m, code); }
        @Override public void onError(GuanggaoweiModel m, int code, String msg) { add("onError", m, code); }
        /**
         * The code is replaced by verify, amount and reward name, giving for example
         * "onRewardVerify ggw_csj_reward true 3 金币".
         */
        @Override public void onRewardVerify(GuanggaoweiModel m, int code, String msg, boolean verify, int amount, String name) {
            add("onRewardVerify", m, verify + " " + amount + " " + name);
        }
        /**
         * These callbacks carry no slot, so they are stored with their argument alone, for example
         * "onSuccess cache".
         */
        @Override public void onSuccess(String url) { list.add("onSuccess " + url); }
        @Override public void onError(String error) { list.add("onError " + error); }
        @Override public void onLoaded(AdInfo ad) { list.add("onLoaded " + ad.id); }
        @Override public void onShown(AdInfo ad) { list.add("onShown " + ad.id); }
        @Override public void onClicked(AdInfo ad) { list.add("onClicked " + ad.id); }
    }

    /** Both SDKs as before an init with an app id: every load answers an error. */
    private void networksOff() {
        // Both SDKs are re-initialised with an empty app id.
        TTAdSdk.init(ctx, new TTAdConfig.Builder().appId("").build());
        GDTAdSdk.init(ctx, "");
    }

    /**
     * The LoginResp that AdHostConfig stored, or null before any login.
     */
    private static LoginResp stored() {
        return (LoginResp) AppStore.getInstance().getValue("LoginResp");
    }

    /** Logs the device in at the ad server; waits for the unions to be initialised and the self ads fetched. */
    private LoginResp login() {
        // Sets the test host so that refresh has a URL to log in to.
        AdHostConfig.init(ctx, HOST);
        AdHostConfig.refresh();
        // A stored LoginResp alone is not enough; the wait also covers the self ad config being
        // saved in the selfad_result preference.
        Backend.await(() -> stored() != null
                && !PreferenceManager.getDefaultSharedPreferences(ctx).getString("selfad_result", "").isEmpty());
        return stored();
    }

    private static GuanggaoweiModel slot(String id) {
        // Needs a stored LoginResp; the AssertionError names the missing id, so a fixture gap
        // fails clearly.
        for (GuanggaoweiModel m : stored().guanggaoweiList) {
            if (m.id.equals(id)) return m;
        }
        throw new AssertionError(id);
    }

    /** Adds a slot; a Pangle one without code id is refused by the SDK. */
    private static GuanggaoweiModel ad(String id, String network, int type, long weight, long weightNew) {
        // quanzhong weighs the slot for users not marked new, and quanzhong_new for users with
        // isnew 1, as the pickAd test shows.
        GuanggaoweiModel m = new GuanggaoweiModel();
        m.id = id;
        m.gglmid = m.gglmname = network;
        m.type = type;
        m.quanzhong = weight;
        m.quanzhong_new = weightNew;
        // Appends to the stored list, so login() or empty() must run first.
        stored().guanggaoweiList.add(m);
        return m;
    }

    private static GuanggaoLianmengModel union(String id, long weight, long weightNew) {
        // Weights work as for slots: quanzhong when pickWeightedUnion is given 0, and
        // quanzhong_new when it is given 1.
        GuanggaoLianmengModel u = new GuanggaoLianmengModel();
        u.id = id;
        u.quanzhong = weight;
        u.quanzhong_new = weightNew;
        return u;
    }

    /** Stores a LoginResp of no slots but those added with ad(). */
    private static LoginResp empty() {
        // Replaces whatever login is stored, so the test controls every slot and union.
        LoginResp resp = new LoginResp();
        resp.guanggaoweiList = new ArrayList<GuanggaoweiModel>();
        AppStore.getInstance().setValue("LoginResp", resp);
        return resp;
    }

    /** Everything 300 draws gave. */
    private static <T> Set<T> drawn(Supplier<T> draw) {
        Set<T> seen = new HashSet<T>();
        // 300 draws make it practically certain that any slot with a share of the weight shows up;
        // the set lets a test assert which ids can be drawn at all.
        for (int i = 0; i < 300; i++) seen.add(draw.get());
        return seen;
    }

    /** Weights the slots of type so that only the network's one can be drawn. */
    private static void only(int type, String network) {
        for (GuanggaoweiModel m : stored().guanggaoweiList) {
            // With network "优量汇", the matching slot of that type gets both weights 1 and every
            // other slot of that type gets 0; the zero-weight test shows such slots are then never
            // drawn.
            if (m.type == type) m.quanzhong = m.quanzhong_new = network.equals(m.gglmname) ? 1 : 0;
        }
    }

    /** A visible web page of the app, whose adContent holds the ads. */
    private WebActivity web() {
        // setup() takes the activity through create, start and resume, so its views, adContent
        // among them, exist.
        Intent intent = new Intent(ctx, WebActivity.class).putExtra("url", "http://sh.host.example/");
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    /** The launcher on a later launch, which shows the splash of the network at once. */
    private WelcomeActivity welcome(String network) {
        only(AdManager.TYPE_10, network);
        DefaultSpUtil.putDefaultInt(ctx, "gk_launcher_num", 5);
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Runs work the launch has already posted, without moving the clock.
        idle(0);
        return activity;
    }

    private static void idle(int seconds) {
        // Moves the looper's clock forward and runs every task due by then; 0 runs only tasks that
        // are already due.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void assertLaunchedOnce(Activity activity) {
        // getNextStartedActivity also removes the intent it returns, so the later check sees only
        // launches made after this one.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Five more seconds let any pending timer or callback run, so a second launch would show
        // up here.
        idle(5);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static String text(View view) {
        // Each TextView's text ends with "|", and children are visited depth first: a row with
        // TextViews "a" and "b" gives "a|b|".
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        String text = "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text += text(((ViewGroup) view).getChildAt(i));
        }
        return text;
    }

    private Events banners(WebActivity web) {
        Events events = new Events();
        // Both banners go into the same container, one per network.
        ads.showBanner(web, slot("ggw_csj_banner"), web.findViewById(R.id.adContent), events);
        ads.showBanner(web, slot("ggw_ylh_banner"), web.findViewById(R.id.adContent), events);
        idle(0);
        return events;
    }

    private Events fetch() {
        Events events = new Events();
        SelfAd.fetchAds(ctx, events);
        // Waits for the first event, which is the fetch's onSuccess or onError.
        Backend.await(() -> !events.list.isEmpty());
        return events;
    }

    /** As a new process: the self ads' rotation indexes are read again from the preferences. */
    private static void restart() throws Exception {
        for (String name : new String[]{"bannerIndex", "splashIndex"}) {
            Field field = SelfAd.class.getDeclaredField(name);
            field.setAccessible(true);
            // setAccessible is needed because the fields are private, and null is passed as the
            // target because they are static.
            field.setInt(null, -1);
        }
    }

    @Test
    public void refreshLogsInStoresTheLoginAndInitialisesEachUnionOnce() {
        // The SDKs are off first, so the first login must initialise the unions itself for the
        // banners to work.
        networksOff();
        // An empty host makes refresh return before any request, so the server never sees a login.
        AdHostConfig.init(ctx, "");
        AdHostConfig.refresh();
        assertNull(server.lastParams("api/login"));

        LoginResp first = login();
        assertEquals(DeviceIdUtil.getDeviceId(ctx), server.lastParams("api/login").get("deviceid"));
        WebActivity web = web();
        Events events = banners(web);
        // The 穿山甲 banner shows at once, and the 优量汇 one is reported as cached.
        assertTrue(events.has("onShow ggw_csj_banner") && events.has("onCached ggw_ylh_banner"));
        assertFalse(events.has("onError"));

        // Both SDKs are reset and a second login is stored. The new response's unions carry isInit
        // over from the first, so they are not initialised again, and both banners now fail with
        // -1.
        networksOff();
        AdHostConfig.refresh();
        // A new object means the second login has been stored.
        Backend.await(() -> stored() != first);
        events = banners(web);
        assertTrue(events.has("onError ggw_csj_banner -1") && events.has("onError ggw_ylh_banner -1"));
    }

    @Test
    public void adHelperStartsOnceUntilStopped() {
        AdHelper.stop();
        AdHelper.start(ctx, HOST);
        // Ignored while started, so the first host stays.
        AdHelper.start(ctx, "http://other.adserver.example/");
        assertEquals(HOST, AdHostConfig.getHost());
        Backend.await(() -> stored() != null);
        AdHelper.stop();
        // After stop, a new start runs; an empty host is stored as it stands and its refresh sends
        // nothing.
        AdHelper.start(ctx, "");
        assertEquals("", AdHostConfig.getHost());
        // Leaves the flag cleared for other tests.
        AdHelper.stop();
    }

    @Test
    public void bannerLandsInTheContainerOnEachNetwork() {
        login();
        WebActivity web = web();
        ViewGroup content = web.findViewById(R.id.adContent);
        String[][] cases = {{"ggw_csj_banner", "广告 946100030"}, {"ggw_ylh_banner", "广告 9000107000000030"},
                {"ggw_geek_banner", "(天气早知道|记账小本)"}};
        for (String[] c : cases) {
            Events events = new Events();
            ads.showBanner(web, slot(c[0]), content, events);
            idle(0);
            // Each banner replaces the container's content, so exactly one child remains.
            assertEquals(1, content.getChildCount());
            // "(?s)" lets . match across line breaks in the collected text.
            assertTrue(text(content), text(content).matches("(?s).*" + c[1] + ".*"));
            assertTrue(events.has("onStart " + c[0]) && !events.has("onError"));
        }
    }

    @Test
    public void aFailedBannerInterstitialFeedOrVideoRetriesOnceAndNoSlotShowsNothing() {
        login();
        networksOff();
        // The 优量汇 banner is then the only banner slot that can be drawn, so the retry after the
        // 穿山甲 failure is predictable.
        only(AdManager.TYPE_30, "优量汇");
        WebActivity web = web();
        ViewGroup content = web.findViewById(R.id.adContent);
        Events events = new Events();
        ads.showBanner(web, slot("ggw_csj_banner"), content, events);
        idle(5);
        // One failure leads to exactly one retry on another slot of the same type, and the second
        // failure ends it.
        assertEquals(asList("onStart ggw_csj_banner 0", "onError ggw_csj_banner -1",
                "onStart ggw_ylh_banner 0", "onError ggw_ylh_banner -1"), events.list);
        // Nothing stays in the container after both failures.
        assertEquals(0, content.getChildCount());
        ads.loadInterstitial(web, slot("ggw_csj_reward"), events);
        idle(5);
        // A 穿山甲 slot with no code id, which the SDK refuses.
        ads.showFeed(web, ad("no_code_feed", "穿山甲", 20, 1, 1), content, events);
        idle(5);
        ads.loadVideo(web, ad("no_code_video", "穿山甲", 5, 1, 1), events);
        idle(5);
        // The first four events are the banner's, checked above. The interstitial's failure
        // retries on ggw_ylh_reward, and the feed and the video retry on slots of their own type.
        assertEquals(asList("onStart ggw_csj_reward 0", "onError ggw_csj_reward -1", "onError ggw_ylh_reward -1",
                "onStart no_code_feed 0", "onError no_code_feed 0", "onStart ggw_csj_feed 0", "onError ggw_csj_feed 0",
                "onStart no_code_video 0", "onError no_code_video -1", "onStart ggw_csj_video 0", "onError ggw_csj_video -1"),
                events.list.subList(4, events.list.size()));
        // each event is reported once; reports go out one by one, so all are in once a later one is answered
        Backend.Inbox inbox = new Backend.Inbox();
        // Signed with a wrong key, so the server refuses it and does not count it, as the report
        // test also checks.
        ReportClient.report(inbox, "not-the-key", stored().user.id, "ggw_csj_reward", "onClick", "", "0", "");
        inbox.await(1);
        // Each recorded event produced exactly one report.
        assertEquals(events.list.size(), server.reports().size());

        int toasts = ShadowToast.shownToastCount();
        // A null slot shows nothing, not even a toast.
        ads.showBanner(web, null, content, events);
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void splashLaunchesTheNextScreenOnceOnEachNetwork() {
        login();
        WelcomeActivity skipped = welcome("穿山甲");
        ((ViewGroup) skipped.findViewById(R.id.adContent)).getChildAt(0).performClick();
        assertLaunchedOnce(skipped);

        for (String network : new String[]{"穿山甲", "优量汇"}) {
            WelcomeActivity counted = welcome(network);
            // At two seconds the countdown is not over and nothing has launched.
            idle(2);
            assertNull(shadowOf(counted).getNextStartedActivity());
            // The third second ends it, and MainActivity starts once.
            idle(1);
            assertLaunchedOnce(counted);
        }

        WelcomeActivity closed = welcome("geekappad");
        // The geekappad splash has a view tagged "close"; clicking it launches at once.
        closed.findViewById(R.id.adContent).findViewWithTag("close").performClick();
        assertLaunchedOnce(closed);
    }

    @Test
    public void splashErrorTimeoutAndNoSlotStillLaunchOnce() {
        login();
        networksOff();
        // With the SDKs off the splash fails, yet the next screen still launches once.
        assertLaunchedOnce(welcome("穿山甲"));
        assertLaunchedOnce(welcome("优量汇"));

        WebActivity timedOut = web();
        Events events = new Events();
        Intent next = new Intent(ctx, MainActivity.class);
        new SplashLoader(new PrimaryProvider(), timedOut, events, slot("ggw_csj_splash"),
                timedOut.findViewById(R.id.adContent), next).onTimeout();
        assertEquals(asList("onError ggw_csj_splash 0"), events.list);
        assertLaunchedOnce(timedOut);

        WebActivity noSlot = web();
        // With no slot the launch comes after two seconds, not one.
        ads.showBannerThenLaunch(noSlot, null, null, next, null);
        idle(1);
        assertNull(shadowOf(noSlot).getNextStartedActivity());
        idle(1);
        assertLaunchedOnce(noSlot);

        WebActivity otherNetwork = web();
        // A slot whose network has no provider still launches within two seconds.
        ads.showBannerThenLaunch(otherNetwork, ad("other_splash", "其它", 10, 0, 0), null, next, null);
        idle(2);
        assertLaunchedOnce(otherNetwork);
    }

    @Test
    public void rewardVideoPlaysOnPangleAndGdtAndGdtShowsItOnce() {
        login();
        WebActivity web = web();
        Events events = new Events();
        for (String id : new String[]{"ggw_csj_reward", "ggw_ylh_reward"}) {
            ads.loadInterstitial(web, slot(id), events);
            idle(0);
            // Shows the ad loaded just before with loadInterstitial.
            ads.showRewardVideo(web, slot(id));
            idle(0);
        }
        // A second show of the same 优量汇 ad adds no events, so it plays only once.
        ads.showRewardVideo(web, slot("ggw_ylh_reward"));
        idle(0);
        // 穿山甲 reports the reward amount 3 and the name 金币, while 优量汇 reports 0 and an empty name;
        // the 优量汇 load records no onStart.
        assertEquals(asList("onStart ggw_csj_reward 0", "onCached ggw_csj_reward 0", "onShow ggw_csj_reward 0",
                "onComplete ggw_csj_reward 0", "onRewardVerify ggw_csj_reward true 3 金币", "onClose ggw_csj_reward 0",
                "onCached ggw_ylh_reward 0", "onShow ggw_ylh_reward 0", "onComplete ggw_ylh_reward 0",
                "onRewardVerify ggw_ylh_reward true 0 ", "onClose ggw_ylh_reward 0"), events.list);
    }

    @Test
    public void feedRendersInTheContainerOrAPopupVideoPlaysAndFailuresRetryWithTheirType() {
        login();
        WebActivity web = web();
        ViewGroup content = web.findViewById(R.id.adContent);
        Events events = new Events();
        ads.showFeed(web, ad("no_code_feed", "穿山甲", 20, 1, 1), content, events);
        idle(0);
        // The slot without a code id fails, and the retry on ggw_csj_feed renders into content.
        assertTrue(text(content).startsWith("广告 946100020|"));
        // With no container, the feed is shown in a dialog.
        ads.showFeed(web, slot("ggw_csj_feed"), null, new Events());
        idle(0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).startsWith("广告 946100020|"));
        // a banner and a feed asked for at once each land in their own container
        FrameLayout other = new FrameLayout(web);
        ads.showBanner(web, slot("ggw_csj_banner"), content, new Events());
        ads.showFeed(web, slot("ggw_csj_feed"), other, new Events());
        idle(0);
        assertTrue(text(content) + text(other), text(content).startsWith("广告 946100030 ") && text(other).startsWith("广告 946100020|"));

        // The video on a slot without a code id fails with -2, and the retry on ggw_csj_video
        // plays through to onClose.
        ads.loadVideo(web, ad("no_code_video", "穿山甲", 5, 1, 1), events);
        idle(0);
        ads.showVideo(web, slot("ggw_csj_video"));
        idle(0);
        assertEquals(asList("onStart no_code_feed 0", "onError no_code_feed 0", "onStart ggw_csj_feed 0",
                "onCached ggw_csj_feed 0", "onShow ggw_csj_feed 0", "onStart no_code_video 0", "onError no_code_video -2",
                "onStart ggw_csj_video 0", "onCached ggw_csj_video 0", "onShow ggw_csj_video 0",
                "onComplete ggw_csj_video 0", "onClose ggw_csj_video 0"), events.list);
    }

    @Test
    public void eventsAreReportedSignedWithTheUsersKeyOnlyWithALogin() {
        LoginResp resp = login();
        WebActivity web = web();
        Events events = new Events();
        ads.showBanner(web, slot("ggw_ylh_banner"), web.findViewById(R.id.adContent), events);
        Backend.await(() -> server.reports().size() >= 2);
        // Index 1 because the first report is the onStart.
        Map<String, String> cached = server.reports().get(1);
        assertEquals(asList(resp.user.id, "ggw_ylh_banner", "onCached"), asList(cached.get("userid"), cached.get("ggwid"), cached.get("event")));
        assertEquals(asList("onStart ggw_ylh_banner 0", "onCached ggw_ylh_banner 0"), events.list);

        // The click reaches events through wrapListener, yet the report count checked below stays
        // at 2.
        ads.wrapListener(null, events, null).onClick(slot("ggw_ylh_banner"), 0, "onADClicked");
        assertTrue(events.has("onClick ggw_ylh_banner"));
        Backend.Inbox inbox = new Backend.Inbox();
        ReportClient.report(inbox, "not-the-key", resp.user.id, "ggw_ylh_banner", "onClick", "", "0", "");
        // 200 is only the message code for a reply; the server's refusal is the ret 401 inside it.
        assertEquals(200, inbox.await(1).what);
        assertEquals(401, ((BaseResp) inbox.messages.get(0).obj).ret);
        // Neither the click nor the wrongly signed report was counted.
        assertEquals(2, server.reports().size());
    }

    @Test
    public void pickAdKeepsTheTypeLeavesOutExcludedAndWeighsByUserAge() {
        // No stored login yields null.
        assertNull(ads.pickAd(30, null));
        LoginResp resp = empty();
        ad("old", "lm", 30, 1, 0);
        ad("new", "lm", 30, 0, 1);
        ad("splash", "lm", 10, 5, 5);
        resp.user = new UserModel();
        // The user is not new: old has quanzhong 1 and new has 0, so only old is drawn.
        assertEquals(singleton("old"), drawn(() -> ads.pickAd(30, null).id));
        resp.user.isnew = 1;
        // isnew 1 switches to quanzhong_new, so only new is drawn.
        assertEquals(singleton("new"), drawn(() -> ads.pickAd(30, null).id));
        // Excluding new leaves old alone with quanzhong_new 0; as the only candidate it is still
        // drawn.
        assertEquals(singleton("old"), drawn(() -> ads.pickAd(30, new HashSet<String>(asList("new"))).id));
        // The type filter keeps splash as the only type 10 slot.
        assertEquals(singleton("splash"), drawn(() -> ads.pickAd(10, null).id));
        // No slot of type 20 gives null.
        assertNull(ads.pickAd(20, null));
    }

    @Test
    public void zeroWeightsAreNeverDrawnWhileOthersCountAndAllZeroDrawsEach() {
        empty();
        for (String id : new String[]{"a", "b", "c"}) ad(id, "lm", 30, 0, 0);
        // When every weight is zero, each slot can be drawn.
        assertEquals(new HashSet<String>(asList("a", "b", "c")), drawn(() -> ads.pickAd(30, null).id));

        GuanggaoLianmengModel zero = union("zero", 0, 0), old = union("old", 3, 0), young = union("new", 0, 7);
        List<GuanggaoLianmengModel> unions = asList(zero, old, young);
        // Flag 0 reads quanzhong, which is 0, 3 and 0, so only old is drawn.
        assertEquals(singleton(old), drawn(() -> ads.pickWeightedUnion(unions, 0)));
        // Flag 1 reads quanzhong_new, which is 0, 0 and 7, so only young is drawn.
        assertEquals(singleton(young), drawn(() -> ads.pickWeightedUnion(unions, 1)));
        // Both are zero under quanzhong_new, so either can come.
        assertEquals(new HashSet<GuanggaoLianmengModel>(asList(zero, old)), drawn(() -> ads.pickWeightedUnion(asList(zero, old), 1)));
        // A single union is returned even with zero weight.
        assertSame(zero, ads.pickWeightedUnion(asList(zero), 0));
        assertNull(ads.pickWeightedUnion(null, 0));
    }

    @Test
    public void unionsAreFoundForATypeAndForASlot() {
        GuanggaoLianmengModel csj = union("lm_csj", 1, 1), ylh = union("lm_ylh", 1, 1);
        LoginResp resp = empty();
        GuanggaoweiModel banner = ad("b", "LM_CSJ", 30, 1, 1), splash = ad("s", "lm_ylh", 10, 1, 1);
        resp.guanggaoLianmengList = asList(csj, ylh);
        // The type 30 slot's network "LM_CSJ" still finds union lm_csj by type.
        assertEquals(asList(csj), ads.getUnionsForType(30, resp));
        assertEquals(asList(ylh), ads.getUnionsForType(10, resp));
        assertTrue(ads.getUnionsForType(5, resp).isEmpty());
        assertTrue(ads.getUnionsForType(30, null).isEmpty());
        assertSame(ylh, ads.findUnionForModel(splash, resp.guanggaoLianmengList));
        // findUnionForModel does not match "LM_CSJ" to lm_csj, unlike the type lookup above.
        assertNull(ads.findUnionForModel(banner, resp.guanggaoLianmengList));
    }

    @Test
    public void fetchAdsFallsBackToTheLastStoredConfig() {
        server.stop();
        server = null;
        // With the server gone and nothing saved, the fetch has nothing to fall back on.
        assertEquals(asList("onError cache"), fetch().list);
        PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putString("selfad_result", "{\"bannerList\":[{\"id\":\"kept\",\"title\":\"上次的推广\"}]}").commit();
        // The saved config is used when the server cannot be reached.
        assertEquals(asList("onSuccess cache"), fetch().list);
        // Shows the saved banner; its title view is found by tag.
        assertTrue(SelfAd.showBanner(box, null));
        assertEquals("上次的推广", ((TextView) box.findViewWithTag("title")).getText().toString());
    }

    @Test
    public void bannersAreSortedFilteredAndRotateAcrossARestartAndATapOpensTheUrl() throws Exception {
        assertEquals(asList("onSuccess cache"), fetch().list);
        // The fetch sends SelfAd's uuid as geekappuuid.
        assertEquals(SelfAd.getUuid(), server.lastParams("api/common/ads").get("geekappuuid"));
        String pkg = ctx.getPackageName();
        // Four banners: late with order 2, early with order 1, off with state 0, and own with this
        // app's package; only early and late remain, early first.
        assertTrue(SelfAd.parseAdConfig("{\"bannerList\":[{\"id\":\"late\",\"order\":2},{\"id\":\"early\",\"order\":1},"
                + "{\"id\":\"off\",\"order\":0,\"state\":0},{\"id\":\"own\",\"order\":0,\"packageName\":\"" + pkg + "\"}]}", pkg));
        Events events = new Events();
        // Starts the rotation as a fresh process would.
        restart();
        for (int i = 0; i < 4; i++) {
            // The rotation goes on across the restart: the fourth show is late, not early again.
            if (i == 3) restart();
            SelfAd.showBanner(box, events);
        }
        // The box holds the last banner shown, late, so the click reports that one.
        box.getChildAt(0).performClick();
        assertEquals(asList("onShown early", "onShown late", "onShown early", "onShown late", "onClicked late"), events.list);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The opened link carries the uuid as geekappuuid.
        assertEquals("http://www.adserver.example/?geekappuuid=" + SelfAd.getUuid(), opened.getDataString());
    }

    @Test
    public void splashCountsDownThreeSecondsOrClosesAtOnceAndNeedsAPicture() {
        fetch();
        Events events = new Events();
        SelfAd.showSplash(box, events);
        idle(2);
        // After two of the three seconds, the countdown reads one second left.
        assertEquals("1S", ((TextView) box.findViewWithTag("close")).getText().toString());
        assertEquals(asList("onShown sa_splash_1"), events.list);
        // The third second ends the splash with onLoaded.
        idle(1);
        SelfAd.showSplash(box, events);
        // The close click ends the second splash at once with onLoaded.
        box.findViewWithTag("close").performClick();
        assertEquals(asList("onShown sa_splash_1", "onLoaded sa_splash_1", "onShown sa_splash_1", "onLoaded sa_splash_1"), events.list);
        idle(5);
        // No timer of the closed splash fires later.
        assertEquals(4, events.list.size());

        // A splash with no pic cannot be shown.
        SelfAd.parseAdConfig("{\"splashList\":[{\"id\":\"nopic\"}]}", ctx.getPackageName());
        Events noPicture = new Events();
        SelfAd.showSplash(box, noPicture);
        idle(5);
        assertEquals(asList("onError pic url is null"), noPicture.list);
    }

    @Test
    public void unionProviderTellsBannerEventsAndLaunchesOnceFromItsSplash() {
        fetch();
        UnionAdProvider provider = new UnionAdProvider();
        GuanggaoweiModel model = new GuanggaoweiModel();
        model.id = "ggw_geek";
        WebActivity web = web();
        ViewGroup content = web.findViewById(R.id.adContent);
        Events events = new Events();
        provider.showBanner(web, model, content, events);
        content.getChildAt(0).performClick();
        // The banner reports onShow before onStart, then onClick on the tap.
        assertEquals(asList("onShow ggw_geek 0", "onStart ggw_geek 0", "onClick ggw_geek 0"), events.list);
        // Drops the activity the click opened, so the launch check below sees only the splash's
        // launch.
        shadowOf(web).getNextStartedActivity();

        Intent next = new Intent(ctx, MainActivity.class);
        provider.showBannerThenLaunch(web, model, null, next, events);
        // With no container: error -1, at index 3 after the three banner events, and the next
        // screen still launches once.
        assertEquals("onError ggw_geek -1", events.list.get(3));
        assertLaunchedOnce(web);

        WebActivity closing = web();
        provider.showBannerThenLaunch(closing, model, closing.findViewById(R.id.adContent), next, events);
        closing.findViewById(R.id.adContent).findViewWithTag("close").performClick();
        assertLaunchedOnce(closing);
    }

    @Test
    public void adLauncherShowsTheSplashAndTheBanner() {
        fetch();
        // Null arguments are accepted; the splash puts a view tagged "pic" into box.
        AdLauncher.showSplashAd(null, box, null);
        assertNotNull(box.findViewWithTag("pic"));
        AdLauncher.showBannerAd(null, box, null);
        assertNotNull(box.findViewWithTag("title"));
    }
}
