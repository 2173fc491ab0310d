/*
 * Keeps the ad server base URL and the application context, and on refresh logs the device in at
 * that server on one background thread. A successful LoginResp is handed to the main thread and
 * stored in AppStore under "LoginResp". Each union it lists is then initialised through the
 * AdManager provider that its name maps to. init must run before refresh, and refresh with no host
 * or no context does nothing. A union already initialised in the previously stored response is not
 * initialised again, and this carries over every later refresh.
 */
package app.common.core.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.ads.core.AppStore;
import app.ads.manager.AdManager;
import app.ads.provider.AdProvider;
import app.constants2.ChannelConfig;
import app.constants2.StatusCodes;
import app.util.DeviceIdUtil;
import app.util.HttpUtil;
import app.util.JsonUtil;

import cn.seltelor.ad.models.GuanggaoLianmengModel;
import cn.seltelor.ad.models.LoginResp;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 广告服务器配置：保存广告服务器地址，refresh 时以设备登录广告服务器，
 * 把 LoginResp 存入 AppStore，并初始化其中的每个广告联盟。
 */
public class AdHostConfig {
    public static final String loginPath = "api/login";
    /**
     * Application context only, so holding it statically does not keep an Activity alive.
     */
    private static Context appContext;
    private static String host = "";
    /**
     * Logins run one after another on this single thread.
     */
    private static Executor executor = Executors.newSingleThreadExecutor();

    public static void init(Context context, String host) {
        AdHostConfig.appContext = context.getApplicationContext();
        if (host != null && host.length() > 0 && !host.endsWith("/")) {
            host = host + "/";
        }
        AdHostConfig.host = host;
    }

    public static String getHost() {
        return host;
    }

    public static void refresh() {
        // Snapshot taken on the calling thread, so a later init does not change the URL of a login
        // already queued.
        final String baseUrl = host;
        final Context context = appContext;
        if (TextUtils.isEmpty(baseUrl) || context == null) {
            return;
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // deviceid and channel are URL-encoded; the package name and platform are sent
                    // as they are.
                    String content = "deviceid=" + URLEncoder.encode(DeviceIdUtil.getDeviceId(context), "UTF-8")
                            + "&package_name=" + context.getPackageName()
                            + "&channel=" + URLEncoder.encode(ChannelConfig.channel, "UTF-8")
                            + "&clienttype=" + ChannelConfig.platform;
                    String result = HttpUtil.httpPost(baseUrl + loginPath, content);
                    // An empty reply, a null parse result or a ret other than statusOk leaves the
                    // stored LoginResp as it was.
                    if (TextUtils.isEmpty(result)) {
                        return;
                    }
                    final LoginResp resp = JsonUtil.fromJson(result, LoginResp.class);
                    if (resp == null || resp.ret != StatusCodes.statusOk) {
                        return;
                    }
                    // Union setup is posted to the main looper, so the AppStore write and the
                    // provider initUnion calls happen on the main thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            initUnions(context, resp);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 保存 LoginResp，按优先级初始化各广告联盟；上一次已初始化的联盟不再初始化。
     */
    private static void initUnions(Context context, LoginResp resp) {
        // Read before the overwrite below, so the earlier response can still be compared with the
        // new one.
        LoginResp last = (LoginResp) AppStore.getInstance().getValue("LoginResp");
        // Stored even when the response lists no unions, so such a response still replaces the
        // previous one.
        AppStore.getInstance().setValue("LoginResp", resp);
        if (resp.guanggaoLianmengList == null) {
            return;
        }
        // Sorting a copy keeps resp.guanggaoLianmengList in its received order; the elements
        // themselves are shared, so their isInit flags change in place.
        List<GuanggaoLianmengModel> unions = new ArrayList<GuanggaoLianmengModel>(resp.guanggaoLianmengList);
        Collections.sort(unions);
        for (GuanggaoLianmengModel union : unions) {
            // Matching is by non-null id: if the last response had id "u1" with isInit true and
            // the new one lists "u1" again, the new entry is marked initialised and skipped.
            if (last != null && last.guanggaoLianmengList != null) {
                for (GuanggaoLianmengModel old : last.guanggaoLianmengList) {
                    if (old.isInit && old.id != null && old.id.equals(union.id)) {
                        union.isInit = true;
                    }
                }
            }
            // A name with no mapping gives null, so that union is left uninitialised.
            AdProvider provider = providerFor(union.name);
            if (provider != null && !union.isInit) {
                provider.initUnion(context, union);
                // Marked after initUnion so that the next refresh sees this union as done.
                union.isInit = true;
            }
        }
    }

    /**
     * Exact string match on the union's name; anything else, including null, maps to no provider.
     */
    private static AdProvider providerFor(String name) {
        if ("穿山甲".equals(name)) {
            return AdManager.getInstance().primaryProvider;
        } else if ("优量汇".equals(name)) {
            return AdManager.getInstance().tencentProvider;
        } else if ("geekappad".equals(name)) {
            return AdManager.getInstance().seltelorProvider;
        }
        return null;
    }
}
