/* Stand-in for the GDT SDK's RewardVideoAD: loadAD tells onADLoad and onVideoCached (or onError
 * before GDTAdSdk.init / without a position id); showAD plays straight through onADShow,
 * onADExpose, onVideoComplete, onReward and onADClose. All on the main looper after the call
 * (stubs/, not the real SDK). */
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

public class RewardVideoAD {
    /** Error code of showAD before a load succeeded. */
    private static final int ERROR_NOT_LOADED = -3;
    /** Error code of showAD on an ad already shown. */
    private static final int ERROR_SHOWN = -4;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String posId;
    private final RewardVideoADListener listener;
    /**
     * Kept only: nothing plays here, while the GDT SDK starts the video with or without sound by
     * this flag.
     */
    private final boolean volumeOn;
    private boolean loaded;
    private boolean shown;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.posId = posId;
        this.listener = listener;
        this.volumeOn = volumeOn;
    }

    public void loadAD() {
        final AdError error = GDTAdSdk.checkLoad(posId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onError(error);
                    return;
                }
                loaded = true;
                listener.onADLoad();
                listener.onVideoCached();
            }
        });
    }

    /** True once showAD has played this ad. */
    public boolean hasShown() {
        return shown;
    }

    /** The reward map holds the position id under "posId". */
    public void showAD() {
        final AdError error = !loaded ? new AdError(ERROR_NOT_LOADED, "ad is not loaded")
                : shown ? new AdError(ERROR_SHOWN, "ad has been shown") : null;
        shown = shown || loaded;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onError(error);
                    return;
                }
                Map<String, Object> reward = new HashMap<String, Object>();
                reward.put("posId", posId);
                listener.onADShow();
                listener.onADExpose();
                listener.onVideoComplete();
                listener.onReward(reward);
                listener.onADClose();
            }
        });
    }
}
