/* Stand-in for the Pangle SDK's TTAdNative: answers each load on the main looper after the call,
 * with onError before TTAdSdk.init got an app id or when the slot has no code id, otherwise with
 * ads built from the slot (stubs/, not the real SDK). */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class TTAdNative {
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    /**
     * The stand-in answers at once, so timeout is never reached and onTimeout is never called.
     */
    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener, int timeout) {
        final int code = TTAdSdk.check(slot);
        TTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                if (code != 0) {
                    listener.onError(code, TTAdSdk.message(code));
                } else {
                    listener.onSplashAdLoad(new TTSplashAd(context, slot));
                }
            }
        });
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    /** Delivers the slot's ad count (at least one) of express ads. */
    private void loadExpress(final AdSlot slot, final NativeExpressAdListener listener) {
        final int code = TTAdSdk.check(slot);
        TTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                if (code != 0) {
                    listener.onError(code, TTAdSdk.message(code));
                    return;
                }
                int count = Math.max(1, slot.adCount);
                List<TTNativeExpressAd> ads = new ArrayList<TTNativeExpressAd>();
                for (int i = 0; i < count; i++) {
                    ads.add(new TTNativeExpressAd(context, slot, i + 1, count));
                }
                listener.onNativeExpressAdLoad(ads);
            }
        });
    }

    /** Load, then both cached callbacks. */
    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        final int code = TTAdSdk.check(slot);
        TTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                if (code != 0) {
                    listener.onError(code, TTAdSdk.message(code));
                    return;
                }
                TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
                listener.onFullScreenVideoAdLoad(ad);
                listener.onFullScreenVideoCached();
                listener.onFullScreenVideoCached(ad);
            }
        });
    }

    /** Load, then both cached callbacks; the ad rewards the slot's reward name and amount. */
    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        final int code = TTAdSdk.check(slot);
        TTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                if (code != 0) {
                    listener.onError(code, TTAdSdk.message(code));
                    return;
                }
                TTRewardVideoAd ad = new TTRewardVideoAd(slot.rewardName, slot.rewardAmount);
                listener.onRewardVideoAdLoad(ad);
                listener.onRewardVideoCached();
                listener.onRewardVideoCached(ad);
            }
        });
    }
}
