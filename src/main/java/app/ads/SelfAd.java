/*
 * Fetches an ad configuration as JSON over HTTP on a single background thread, parses it into
 * banner and splash lists sorted by order, and stores the raw JSON in default shared preferences
 * as a fallback when a later fetch returns nothing. showBanner and showSplash go through those
 * lists in turn, using an index saved in preferences so the rotation carries on across launches.
 * Each inflates a layout and wires clicks to open the ad URL with the stored uuid appended. All
 * state is static and shared. fetchAds (or init) must run and finish parsing before the show
 * methods have ads, and it also sets the context that loadAdLists uses to write the cache.
 * loadAdLists, showBanner and showSplash are static synchronized, so they share the class lock and
 * a list is never read while it is being rebuilt.
 */
package app.ads;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.seltelor.ad.R;

import com.bumptech.glide.Glide;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelfAd {
    private static final String CLIENT_TYPE = "android";
    private static final int AD_VERSION = 2;
    /**
     * Rebuilt by loadAdLists and read by showBanner. It holds only active entries, sorted
     * ascending by order.
     */
    private static List<AdInfo> bannerList = new ArrayList<AdInfo>();
    private static List<AdInfo> splashList = new ArrayList<AdInfo>();
    /**
     * Set only by fetchAds. loadAdLists reads it to write the cache, so parsing before fetchAds
     * cannot store the result.
     */
    private static Context appContext;
    /**
     * A single thread, so overlapping fetchAds calls run their requests one after another in
     * submission order.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    private static final String ADS_URL = "http://console.adserver.example/api/common/ads";
    private static String packageName = "";
    private static String uuid = "";
    /**
     * -1 means the index has not yet been restored from preferences in this process. It is a
     * running counter, not a list position; the show methods reduce it modulo the list size.
     */
    private static int bannerIndex = -1;
    private static int splashIndex = -1;
    /**
     * Created by the latest showSplash on the calling thread. It is kept static so click handlers
     * can cancel a countdown that is still pending.
     */
    private static Handler handler = null;
    private static Runnable countdownRunnable = null;
    /**
     * Seconds left before the splash ends by itself. Each showSplash resets it to 3.
     */
    private static int countdown = 3;

    public static String getUuid() {
        return uuid;
    }

    public static String getPackageName() {
        return packageName;
    }

    /**
     * Returns true only if at least one banner or splash entry survives filtering.
     */
    public static boolean parseAdConfig(String configJson, String packageName) {
        return loadAdLists(configJson, packageName);
    }

    public static Handler getHandler() {
        return handler;
    }

    public static Runnable getCountdownRunnable() {
        return countdownRunnable;
    }

    public static int getCountdown() {
        return countdown;
    }

    /**
     * Post-decrement: it returns the value before lowering it. For example, it returns 3 and
     * leaves 2. The countdown runnable ignores the return value and reads getCountdown afterwards.
     */
    public static int decrementCountdown() {
        return countdown--;
    }

    private static List<AdInfo> getBannerList() {
        return bannerList;
    }

    private static List<AdInfo> getSplashList() {
        return splashList;
    }

    /**
     * @param context 上下文
     */
    public static void init(final Context context) {
        // Same as fetchAds with no callback, so the result is only logged.
        fetchAds(context, null);
    }

    /**
     * The callback runs on the executor thread, not the UI thread, so a callback that touches
     * views must switch threads itself.
     */
    public static void fetchAds(final Context context, final AdCallback callback) {
        try {
            // Keeps the application context rather than the caller's, because the static field
            // outlives any single screen.
            appContext = context.getApplicationContext();
            packageName = context.getPackageName();
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            // The uuid is generated once and saved, so every later fetch and every ad click link
            // sends the same id for this install.
            String savedUuid = sp.getString("selfad_uuid", "");
            if (TextUtils.isEmpty(savedUuid)) {
                uuid = UuidGenerator.generateUuid();
                sp.edit().putString("selfad_uuid", uuid).commit();
            } else {
                uuid = savedUuid;
            }
        } catch (Exception e) {
            // Only logged. The request below still runs with whatever uuid and package name the
            // fields already hold.
            AdLog.logError(e.getMessage());
        }

        // The request runs off the caller's thread because Android does not allow network access
        // on the main thread.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                InputStream is = null;
                BufferedReader br = null;
                String result = "";
                // Stays empty if any step below throws, and an empty result selects the cached
                // configuration in the finally block.
                try {
                    //创建URL
                    URL url = new URL(ADS_URL + "?geekappuuid=" + getUuid()
                            + "&clienttype=" + CLIENT_TYPE
                            + "&version_ad=" + AD_VERSION
                            + "&lang=" + DeviceInfo.getLanguage()
                            + "&country=" + DeviceInfo.getCountry()
                            + "&package=" + getPackageName()
                            + "&version=" + DeviceInfo.getVersionCode(context)
                            + "&sdk=" + DeviceInfo.getSdkVersion()
                            + "&brand=" + DeviceInfo.getBrand()
                            + "&model=" + DeviceInfo.getModel());
                    // The query string carries the uuid, client type, ad format version, language,
                    // country, package, app version code, SDK level, brand and model.
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setReadTimeout(10000);
                    conn.setConnectTimeout(10000);

                    // 设置请求头  
                    conn.setDoOutput(false);
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    conn.setRequestProperty("accept", "*/*");
                    conn.setRequestProperty("connection", "Keep-Alive");
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; selfad " + DeviceInfo.getVersionCode(context) + "; Android " + DeviceInfo.getSdkVersion() + ")");
                    conn.connect();

                    // 获取响应输入流对象  
                    is = conn.getInputStream();

                    br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                    String temp = "";

                    // 循环读取流  
                    while ((temp = br.readLine()) != null) {
                        // readLine strips line breaks, so the body is joined into one line before
                        // it is parsed as JSON.
                        result += temp;
                    }
                } catch (Exception e) {
                    AdLog.logError(e.getMessage());
                } finally {
                    // 没有读到结果时使用上次缓存的配置
                    if (TextUtils.isEmpty(result)) {
                        try {
                            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                            String configJson = sp.getString("selfad_result", "");
                            // An empty or missing cache makes the parse return false, which leads
                            // to onError.
                            if (parseAdConfig(configJson, getPackageName())) {
                                if (callback != null) {
                                    callback.onSuccess("cache");
                                }
                            } else {
                                if (callback != null) {
                                    callback.onError("cache");
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        if (parseAdConfig(result, getPackageName())) {
                            if (callback != null) {
                                callback.onSuccess("cache");
                            }
                        } else {
                            if (callback != null) {
                                callback.onError("cache");
                            }
                        }
                    }

                    // The streams and connection are closed only after parsing and the callback
                    // have run, and close errors are ignored.
                    try {
                        if (br != null) {
                            br.close();
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (Exception e) {
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    /**
     * Empty input returns false before the lists are cleared, so ads already loaded stay in place.
     * Both lists are rebuilt from scratch for each configuration.
     */
    private static synchronized boolean loadAdLists(String configJson, String excludePackage) {
        if (TextUtils.isEmpty(configJson)) {
            AdLog.logError("ad configJson is null");
            return false;
        }

        JSONObject jo;
        try {
            // Clearing happens before parsing. If the JSON throws part way, the lists keep only
            // the entries added so far, and the cache is not rewritten because the store step is
            // skipped.
            bannerList.clear();
            splashList.clear();
            jo = new JSONObject(configJson);
            JSONArray ja = null;
            // A missing key leaves ja null, and this list stays empty.
            if (jo.has("bannerList")) {
                ja = jo.getJSONArray("bannerList");
            }
            if (ja != null) {
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject item = ja.getJSONObject(i);
                    AdInfo m = new AdInfo();
                    // Missing fields get placeholders. Order defaults to 100, placing the entry
                    // after any with a lower order, and state defaults to 1, so an entry counts as
                    // active unless state is exactly 0.
                    m.id = (item.has("id") ? item.getString("id") : "");
                    m.title = (item.has("title") ? item.getString("title") : "TITLE");
                    m.pic = (item.has("pic") ? item.getString("pic") : "");
                    m.url = (item.has("url") ? item.getString("url") : "http://www.adserver.example/");
                    m.packageName = (item.has("packageName") ? item.getString("packageName") : "");
                    m.intro = (item.has("intro") ? item.getString("intro") : "INTRO");
                    m.order = (item.has("order") ? item.getInt("order") : 100);
                    m.state = (item.has("state") ? item.getInt("state") : 1);
                    // Entries with state 0 are dropped. Entries whose packageName equals
                    // excludePackage, ignoring case, are also skipped. fetchAds passes the app's
                    // own package, so the app never shows an ad for itself.
                    if (m.state != 0) {
                        if (excludePackage != null && m.packageName != null && excludePackage.equalsIgnoreCase(m.packageName)) {
                            continue;
                        }
                        bannerList.add(m);
                    }
                }
            }
            // Sorts ascending by order. Collections.sort is stable, so for orders 5, 100, 1, 5 the
            // result is 1, 5, 5, 100, with the two 5s keeping their JSON order.
            if (bannerList.size() > 1) {
                Collections.sort(bannerList, new Comparator<AdInfo>() {
                    @Override
                    public int compare(AdInfo s, AdInfo e) {
                        return s.order - e.order;
                    }
                });
            }

            // Reset so that a missing splashList key cannot reuse the banner array.
            ja = null;
            if (jo.has("splashList")) {
                ja = jo.getJSONArray("splashList");
            }
            if (ja != null) {
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject item = ja.getJSONObject(i);
                    AdInfo m = new AdInfo();
                    m.id = (item.has("id") ? item.getString("id") : "");
                    m.title = (item.has("title") ? item.getString("title") : "TITLE");
                    m.pic = (item.has("pic") ? item.getString("pic") : "");
                    m.url = (item.has("url") ? item.getString("url") : "http://www.adserver.example/");
                    m.packageName = (item.has("packageName") ? item.getString("packageName") : "");
                    m.intro = (item.has("intro") ? item.getString("intro") : "INTRO");
                    m.order = (item.has("order") ? item.getInt("order") : 100);
                    m.state = (item.has("state") ? item.getInt("state") : 1);
                    if (m.state != 0) {
                        if (excludePackage != null && m.packageName != null && excludePackage.equalsIgnoreCase(m.packageName)) {
                            continue;
                        }
                        splashList.add(m);
                    }
                }
            }
            if (splashList.size() > 1) {
                Collections.sort(splashList, new Comparator<AdInfo>() {
                    @Override
                    public int compare(AdInfo s, AdInfo e) {
                        return s.order - e.order;
                    }
                });
            }

            //store last result
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(appContext);
            sp.edit().putString("selfad_result", configJson).commit();

            if (bannerList.size() > 0 || splashList.size() > 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            AdLog.logError(e.getMessage());
        }
        return false;
    }

    /**
     * Returns false and calls onError when there is no parent, no ad, or when building the view
     * throws. On success it replaces the parent's children with the new banner.
     */
    public static synchronized boolean showBanner(final ViewGroup parent, final AdCallback callback) {
        if (parent == null) {
            AdLog.logError("parent view is null");
            if (callback != null) {
                callback.onError("parent view is null");
            }
            return false;
        }
        if (bannerList.size() <= 0) {
            AdLog.logError("has no ads");
            if (callback != null) {
                callback.onError("has no ads");
            }
            return false;
        }
        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(parent.getContext());
            // The saved index is read only once per process. After that the in-memory counter is
            // used.
            if (bannerIndex < 0) {
                bannerIndex = sp.getInt("selfad_currentBannerIndex", -1);
            }
            AdViewHolder holder = new AdViewHolder();
            holder.view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_selfad_banner, null);
            // Child views are found by tag, so the layout must tag them "title", "intro", "adtip"
            // and "close". Only close is null-checked; a missing title, intro or adtip tag throws
            // here, and the catch reports it through onError.
            holder.titleView = holder.view.findViewWithTag("title");
            holder.introView = holder.view.findViewWithTag("intro");
            holder.adTipView = holder.view.findViewWithTag("adtip");
            holder.closeView = holder.view.findViewWithTag("close");
            // Closing only hides the banner. It stays attached to the parent until the next
            // showBanner removes it.
            if (holder.closeView != null) {
                holder.closeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.view.setVisibility(View.GONE);
                    }
                });
            }

            // Increment, then wrap. For example, a saved 4 with 3 ads gives 5, which is index 2;
            // the next call gives 6, which is index 0.
            bannerIndex++;
            int index = (bannerIndex % bannerList.size());
            final AdInfo adInfo = bannerList.get(index);
            // Text is treated as HTML only when it contains both '<' and '>'. Otherwise it is
            // shown as plain text.
            if (adInfo.title.indexOf('<') >= 0 && adInfo.title.indexOf('>') >= 0) {
                holder.titleView.setText(Html.fromHtml(adInfo.title));
            } else {
                holder.titleView.setText(adInfo.title);
            }
            if (adInfo.intro.indexOf('<') >= 0 && adInfo.intro.indexOf('>') >= 0) {
                holder.introView.setText(Html.fromHtml(adInfo.intro));
            } else {
                holder.introView.setText(adInfo.intro);
            }

            // The tip is in Chinese only when the language is zh. A Chinese country setting alone
            // does not switch it.
            String lang = DeviceInfo.getLanguage();
            if (lang != null && lang.equalsIgnoreCase("zh")) {
                holder.adTipView.setText("广告");
            } else {
                holder.adTipView.setText("AD");
            }

            parent.removeAllViews();
            parent.addView(holder.view);

            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // An empty URL or "#" makes the click do nothing, and onClicked is not
                        // reported.
                        if (TextUtils.isEmpty(adInfo.url) || adInfo.url.equals("#")) {
                            AdLog.logMessage("url is null");
                            return;
                        } else if (adInfo.url.startsWith("http:") || adInfo.url.startsWith("https:")) {
                            String adUrl = null;
                            if (adInfo.url.indexOf('?') > 0) {
                                adUrl = adInfo.url + "&geekappuuid=" + getUuid();
                            } else {
                                adUrl = adInfo.url + "?geekappuuid=" + getUuid();
                            }
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(adUrl));
                            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the parent's
                            // context is not an Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//设置Intent的新Task
                            parent.getContext().startActivity(intent);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(adInfo.url));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//设置Intent的新Task
                            parent.getContext().startActivity(intent);
                        }

                        // Reported only after the activity starts. If startActivity throws,
                        // onClicked is skipped.
                        if (callback != null) {
                            callback.onClicked(adInfo);
                        }
                    } catch (Exception e) {
                        AdLog.logError(e.getMessage());
                    }
                }
            });

            //store to recover
            sp.edit().putInt("selfad_currentBannerIndex", bannerIndex).commit();

            if (callback != null) {
                callback.onShown(adInfo);
            }
        } catch (Exception e) {
            AdLog.logError(e.getMessage());
            if (callback != null) {
                callback.onError(e.getMessage());
            }
            return false;
        }

        return true;
    }

    /**
     * Shows one splash ad full-size in the parent and starts a 3-second countdown. Close, the
     * countdown's end, and a click on an ad with no URL all report the end through onLoaded.
     */
    public static synchronized boolean showSplash(final ViewGroup parent, final AdCallback callback) {
        if (parent == null) {
            AdLog.logError("parent view is null");
            if (callback != null) {
                callback.onError("parent view is null");
            }
            return false;
        }
        if (splashList.size() <= 0) {
            AdLog.logError("has no ads");
            if (callback != null) {
                callback.onError("has no ads");
            }
            return false;
        }
        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(parent.getContext());
            if (splashIndex < 0) {
                splashIndex = sp.getInt("selfad_currentSplashIndex", -1);
            }
            // The counter moves forward before the picture check. If the picture URL is empty, the
            // method returns with the in-memory counter already advanced but not saved.
            splashIndex++;
            int index = (splashIndex % splashList.size());
            final AdInfo adInfo = splashList.get(index);

            final AdViewHolder holder = new AdViewHolder();
            holder.view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_selfad_splash, null);
            // Tags "pic", "adtip" and "close" are required. closeView is used without a null
            // check, so a missing tag is caught and reported through onError.
            holder.picView = holder.view.findViewWithTag("pic");
            holder.adTipView = holder.view.findViewWithTag("adtip");
            holder.closeView = holder.view.findViewWithTag("close");
            holder.closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancels any pending tick so onLoaded is not reported a second time by the
                    // countdown.
                    if (getHandler() != null) {
                        getHandler().removeCallbacks(getCountdownRunnable());
                    }
                    if (callback != null) {
                        callback.onLoaded(adInfo);
                    }
                }
            });

            String lang = DeviceInfo.getLanguage();
            if (lang != null && lang.equalsIgnoreCase("zh")) {
                holder.adTipView.setText("广告");
            } else {
                holder.adTipView.setText("AD");
            }

            // Glide loads the picture asynchronously, so the method returns before the image
            // appears. A load failure does not reach the callback.
            if (!TextUtils.isEmpty(adInfo.pic)) {
                // 加载广告图片到picView
                Glide.with(parent.getContext()).load(adInfo.pic).into(holder.picView);
            } else {
                AdLog.logError("pic url is null");
                if (callback != null) {
                    callback.onError("pic url is null");
                }
                return false;
            }

            parent.removeAllViews();
            // MATCH_PARENT on both axes makes the splash fill the parent.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            parent.addView(holder.view, lp);

            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // With no URL, a click ends the splash through onLoaded instead of opening
                        // anything.
                        if (TextUtils.isEmpty(adInfo.url) || adInfo.url.equals("#")) {
                            if (callback != null) {
                                callback.onLoaded(adInfo);
                            }
                            AdLog.logMessage("url is null");
                            return;
                        }
                        // Clicking stops the auto-close and relabels close as a skip button, so
                        // the splash stays until the user taps close.
                        if (getHandler() != null) {
                            getHandler().removeCallbacks(getCountdownRunnable());
                            String lang = DeviceInfo.getLanguage();
                            if (lang != null && lang.equalsIgnoreCase("zh")) {
                                holder.closeView.setText("点击跳过");
                            } else {
                                holder.closeView.setText("Skip");
                            }
                        }
                        // Unlike the banner, onClicked fires before the activity starts, so it is
                        // reported even if the launch fails.
                        if (callback != null) {
                            callback.onClicked(adInfo);
                        }
                        if (adInfo.url.startsWith("http:") || adInfo.url.startsWith("https:")) {
                            String adUrl = null;
                            if (adInfo.url.indexOf('?') > 0) {
                                adUrl = adInfo.url + "&geekappuuid=" + getUuid();
                            } else {
                                adUrl = adInfo.url + "?geekappuuid=" + getUuid();
                            }
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(adUrl));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//设置Intent的新Task
                            parent.getContext().startActivity(intent);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(adInfo.url));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//设置Intent的新Task
                            parent.getContext().startActivity(intent);
                        }
                    } catch (Exception e) {
                        AdLog.logError(e.getMessage());
                    }
                }
            });

            //store to recover
            sp.edit().putInt("selfad_currentSplashIndex", splashIndex).commit();

            if (callback != null) {
                callback.onShown(adInfo);
            }

            //自动跳过
            if (handler != null) {
                handler.removeCallbacks(countdownRunnable);
            }
            handler = new Handler();
            // Each tick lowers the count and shows it. From 3: after 1 s the label reads "2S",
            // after 2 s "1S", and after 3 s the count reaches 0 and onLoaded fires. Each tick
            // reposts the runnable through the static getters.
            countdownRunnable = new Runnable() {
                @Override
                public void run() {
                    decrementCountdown();
                    if (getCountdown() <= 0 || holder.closeView == null) {
                        if (callback != null) {
                            callback.onLoaded(adInfo);
                        }
                        return;
                    }
                    holder.closeView.setText(getCountdown() + "S");
                    getHandler().postDelayed(getCountdownRunnable(), 1000);
                }
            };
            // Reset after the runnable is built and before the first post, so each splash starts
            // from 3 even if a previous countdown was cut short.
            countdown = 3;
            handler.postDelayed(countdownRunnable, 1000);
        } catch (Exception e) {
            AdLog.logError(e.getMessage());
            if (callback != null) {
                callback.onError(e.getMessage());
            }
            return false;
        }

        return true;
    }
}
