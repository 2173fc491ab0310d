/*
 * Routes ad requests for a slot model to one of three network providers by the model's gglmname,
 * and picks slot models by type and weight from the LoginResp held in AppStore. Banner,
 * interstitial, feed and video loads wrap the caller's listener with wrapListener. That wrapper
 * reports every event through ReportClient, and on a first error it picks another slot of a fixed
 * type with pickAdExcluding and calls the same private method once more with retried set. The
 * banner-then-launch path instead falls back to a delayed launch of the next screen. The
 * singleton, its providers, its Handler and a static Random persist across all calls.
 */
package app.ads.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.ViewGroup;

import app.ads.core.AppStore;
import ad.pangle.PrimaryProvider;
import app.ads.tencent.TencentAdProvider;
import app.ads.union.UnionAdProvider;
import app.ads.provider.AdListener;
import app.ads.provider.AdProvider;
import app.ads.core.report.ReportClient;
import app.util.LogUtil;
import app.util.ToastUtil;

import cn.seltelor.ad.models.GuanggaoLianmengModel;
import cn.seltelor.ad.models.GuanggaoweiModel;
import cn.seltelor.ad.models.LoginResp;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

/**
 * 广告管理器，按广告联盟分发广告的加载与展示
 */
public class AdManager implements AdProvider {
    /**
     * Created on the first getInstance call and then returned to every caller; nothing resets it,
     * so the providers and Handler live as long as the process.
     */
    private static AdManager mInstance;

    // 随机数生成器
    private static Random random = new Random();

    // 用于延迟任务的Handler
    private Handler handler = new Handler();

    // 广告位类型常量
    public static final int TYPE_0 = 0;
    /**
     * Compared with each slot's type field in getAdsByType; the retry paths draw interstitials
     * from TYPE_0, videos from TYPE_5, feeds from TYPE_20 and banners from TYPE_30.
     */
    public static final int TYPE_5 = 5;
    public static final int TYPE_10 = 10;
    public static final int TYPE_20 = 20;
    public static final int TYPE_30 = 30;

    // 广告平台提供者
    public final PrimaryProvider primaryProvider = new PrimaryProvider();
    /**
     * One instance of each provider is kept for the manager's lifetime and reused by every
     * dispatch that names the field.
     */
    public final UnionAdProvider seltelorProvider = new UnionAdProvider();
    public final TencentAdProvider tencentProvider = new TencentAdProvider();

    /**
     * Used by the failure callbacks in showBannerThenLaunch; it only hands the activity and intent
     * to the given manager's postStartActivity, so the same two-second delay and finishing check
     * apply.
     */
    public static void launchActivityDelayed(AdManager manager, Activity activity, Intent intent) {
        manager.postStartActivity(activity, intent);
    }

    /**
     * 获取单例实例
     */
    public static AdManager getInstance() {
        // The first call also builds the Handler field, which the no-argument Handler constructor
        // binds to the calling thread's Looper, so that first call must come from a thread that
        // has one, normally the main thread.
        if (mInstance == null) { mInstance = new AdManager(); }
        return mInstance;
    }

    /**
     * 延迟启动新Activity并关闭当前Activity
     */
    private void postStartActivity(Activity activity, Intent intent) {
        // The runnable runs on the Handler's thread after 2000 ms, so the current screen stays
        // visible for two seconds before the intent starts; the activity is captured and held
        // until then.
        this.handler.postDelayed(new Runnable() {
            @Override public void run() {
                // The activity may already be finishing by then, when the provider has launched the
                // intent itself on a failure; it is then left alone.
                if (activity != null && !activity.isFinishing()) {
                    activity.startActivity(intent);
                    // finish() comes after startActivity, so the next screen is already requested
                    // when this one closes and back navigation will not return here.
                    activity.finish();
                }
            }
        }, 2000);
    }

    /**
     * 广告出错时的回调接口
     */
    public interface FailureCallback {
        /**
         * Called by wrapListener's onError after the caller's own listener has been told, with the
         * model that failed; the manager uses it to retry with another slot or to open the next
         * screen.
         */
        void onResult(GuanggaoweiModel guanggaoweiModel, int errorCode, String msg);
    }

    /**
     * 显示Banner广告
     */
    @Override
    public void showBanner(final Activity activity, GuanggaoweiModel guanggaoweiModel, final ViewGroup adContainer, AdListener adListener) {
        // The public entry always passes retried as false, so one retry is allowed.
        showBanner(activity, guanggaoweiModel, adContainer, adListener, false);
    }

    /**
     * 显示Banner广告；retried 为 true 时是失败后的重试，不再重试
     */
    private void showBanner(final Activity activity, GuanggaoweiModel guanggaoweiModel, final ViewGroup adContainer, AdListener adListener, boolean retried) {
        // 检查guanggaoweiModel是否为null，避免NullPointerException
        if (guanggaoweiModel == null) {
            // A null model also arrives here when a retry found no other slot of the type, so a
            // failed banner with no alternative ends with this debug toast and no further listener
            // call.
            ToastUtil.showDebugToast(activity, "guanggaoweiModel is null!");
            return;
        }
        // LoginResp is read fresh on each call and captured by the wrapped listener, so reports
        // carry the user logged in when the request began; a null LoginResp or user only skips
        // reporting.
        LoginResp loginResp = (LoginResp) AppStore.getInstance().getValue("LoginResp");

        // A switch on a String throws NullPointerException when gglmname is null; a name matching
        // no case does nothing, and the caller's listener never hears back.
        switch (guanggaoweiModel.gglmname) {
            // On a retry the callback is null, so a second failure is only reported and forwarded.
            // Otherwise the failed id is excluded and a TYPE_30 slot is drawn, whatever the failed
            // model's type: with slots A (weight 3) and B (weight 1) where A failed, B is picked
            // and shown in the same container, even if B belongs to another network.
            case "穿山甲": this.primaryProvider.showBanner(activity, guanggaoweiModel, adContainer, this.wrapListener(loginResp, adListener, retried ? null : new FailureCallback() {
                @Override public void onResult(GuanggaoweiModel failModel, int errCode, String errMsg) {
                    HashSet<String> excludedIds = new HashSet<>(); excludedIds.add(failModel.id);
                    GuanggaoweiModel retryModel = pickAdExcluding(TYPE_30, excludedIds);
                    showBanner(activity, retryModel, adContainer, adListener, true);
                }
            })); break;
            // Same single retry as the first case; only the failed id is excluded, so a retry can
            // land on another slot of this same network.
            case "优量汇": this.tencentProvider.showBanner(activity, guanggaoweiModel, adContainer, this.wrapListener(loginResp, adListener, retried ? null : new FailureCallback() {
                @Override public void onResult(GuanggaoweiModel failModel, int errCode, String errMsg) {
                    HashSet<String> excludedIds = new HashSet<>(); excludedIds.add(failModel.id);
                    GuanggaoweiModel retryModel = pickAdExcluding(TYPE_30, excludedIds);
                    showBanner(activity, retryModel, adContainer, adListener, true);
                }
            })); break;
            case "geekappad": this.seltelorProvider.showBanner(activity, guanggaoweiModel, adContainer, this.wrapListener(loginResp, adListener, retried ? null : new FailureCallback() {
                @Override public void onResult(GuanggaoweiModel failModel, int errCode, String errMsg) {
                    HashSet<String> excludedIds = new HashSet<>(); excludedIds.add(failModel.id);
                    GuanggaoweiModel retryModel = pickAdExcluding(TYPE_30, excludedIds);
                    showBanner(activity, retryModel, adContainer, adListener, true);
                }
            })); break;
        }
    }

    /**
     * 显示Banner广告后启动新Activity
     */
    @Override
    public void showBannerThenLaunch(final Activity activity, GuanggaoweiModel guanggaoweiModel, ViewGroup adContainer, final Intent intent, final AdListener adListener) {
        // 检查guanggaoweiModel是否为null，避免NullPointerException
        if (guanggaoweiModel == null) {
            // A null model still opens the next screen after the usual delay, so the flow never
            // stalls on a missing slot.
            ToastUtil.showDebugToast(activity, "guanggaoweiModel is null!");
            postStartActivity(activity, intent);
            return;
        }

        final LoginResp loginResp = (LoginResp) AppStore.getInstance().getValue("LoginResp");

        switch (guanggaoweiModel.gglmname) {
            // This case and the next pass a newly built provider rather than the field. Failure
            // never retries here; the callback schedules the delayed launch of intent instead.
            case "穿山甲": new PrimaryProvider().showBannerThenLaunch(activity, guanggaoweiModel, adContainer, intent, this.wrapListener(loginResp, adListener, new FailureCallback() {
                @Override public void onResult(GuanggaoweiModel failModel, int errCode, String errMsg) { AdManager.launchActivityDelayed(AdManager.this, activity, intent); }
            })); break;
            case "优量汇": new TencentAdProvider().showBannerThenLaunch(activity, guanggaoweiModel, adContainer, intent, this.wrapListener(loginResp, adListener, new FailureCallback() {
                @Override public void onResult(GuanggaoweiModel failModel, int errCode, String errMsg) { AdManager.launchActivityDelayed(AdManager.this, activity, intent); }
            })); break;
            case "geekappad": this.seltelorProvider.showBannerThenLaunch(activity, guanggaoweiModel, adContainer, intent, this.wrapListener(loginResp, adListener, new FailureCallback() {
                @Override public void onResult(GuanggaoweiModel failModel, int errCode, String errMsg) { AdManager.launchActivityDelayed(AdManager.this, activity, intent); }
            })); break;
            // Another network shows no ad, and the next screen still opens.
            default: postStartActivity(activity, intent); break;
        }
    }

    /**
     * 加载插屏广告
     */
    @Override
    public void loadInterstitial(final Activity activity, GuanggaoweiModel guanggaoweiModel, AdListener adListener) {
        // Starts with retried false, as the banner entry does.
        loadInterstitial(activity, guanggaoweiModel, adListener, false);
    }

    /**
     * 加载插屏广告；retried 为 true 时是失败后的重试，不再重试
     */
    private void loadInterstitial(final Activity activity, GuanggaoweiModel guanggaoweiModel, AdListener adListener, boolean retried) {
        // 检查guanggaoweiModel是否为null，避免NullPointerException
        if (guanggaoweiModel == null) {
            ToastUtil.showDebugToast(activity, "guanggaoweiModel is null!");
            return;
        }
        final LoginResp loginResp = (LoginResp) AppStore.getInstance().getValue("LoginResp");

        // Only the first two networks have cases; for any other name nothing loads and the
        // listener is not called.
        switch (guanggaoweiModel.gglmname) {
            case "穿山甲": 
                // The first failure retries once with a TYPE_0 slot, excluding only the failed id.
                this.primaryProvider.loadInterstitial(activity, guanggaoweiModel, this.wrapListener(loginResp, adListener, retried ? null : new FailureCallback() {
                    @Override public void onResult(GuanggaoweiModel failModel, int errCode, String errMsg) {
                        HashSet<String> excludedIds = new HashSet<>(); excludedIds.add(failModel.id);
                        GuanggaoweiModel retryModel = pickAdExcluding(TYPE_0, excludedIds);
                        loadInterstitial(activity, retryModel, adListener, true);
                    }
                })); 
                break;
            case "优量汇": 
                this.tencentProvider.loadInterstitial(activity, guanggaoweiModel, this.wrapListener(loginResp, adListener, retried ? null : new FailureCallback() {
                    @Override public void onResult(GuanggaoweiModel failModel, int errCode, String errMsg) {
                        HashSet<String> excludedIds = new HashSet<>(); excludedIds.add(failModel.id);
                        GuanggaoweiModel retryModel = pickAdExcluding(TYPE_0, excludedIds);
                        loadInterstitial(activity, retryModel, adListener, true);
                    }
                })); 
                break;
        }
    }

    /**
     * 显示Feed信息流广告
     */
    @Override
    public void showFeed(final Activity activity, GuanggaoweiModel guanggaoweiModel, ViewGroup adContainer, AdListener adListener) {
        showFeed(activity, guanggaoweiModel, adContainer, adListener, false);
    }

    /**
     * 显示Feed信息流广告；retried 为 true 时是失败后的重试，不再重试
     */
    private void showFeed(final Activity activity, GuanggaoweiModel guanggaoweiModel, final ViewGroup adContainer, AdListener adListener, boolean retried) {
        // 检查guanggaoweiModel是否为null，避免NullPointerException
        if (guanggaoweiModel == null) {
            ToastUtil.showDebugToast(activity, "guanggaoweiModel is null!");
            return;
        }
        final LoginResp loginResp = (LoginResp) AppStore.getInstance().getValue("LoginResp");

        // Only the first network has a case here; its single retry draws from TYPE_20 slots.
        switch (guanggaoweiModel.gglmname) {
            case "穿山甲": this.primaryProvider.showFeed(activity, guanggaoweiModel, adContainer, this.wrapListener(loginResp, adListener, retried ? null : new FailureCallback() {
                @Override public void onResult(GuanggaoweiModel failModel, int errCode, String errMsg) {
                    HashSet<String> excludedIds = new HashSet<>(); excludedIds.add(failModel.id);
                    GuanggaoweiModel retryModel = pickAdExcluding(TYPE_20, excludedIds);
                    showFeed(activity, retryModel, adContainer, adListener, true);
                }
            })); break;
        }
    }

    /**
     * 显示视频广告
     */
    @Override
    public void showVideo(Activity activity, GuanggaoweiModel guanggaoweiModel) {
        // 检查guanggaoweiModel是否为null，避免NullPointerException
        if (guanggaoweiModel == null) {
            ToastUtil.showDebugToast(activity, "showShipin guanggaoweiModel is null");
            return;
        }

        // No listener is passed, so nothing is reported for this call; only the first network is
        // handled.
        switch (guanggaoweiModel.gglmname) {
            case "穿山甲": 
                this.primaryProvider.showVideo(activity, guanggaoweiModel); 
                break;
        }
    }

    /**
     * 加载视频广告
     */
    @Override
    public void loadVideo(final Activity activity, GuanggaoweiModel guanggaoweiModel, AdListener adListener) {
        loadVideo(activity, guanggaoweiModel, adListener, false);
    }

    /**
     * 加载视频广告；retried 为 true 时是失败后的重试，不再重试
     */
    private void loadVideo(final Activity activity, GuanggaoweiModel guanggaoweiModel, AdListener adListener, boolean retried) {
        // 检查guanggaoweiModel是否为null，避免NullPointerException
        if (guanggaoweiModel == null) {
            ToastUtil.showDebugToast(activity, "guanggaoweiModel is null!");
            return;
        }
        final LoginResp loginResp = (LoginResp) AppStore.getInstance().getValue("LoginResp");

        switch (guanggaoweiModel.gglmname) {
            case "穿山甲": 
                // A failed load retries once with a TYPE_5 slot, excluding the failed id.
                this.primaryProvider.loadVideo(activity, guanggaoweiModel, this.wrapListener(loginResp, adListener, retried ? null : new FailureCallback() {
                    @Override public void onResult(GuanggaoweiModel failModel, int errCode, String errMsg) {
                        HashSet<String> excludedIds = new HashSet<>(); excludedIds.add(failModel.id);
                        GuanggaoweiModel retryModel = pickAdExcluding(TYPE_5, excludedIds);
                        loadVideo(activity, retryModel, adListener, true);
                    }
                })); 
                break;
        }
    }

    /**
     * 显示激励视频广告
     */
    @Override
    public void showRewardVideo(Activity activity, GuanggaoweiModel guanggaoweiModel) {
        // 检查guanggaoweiModel是否为null，避免NullPointerException
        if (guanggaoweiModel == null) {
            ToastUtil.showDebugToast(activity, "showShipinJili guanggaoweiModel is null");
            return;
        }

        // No listener is passed, so reward and error events of this path are not reported by the
        // manager; the first two networks are handled.
        switch (guanggaoweiModel.gglmname) {
            case "穿山甲": 
                this.primaryProvider.showRewardVideo(activity, guanggaoweiModel); 
                break;
            case "优量汇": 
                this.tencentProvider.showRewardVideo(activity, guanggaoweiModel); 
                break;
        }
    }

    /**
     * 包装广告监听器，用于统计上报和失败重试
     */
    public AdListener wrapListener(final LoginResp loginResp, final AdListener adListener, final FailureCallback callback) {
        // Each method reports first, then forwards to adListener; onError alone then runs the
        // callback last, so the caller sees the error before any retry or launch starts. A missing
        // loginResp or user skips only the report, and a null adListener or callback is skipped
        // too.
        return new AdListener() {
            @Override public void onError(GuanggaoweiModel guanggaoweiModel, int errCode, String errMsg) {
                if (loginResp != null && loginResp.user != null) {
                    // A new Handler is made per report on the thread the event arrives on, which
                    // the no-argument constructor requires to have a Looper. The error code is
                    // sent as text, so code 3 becomes "3".
                    ReportClient.report(new Handler(), loginResp.user.apisecretkey, loginResp.user.id, guanggaoweiModel.id, "onError", "",  errCode + "", errMsg);
                }
                if (adListener != null) adListener.onError(guanggaoweiModel, errCode, errMsg);
                // A retry started here begins a new load from inside this error call.
                if (callback != null) callback.onResult(guanggaoweiModel, errCode, errMsg);
            }
            @Override public void onComplete(GuanggaoweiModel guanggaoweiModel, int errCode, String errMsg) {
                if (loginResp != null && loginResp.user != null) {
                    ReportClient.report(new Handler(), loginResp.user.apisecretkey, loginResp.user.id, guanggaoweiModel.id, "onComplete", "",  errCode + "", errMsg);
                }
                if (adListener != null) adListener.onComplete(guanggaoweiModel, errCode, errMsg);
            }
            @Override public void onRewardVerify(GuanggaoweiModel guanggaoweiModel, int errCode, String errMsg, boolean rewardVerify, int rewardAmount, String rewardName) {
                if (loginResp != null && loginResp.user != null) {
                    // This report fills its last fields with rewardName, the flag and the amount
                    // as text, e.g. true and 10 become "true" and "10"; errCode and errMsg are not
                    // reported but are still forwarded.
                    ReportClient.report(new Handler(), loginResp.user.apisecretkey, loginResp.user.id, guanggaoweiModel.id, "onRewardVerify", rewardName,  rewardVerify + "", rewardAmount + "");
                }
                if (adListener != null) adListener.onRewardVerify(guanggaoweiModel, errCode, errMsg, rewardVerify, rewardAmount, rewardName);
            }
            @Override public void onShow(GuanggaoweiModel guanggaoweiModel, int errCode, String errMsg) {
                if (loginResp != null && loginResp.user != null) {
                    ReportClient.report(new Handler(), loginResp.user.apisecretkey, loginResp.user.id, guanggaoweiModel.id, "onShow", "",  errCode + "", errMsg);
                }
                if (adListener != null) adListener.onShow(guanggaoweiModel, errCode, errMsg);
            }
            @Override public void onStart(GuanggaoweiModel guanggaoweiModel, int errCode, String errMsg) {
                if (loginResp != null && loginResp.user != null) {
                    ReportClient.report(new Handler(), loginResp.user.apisecretkey, loginResp.user.id, guanggaoweiModel.id, "onStart", "",  errCode + "", errMsg);
                }
                if (adListener != null) adListener.onStart(guanggaoweiModel, errCode, errMsg);
            }
            @Override public void onCached(AdProvider provider, GuanggaoweiModel guanggaoweiModel, int errCode, String errMsg) {
                if (loginResp != null && loginResp.user != null) {
                    ReportClient.report(new Handler(), loginResp.user.apisecretkey, loginResp.user.id, guanggaoweiModel.id, "onCached", "",  errCode + "", errMsg);
                }
                if (adListener != null) adListener.onCached(provider, guanggaoweiModel, errCode, errMsg);
            }
            @Override public void onClose(GuanggaoweiModel guanggaoweiModel, int errCode, String errMsg) {
                if (loginResp != null && loginResp.user != null) {
                    ReportClient.report(new Handler(), loginResp.user.apisecretkey, loginResp.user.id, guanggaoweiModel.id, "onClose", "",  errCode + "", errMsg);
                }
                if (adListener != null) adListener.onClose(guanggaoweiModel, errCode, errMsg);
            }
            @Override public void onClick(GuanggaoweiModel guanggaoweiModel, int errCode, String errMsg) {
                if (loginResp != null && loginResp.user != null) {
                    ReportClient.report(new Handler(), loginResp.user.apisecretkey, loginResp.user.id, guanggaoweiModel.id, "onClick", "",  errCode + "", errMsg);
                }
                if (adListener != null) adListener.onClick(guanggaoweiModel, errCode, errMsg);
            }
        };
    }

    /** 根据模型查找对应的联盟模型；未找到返回 null */
    public GuanggaoLianmengModel findUnionForModel(GuanggaoweiModel ad, List<GuanggaoLianmengModel> unions) {
        // Compares each lm.id to the ad's gglmid with case-sensitive equals and returns the first
        // match in list order.
        if (ad == null || unions == null) return null;
        for (GuanggaoLianmengModel lm : unions) {
            if (lm.id.equals(ad.gglmid)) return lm;
        }
        return null;
    }

    /** 按权重随机抽取一个联盟模型；weightType=1 使用 quanzhong_new，否则 quanzhong */
    public GuanggaoLianmengModel pickWeightedUnion(List<GuanggaoLianmengModel> lmList, int weightType) {
        // A null or empty list gives null, and a one-item list returns its item without touching
        // weights or Random.
        if (lmList == null) return null;
        if (lmList.size() <= 0) return null;
        GuanggaoLianmengModel result = null;

        if (lmList.size() == 1) {
            result = lmList.get(0);
        } else {
            // 计算总权重
            int total = 0;
            for (GuanggaoLianmengModel item : lmList) {
                // Weights are summed and narrowed to int after each addition; weightType 1 selects
                // quanzhong_new.
                if (weightType == 1) total = (int) (total + item.quanzhong_new);
                else total = (int) (total + item.quanzhong);
            }
            if (total > 0) {
                // temp is uniform in [0, total); walking the running sum, the first item whose sum
                // exceeds temp wins. Weights 3, 1, 6 give total 10 and sums 3, 4, 10: temp 0 to 2
                // picks the first, 3 the second, 4 to 9 the third, so 30%, 10% and 60%. With
                // non-negative weights a zero-weight item is never picked.
                int temp = random.nextInt(total);
                int totalTemp = 0;
                for (GuanggaoLianmengModel model : lmList) {
                    if (weightType == 1) totalTemp = (int) (totalTemp + model.quanzhong_new);
                    else totalTemp = (int) (totalTemp + model.quanzhong);
                    LogUtil.logDebug("name = " + model.name + ", total = " + total + ", totalTemp = " + totalTemp + ", temp = " + temp);
                    if (totalTemp > temp) { result = model; break; }
                }
            } else {
                // With a total of zero or less, weights are ignored and every item is equally
                // likely.
                result = lmList.get(random.nextInt(lmList.size()));
            }
        }
        return result;
    }

    /** 返回包含指定类型广告位的联盟列表 */
    public List<GuanggaoLianmengModel> getUnionsForType(int type, LoginResp loginResp) {
        // Returns a new list, empty when loginResp is null or no slot has this type. A union is
        // kept when its id matches, ignoring case, the gglmid of any slot of the type, in the
        // order of guanggaoLianmengList.
        List<GuanggaoLianmengModel> availableUnions = new ArrayList<>();
        if (loginResp == null) return availableUnions;
        List<GuanggaoweiModel> ads = getAdsByType(type, loginResp);
        if (ads.size() > 0) {
            List<GuanggaoLianmengModel> unions = loginResp.guanggaoLianmengList;
            if (unions != null) {
                for (GuanggaoLianmengModel u : unions) {
                    boolean referenced = false;
                    for (GuanggaoweiModel ad : ads) {
                        if (u.id.equalsIgnoreCase(ad.gglmid)) { referenced = true; break; }
                    }
                    if (referenced) { availableUnions.add(u); }
                }
            }
        }
        return availableUnions;
    }

    /** 根据类型与新用户状态随机抽取一个广告；excludedGuanggaoWei 中的id将被排除 */
    public GuanggaoweiModel pickAd(int type, HashSet<String> excludedGuanggaoWei) {
        // Reads LoginResp from AppStore on each call, so the pick follows the current login; no
        // LoginResp gives null.
        final LoginResp loginResp = (LoginResp) AppStore.getInstance().getValue("LoginResp");
        if (loginResp == null) return null;
        GuanggaoweiModel result = null;
        // getAdsByType returns a fresh list, so removing the excluded slots below never alters
        // loginResp.guanggaoweiList.
        List<GuanggaoweiModel> adList = getAdsByType(type, loginResp);
        if (adList != null && adList.size() > 0) {
            List<GuanggaoweiModel> excludeGuanggaoWeiList = new ArrayList<>();
            for (GuanggaoweiModel item : adList) {
                if (excludedGuanggaoWei != null && excludedGuanggaoWei.contains(item.id)) excludeGuanggaoWeiList.add(item);
            }
            // If every slot of the type is excluded, the list is empty and pickWeightedModel
            // returns null, which ends a retry at its null check; e.g. a single TYPE_30 slot that
            // just failed leaves nothing to retry.
            if (excludeGuanggaoWeiList.size() > 0) adList.removeAll(excludeGuanggaoWeiList);
            // isnew selects the weight field: 1 uses quanzhong_new, any other value or a missing
            // user uses quanzhong.
            result = pickWeightedModel(adList, loginResp.user != null ? loginResp.user.isnew : 0);
        }
        return result;
    }

    /**
     * Same as pickAd; the retry callbacks call this name.
     */
    public GuanggaoweiModel pickAdExcluding(int type, HashSet<String> excludedGuanggaoWei) { 
        return pickAd(type, excludedGuanggaoWei); 
    }

    /** 按权重随机抽取一个广告位；weightType=1 使用 quanzhong_new，否则 quanzhong */
    private GuanggaoweiModel pickWeightedModel(List<GuanggaoweiModel> adList, int weightType) {
        if (adList == null) return null;
        GuanggaoweiModel result = null;
        if (adList.size() > 0) {
            if (adList.size() == 1) {
                result = adList.get(0);
            } else {
                int total = 0;
                for (GuanggaoweiModel item : adList) {
                    if (weightType == 1) total = (int) (total + item.quanzhong_new);
                    else total = (int) (total + item.quanzhong);
                }
                // This draws from a new Random per call rather than the static one; the arithmetic
                // matches pickWeightedUnion, so weights 3, 1, 6 again give 30%, 10% and 60%.
                Random rd = new Random();
                if (total > 0) {
                    int temp = rd.nextInt(total);
                    int totalTemp = 0;
                    for (GuanggaoweiModel model : adList) {
                        if (weightType == 1) totalTemp = (int) (totalTemp + model.quanzhong_new);
                        else totalTemp = (int) (totalTemp + model.quanzhong);
                        LogUtil.logDebug("name = " + model.name + ", total = " + total + ", totalTemp = " + totalTemp + ", temp = " + temp);
                        if (totalTemp > temp) { result = model; break; }
                    }
                } else {
                    result = adList.get(rd.nextInt(adList.size()));
                }
            }
        }
        return result;
    }

    /** 按类型筛选广告位 */
    public List<GuanggaoweiModel> getAdsByType(int type, LoginResp loginResp) {
        // Keeps slots whose type equals the argument exactly, in list order; the result is always
        // a new list the caller may modify, empty for a null loginResp or list.
        List<GuanggaoweiModel> adList = new ArrayList<>();
        if (loginResp == null) return adList;
        List<GuanggaoweiModel> items = loginResp.guanggaoweiList;
        if (items != null) {
            for (GuanggaoweiModel item : items) {
                if (type == item.type) adList.add(item);
            }
        }
        return adList;
    }

    /**
     * Has an empty body, so calling it on the manager does nothing.
     */
    @Override
    public void initUnion(Context context, GuanggaoLianmengModel guanggaoLianmengModel) {
    }
}
