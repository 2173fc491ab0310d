/* Stand-in for the GDT SDK's SplashAD: fetchAndShowIn adds a plain splash view to the container
 * and tells onADLoaded, onADPresent, onADExposure, then onADTick each second of a 3 s countdown and
 * onADDismissed; a tap is onADClicked; before GDTAdSdk.init or without a position id it tells
 * onNoAD. All on the main looper after the call (stubs/, not the real SDK). */
package com.qq.e.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

public class SplashAD {
    /** Error code of fetchAndShowIn without a container. */
    private static final int ERROR_NO_CONTAINER = -3;
    /** Length of the countdown, in ms. */
    static final long COUNTDOWN_MS = 3000;
    /** How long a loaded ad stays valid, in ms. */
    static final long EXPIRE_MS = 30 * 60 * 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String posId;
    private final SplashADListener listener;
    private TextView view;
    private long millisLeft = COUNTDOWN_MS;
    private boolean ended;

    public SplashAD(Context context, String posId, SplashADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (millisLeft <= 0) {
                ended = true;
                listener.onADDismissed();
                return;
            }
            view.setText("广告 " + posId + "  " + (millisLeft / 1000));
            listener.onADTick(millisLeft);
            millisLeft -= 1000;
            handler.postDelayed(this, 1000);
        }
    };

    public void fetchAndShowIn(final ViewGroup container) {
        AdError checked = GDTAdSdk.checkLoad(posId);
        if (checked == null && container == null) {
            checked = new AdError(ERROR_NO_CONTAINER, "container is null");
        }
        final AdError error = checked;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onNoAD(error);
                    return;
                }
                show(container);
                listener.onADLoaded(SystemClock.elapsedRealtime() + EXPIRE_MS);
                listener.onADPresent();
                listener.onADExposure();
                handler.post(tick);
            }
        });
    }

    private void show(ViewGroup container) {
        view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        // There is no skip button, and detaching ends the ad without onADDismissed; the GDT splash
        // has a skip button that dismisses it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ended) {
                    listener.onADClicked();
                }
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Taken off the screen: the countdown stops for good.
                ended = true;
                handler.removeCallbacks(tick);
            }
        });
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
