/* Stand-in for the Pangle SDK's TTSplashAd: a plain view that, once its listener is set and it is
 * attached to a window, tells onAdShow and counts down 3 s to onAdTimeOver; a tap on it skips
 * (onAdSkip) (stubs/, not the real SDK). */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public final class TTSplashAd {
    /** Length of the countdown, in seconds. */
    static final int COUNTDOWN_SECONDS = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String codeId;
    private final TextView view;
    private AdInteractionListener listener;
    /** Kept only: the stand-in's ads are not download ads. */
    private TTAppDownloadListener downloadListener;
    private int secondsLeft = COUNTDOWN_SECONDS;
    private boolean started;
    private boolean ended;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            showText();
            if (secondsLeft > 0) {
                handler.postDelayed(this, 1000);
            } else {
                ended = true;
                listener.onAdTimeOver();
            }
        }
    };

    TTSplashAd(Context context, AdSlot slot) {
        codeId = slot.codeId;
        view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        showText();
        // Any tap skips and onAdClicked is never told; in the Pangle SDK a tap on the ad is
        // onAdClicked and only its skip button skips.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skip();
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                start();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Taken off the screen: the countdown stops for good.
                ended = true;
                handler.removeCallbacks(tick);
            }
        });
    }

    public View getSplashView() {
        return view;
    }

    public int getInteractionType() {
        return TTAdSdk.INTERACTION_TYPE;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
        if (view.isAttachedToWindow()) {
            start();
        }
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        this.downloadListener = listener;
    }

    private void showText() {
        view.setText("广告 " + codeId + "  跳过 " + secondsLeft);
    }

    /** Once there is a listener and a window: onAdShow, then the countdown. */
    private void start() {
        if (listener == null || started || ended) {
            return;
        }
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (ended) {
                    return;
                }
                listener.onAdShow(view, getInteractionType());
                handler.postDelayed(tick, 1000);
            }
        });
    }

    /** A tap while counting down stops it and tells onAdSkip. */
    private void skip() {
        if (!started || ended) {
            return;
        }
        ended = true;
        handler.removeCallbacks(tick);
        listener.onAdSkip();
    }
}
